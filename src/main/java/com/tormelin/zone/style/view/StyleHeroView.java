/*
 * Shows one row of a ranking list: a numbered badge, avatar, account name, linked stat text, level
 * icon and an optional greeting. The layout used depends on isFree. The badge's background, text
 * colour and visibility all come from one HintStyle value. That value is applied at construction
 * with GRAY and again in setStyle. The image tools are handed down to the avatar view. The level
 * icon is taken from the DrawableObserver's cache first and otherwise requested from the pullover.
 * So both tools should be set before setLevel is called.
 */
package com.tormelin.zone.style.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormelin.common.DrawableUtils;
import com.tormelin.common.image.DrawablePullover;
import com.tormelin.common.view.SpanTextHelper;
import com.tormelin.zone.style.DrawableObserver;
import com.jr.pandreadbook.R;

/**
 * 英雄榜
 * 
 */
public class StyleHeroView extends LinearLayout {

	// 提示样式
	private HintStyle style;

	// 序号
	private TextView hintView;
	// 各个子视图
	private StyleAvatarView avatarView;
	private TextView userAccountView;
	private TextView helloView;
	private TextView statInfoView;
	ImageView levelView;
	// 工具
	DrawableObserver drawableObserver;
	private DrawablePullover drawablePullover;

	public StyleHeroView(Context context) {
		this(context, null, false);
	}
	public StyleHeroView(Context context, boolean isFree) {
		this(context, null, isFree);
	}

	public StyleHeroView(Context context, AttributeSet attrs , boolean isFree) {
		super(context, attrs);
		super.setOrientation(HORIZONTAL);
		super.setGravity(Gravity.CENTER_VERTICAL);
		// initStyle must run first because initViews reads style to set up the badge.
		initStyle();
		initViews(isFree);
	}

	private void initStyle() {
		style = HintStyle.GRAY;
	}

	private void initViews(boolean isFree) {
		View view ;
		if(isFree){
			view  = View.inflate(getContext(), R.layout.style_hero_view_new, null);
		}else{
			view = View.inflate(getContext(), R.layout.style_hero_view, null);
		}
		// This is the only child added, which checkChildCount relies on to reject children
		// declared in XML.
		addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		hintView = (TextView) view.findViewById(R.id.hint);
		int hintBackgroundResId = HintStyle.getDrawableRes(style);
		hintView.setBackgroundResource(hintBackgroundResId);
		hintView.setTextColor(getResources().getColor(HintStyle.getColorRes(style)));
		// NONE hides the badge with INVISIBLE, so its space in the row is kept.
		hintView.setVisibility(style == HintStyle.NONE ? View.INVISIBLE : View.VISIBLE);

		avatarView = (StyleAvatarView) view.findViewById(R.id.avatar);
		userAccountView = (TextView) view.findViewById(R.id.userAccount);
		helloView = (TextView) view.findViewById(R.id.formatHello);
		statInfoView = (TextView) view.findViewById(R.id.statInfo);
		levelView = (ImageView) view.findViewById(R.id.level);
	}

	/**
	 * 设置工具
	 * 
	 * @param drawableObserver
	 */
	public void setDrawableObserver(DrawableObserver drawableObserver) {
		this.drawableObserver = drawableObserver;
		avatarView.setDrawableObserver(drawableObserver);
	}

	/**
	 * 设置工具
	 * 
	 * @param drawablePullover
	 */
	public void setDrawablePullover(DrawablePullover drawablePullover) {
		this.drawablePullover = drawablePullover;
		avatarView.setDrawablePullover(drawablePullover);
	}

	/**
	 * 设置提示样式
	 * 
	 * @param style
	 */
	public void setStyle(HintStyle style) {
		// Repeats the construction-time badge setup, so a style change takes effect immediately; a
		// null style throws when its value is read.
		this.style = style;
		int hintBackgroundResId = HintStyle.getDrawableRes(style);
		hintView.setBackgroundResource(hintBackgroundResId);
		hintView.setTextColor(getResources().getColor(HintStyle.getColorRes(style)));
		hintView.setVisibility(style == HintStyle.NONE ? View.INVISIBLE : View.VISIBLE);
	}

	/**
	 * 设置序号
	 * 
	 * @param hint
	 */
	public void setHint(int hint) {
		// The number is shown as plain text, e.g. 3 becomes "3".
		hintView.setText(String.valueOf(hint));
	}

	/**
	 * 设置头像单击事件
	 * 
	 * @param onClickListener
	 */
	public void setOnAvatarClickListener(OnClickListener onClickListener) {
		avatarView.setOnAvatarClickListener(onClickListener);
	}

