/*
 * Watches every touch on its way to the children without consuming any. On finger-up it measures
 * the drag from the down position and calls the listener when the content cannot scroll further in
 * that direction. The header exists only after initHeaderView, which inserts it first so it sits
 * above the list, and it stays shown until doneHeaderViewRefresh.
 */
package com.tormelin.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormelin.utils.Utils;
import com.jr.pandreadbook.R;

/**
 * Pull to refresh around a list: a drag down at the top shows the header and asks for a header
 * refresh, a drag up at the bottom for a footer refresh (mode 1 header, 2 footer, 3 both).
 */
public class RefreshGroup extends LinearLayout {
	public interface OnHeaderViewRefreshListener {
		void onHeaderRefresh(View view);

		void onFooterRefresh(View view);
	}

	private int mode;
	private View headerView;
	private float downY;
	private OnHeaderViewRefreshListener refreshListener;

	public RefreshGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void initHeaderView() {
		TextView header = new TextView(getContext());
		header.setText(R.string.refresh_header);
		header.setGravity(Gravity.CENTER);
		header.setPadding(0, Utils.dipToPx(8), 0, Utils.dipToPx(8));
		header.setVisibility(GONE);
		headerView = header;
		addView(headerView, 0);
	}

	public void setOnHeaderViewRefreshListener(OnHeaderViewRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	public void doneHeaderViewRefresh() {
		if (headerView != null) {
			headerView.setVisibility(GONE);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
		} else if (ev.getActionMasked() == MotionEvent.ACTION_UP && refreshListener != null) {
			float dy = ev.getY() - downY;
			int threshold = Utils.dipToPx(60);
			// canScrollVertically(-1) is true while a child can still scroll up, so the header
			// refresh fires only at the top. For example, a 100dp drag down over a list already at
			// its top passes the 60dp threshold.
			if ((mode & 1) != 0 && dy > threshold && !canChildrenScroll(-1)) {
				if (headerView != null) {
					headerView.setVisibility(VISIBLE);
				}
				refreshListener.onHeaderRefresh(this);
			} else if ((mode & 2) != 0 && dy < -threshold && !canChildrenScroll(1)) {
				refreshListener.onFooterRefresh(this);
			}
		}
		// The event always continues to the children, so scrolling and clicks work as usual.
		return super.dispatchTouchEvent(ev);
	}

	private boolean canChildrenScroll(int direction) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == VISIBLE && child.canScrollVertically(direction)) {
				return true;
			}
		}
		return false;
	}
}
