/*
 * Lays out a horizontal row of equal-width text tabs, with one TextView child for each Tab given
 * to setTabs. A tap on a tab and setSelectedTabIndex both go through select. It stores
 * selectedIndex, marks only the chosen child as selected, and then tells the listener which action
 * caused the change. The styling setters loop over the children that already exist, so they affect
 * only tabs already added. They must run again after each setTabs, because setTabs throws the old
 * views away.
 */
package com.tormelin.common.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs; the selected one is marked selected, so its colour list and background follow.
 */
public class TabGroup extends LinearLayout {
	/**
	 * Passed to the listener as the action: ACTION_SET comes from setSelectedTabIndex and
	 * ACTION_CLICK comes from a tap.
	 */
	public static final int ACTION_SET = 0, ACTION_CLICK = 1;

	public static class Tab {
		public final String title;

		public Tab(String title) {
			this.title = title;
		}
	}

	public interface OnTabChangeListener {
		void onTabChanged(int index, int action, Tab tab);
	}

	/**
	 * Starts empty and at -1, so select rejects every index until setTabs runs.
	 */
	private Tab[] tabs = new Tab[0];
	private int selectedIndex = -1;
	private OnTabChangeListener onTabChangeListener;

	public TabGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	public void setTabs(Tab... tabs) {
		this.tabs = tabs;
		removeAllViews();
		for (int i = 0; i < tabs.length; i++) {
			final int index = i;
			TextView tabView = new TextView(getContext());
			tabView.setText(tabs[i].title);
			tabView.setGravity(Gravity.CENTER);
			tabView.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					select(index, ACTION_CLICK);
				}
			});
			// Width 0 with weight 1 splits the row evenly: three tabs in 300 px get 100 px each,
			// before any dividers.
			addView(tabView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
	}

	public void setTabDividerResource(int resId, int width) {
		LayerDrawable divider = new LayerDrawable(new Drawable[] { getResources().getDrawable(resId) });
		divider.setLayerWidth(0, width);
		setDividerDrawable(divider);
		setShowDividers(SHOW_DIVIDER_MIDDLE);
	}

	public void setTabTitleColorStateListResource(int resId) {
		for (int i = 0; i < getChildCount(); i++) {
			((TextView) getChildAt(i)).setTextColor(getResources().getColorStateList(resId));
		}
	}

	public void setTabBackgroundResource(int resId) {
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setBackgroundResource(resId);
		}
	}

	public void setOnTabChangeListener(OnTabChangeListener onTabChangeListener) {
		this.onTabChangeListener = onTabChangeListener;
	}

	public void setSelectedTabIndex(int index) {
		select(index, ACTION_SET);
	}

	private void select(int index, int action) {
		// Selecting the tab that is already selected does not call the listener again, and an
		// index outside the tabs, such as -1, is ignored without notice.
		if (index == selectedIndex || index < 0 || index >= tabs.length) {
			return;
		}
		selectedIndex = index;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setSelected(i == index);
		}
		if (onTabChangeListener != null) {
			onTabChangeListener.onTabChanged(index, action, tabs[index]);
		}
	}
}