	/**
	 * 设置头像地址
	 * 
	 * @param avatarUrl
	 */
	public void setAvatarUrl(String avatarUrl) {
		avatarView.setAvatarUrl(avatarUrl);
	}

	/**
	 * 设置用户名
	 * 
	 * @param userAccount
	 */
	public void setUserAccount(String userAccount) {
		userAccountView.setText(userAccount);
	}

	@Override
	@Deprecated
	public void setOrientation(int orientation) {
		super.setOrientation(orientation);
	}

	@Override
	@Deprecated
	public void setGravity(int gravity) {
		super.setGravity(gravity);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		checkChildCount();
	}

	private void checkChildCount() {
		if (getChildCount() > 1)
			throw new IllegalArgumentException(getClass().getSimpleName() + " Usage Error!");
	}

	public void setStatInfo(String statInfo) {
		// Null or empty text leaves the previous stat text shown; otherwise the text is styled,
		// turned into link spans, and LinkMovementMethod is set so those links respond to taps.
		if (!TextUtils.isEmpty(statInfo)) {
			SpannableStringBuilder str = SpanTextHelper.buildStyledText(getContext(), statInfo);
			SpannableString spannableStr = SpanTextHelper.toLinkText(getContext(), str);
			statInfoView.setText(spannableStr);
			statInfoView.setMovementMethod(LinkMovementMethod.getInstance());
		}
	}

	public void setLevel(final String iconUrl, int visibility) {
		// Visibility is applied before the URL check, so it takes effect even when there is no
		// icon to load.
		this.levelView.setVisibility(visibility);
		if (TextUtils.isEmpty(iconUrl)) {
			return;
		}
		BitmapDrawable drawable;
		boolean cached = false;
		// The assignment inside the condition only runs when an observer exists; a usable cached
		// icon is shown at once and no request is made.
		if (drawableObserver != null && !DrawableUtils.isUnusable(drawable = drawableObserver.getDrawable(iconUrl))) {
			cached = true;
			// 立即加载
			levelView.setImageDrawable(drawable);
		}
		if (!cached && drawablePullover != null) {
			// Reached on a cache miss or with no observer; if the pullover is also unset, the icon
			// is left unchanged.
			drawablePullover.pullScaledDrawable(null, iconUrl, 0, 0, 0, new LevelIconCallback(this, iconUrl));
		}
	}
	/**
	 * 显示特殊提示
	 * 
	 * @param visibility
	 */
	public void setFormatHello(int visibility) {
		this.helloView.setVisibility(visibility);
	}
	/**
	 * 提供多种样式，如灰色、橙色、蓝色、绿色等
	 */
	public static enum HintStyle {
		/**
		 * Each constant carries an int code from -1 to 3, which fromValue maps back and the
		 * resource lookups switch on.
		 */
		NONE(-1), GRAY(0), ORANGE(1), BLUE(2), GREEN(3);
		public final int value;

		private HintStyle(int value) {
			this.value = value;
		}

		/**
		 * Unknown codes fall back to GRAY, e.g. fromValue(7) returns GRAY.
		 */
		public static HintStyle fromValue(int value) {
			HintStyle style;
			switch (value) {
			case -1:
				style = NONE;
				break;
			case 0:
				style = GRAY;
				break;
			case 1:
				style = ORANGE;
				break;
			case 2:
				style = BLUE;
				break;
			case 3:
				style = GREEN;
				break;
			default:
				style = GRAY;
			}
			return style;
		}

		/**
		 * 根据类型获取某种颜色资源ID
		 * 
		 * @param style
		 * @return
		 */
		public static int getColorRes(HintStyle style) {
			int colorResId;
			// NONE (-1) and GRAY (0) both take the default branch and get the gray colour; a null
			// style throws here.
			switch (style.value) {
			case 1:
				colorResId = R.color.hero_hint_orange_color;
				break;
			case 2:
				colorResId = R.color.hero_hint_blue_color;
				break;
			case 3:
				colorResId = R.color.hero_hint_green_color;
				break;
			default:
				colorResId = R.color.hero_hint_gray_color;
			}
			return colorResId;
		}

		/**
		 * 根据类型获取某种图片资源ID
		 * 
		 * @param style
		 * @return
		 */
		public static int getDrawableRes(HintStyle style) {
			int drawableRes;
			// Same mapping as the colour lookup: NONE and GRAY share the gray background.
			switch (style.value) {
			case 1:
				drawableRes = R.drawable.hero_hint_orange;
				break;
			case 2:
				drawableRes = R.drawable.hero_hint_blue;
				break;
			case 3:
				drawableRes = R.drawable.hero_hint_green;
				break;
			default:
				drawableRes = R.drawable.hero_hint_gray;
			}
			return drawableRes;
		}
	}
}
