/*
 * Shows a horizontal strip of one or two ad images from a single inflated layout, with its height
 * derived from the screen width. The constructor inflates and sizes the layout. It also gives both
 * images a placeholder background chosen by screen size. setDrawablePullover must come before
 * setData, because loadImage silently returns without a pullover. setData fills the images from
 * the first one or two items. setOnImageClickListener sends clicks on both images to one listener.
 */
package com.tormelin.zone.style.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tormelin.common.image.DrawablePullover;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.style.view.form.HeadAdFormView;
import com.jr.pandreadbook.R;

import java.util.ArrayList;

/**
 * 首页头部广告布局
 * 
 * 
 */
public class StyleHeadAdView extends LinearLayout {

	// 当前Activity
	private Context context;

	// 图片拉取器
	private DrawablePullover drawablePullover;

	private ImageView firstImage;
	private ImageView secondImage;

	public StyleHeadAdView(Context context) {
		this(context, null);
		this.context = context;
	}

	public StyleHeadAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		super.setOrientation(HORIZONTAL);
		super.setGravity(Gravity.CENTER_VERTICAL);
		initViews();
	}

	private void initViews() {
		View view = View.inflate(getContext(), R.layout.style_head_ad_view, null);
		// The cast requires the context to be an Activity; any other Context throws
		// ClassCastException here.
		int screenWidth = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
		if (isLargeScreen()) {
			// Height is a fixed fraction of the screen width: a 1080-pixel-wide large screen gives
			// 1080 * 11 / 55.0 = 216, and a 480-pixel-wide small one gives (int) (480 * 7 / 44.0)
			// = 76.
			addView(view, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (screenWidth * 11 / 55.0)));
		} else {
			addView(view, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (screenWidth * 7 / 44.0)));
		}
		firstImage = (ImageView) view.findViewById(R.id.iv_img1);
		secondImage = (ImageView) view.findViewById(R.id.iv_img2);
		// If decoding the placeholder runs out of memory, the error is caught, a collection is
		// requested, and the images are left without a background instead of crashing
		// construction.
		try {
			if (isLargeScreen()) {
				firstImage.setBackgroundResource(R.drawable.ad_default_big);
				secondImage.setBackgroundResource(R.drawable.ad_default_big);
			} else {
				firstImage.setBackgroundResource(R.drawable.ad_default_small);
				secondImage.setBackgroundResource(R.drawable.ad_default_small);
			}
		} catch (OutOfMemoryError e) {
			System.gc();
		}
	}

	/**
	 * 设置图片拉取器
	 * 
	 * @param drawablePullover
	 */
	public void setDrawablePullover(DrawablePullover drawablePullover) {
		this.drawablePullover = drawablePullover;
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
		// The constructor already added one child, so any child declared in XML pushes the count
		// past one and throws.
		checkChildCount();
	}

	private void checkChildCount() {
		if (getChildCount() > 1)
			throw new IllegalArgumentException(getClass().getSimpleName() + " Usage Error!");
	}

	public void setColNum(int colNum) {
	}

	/**
	 * 设置数据
	 * 
	 * @param items
	 */
	public void setData(ArrayList<ProtocolData.PortalItem_Style18_Child> items) {
		// A null list throws; an empty list leaves both images as they were; beyond two items,
		// only the first two are shown.
		int size = items.size();
		if (size == 1) {
			loadImage(firstImage, items.get(0).img);
			// INVISIBLE keeps the second slot's space, so a single ad does not stretch across the
			// strip.
			secondImage.setVisibility(View.INVISIBLE);
		} else if (size == 2) {
			loadImage(firstImage, items.get(0).img);
			loadImage(secondImage, items.get(1).img);
			secondImage.setVisibility(VISIBLE);
		} else if (size >= 2) {
			loadImage(firstImage, items.get(0).img);
			loadImage(secondImage, items.get(1).img);
			firstImage.setVisibility(VISIBLE);
			secondImage.setVisibility(VISIBLE);
		}
	}

	/**
	 * 异步加载图片
	 * 
	 * @param imageView
	 * @param imageUrl
	 */
	private void loadImage(final ImageView imageView, final String imageUrl) {
		if (TextUtils.isEmpty(imageUrl) || drawablePullover == null)
			return;
		// The scaled request gets no default resource and hands the callback both this view and
		// the target ImageView.
		drawablePullover.pullScaledDrawable(null, imageUrl, 0, 0, 0, new AdImageCallback(this, imageView));
	}

	public void setOnImageClickListener(final HeadAdFormView.ImageClickListener onImageClickListener) {
		// Both images share one listener, which must tell them apart from the View it is passed.
		firstImage.setOnClickListener(onImageClickListener);
		secondImage.setOnClickListener(onImageClickListener);
	}

	/** 判断屏幕是否 为大屏幕 */
	public boolean isLargeScreen() {
		// Only the smaller side is used, so orientation does not affect the result: a 720 x 1280
		// screen counts as large.
		int height = getResources().getDisplayMetrics().heightPixels;
		int width = getResources().getDisplayMetrics().widthPixels;
		return Math.min(width, height) >= 720;
	}

}
