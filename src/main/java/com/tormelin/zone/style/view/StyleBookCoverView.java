/*
 * Shows a book cover that is either a local drawable or a network image fetched through a
 * DrawablePullover. The view's tag records which URL the current cover stands for. setImageUrl
 * sets the tag and loads from cache or network. The public setBookCover override clears the tag.
 * setBookCoverKeepTag lets same-package code change the picture while leaving the tag in place.
 * The main and mask image setters only start requests and do not touch the tag.
 */
package com.tormelin.zone.style.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.tormelin.bookread.text.AutoTextView;
import com.tormelin.common.DrawableUtils;
import com.tormelin.common.image.DrawablePullover;
import com.tormelin.common.view.BookCoverLayout;

/**
 * 书封面
 * 
 * 
 */
public class StyleBookCoverView extends BookCoverLayout {

	// 当前位置
	private int position;

	// 没有图片时显示的默认图片
	private int defaultBookCoverResId;

	// 图片拉取工具
	private DrawablePullover drawablePullover;

	public StyleBookCoverView(Context context) {
		super(context);
	}

	public StyleBookCoverView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 设置位置
	 * 
	 * @param position
	 */
	public void setPosition(int position) {
		this.position = position;
	}

	/**
	 * 获取位置
	 * 
	 * @return
	 */
	public int getPosition() {
		return position;
	}

	/**
	 * 设置默认资源图标
	 * 
	 * @param defaultBookCoverResId
	 */
	public void setDefaultBookCoverResId(int defaultBookCoverResId) {
		this.defaultBookCoverResId = defaultBookCoverResId;
	}

	/**
	 * 设置图片拉取工具
	 * 
	 * @param drawablePullover
	 */
	public void setDrawablePullover(DrawablePullover drawablePullover) {
		this.drawablePullover = drawablePullover;
	}

	@Override
	public void setBookCover(Drawable resId) {
		super.setBookCover(resId);
		setTag(null); // 已本地资源设置，即取消网络图片
	}

	/**
	 * 设置图片为网络图片
	 * 
	 * @param imageUrl
	 */
	public void setImageUrl(String imageUrl) {
		// Returns early when there is no pullover, no URL, or the tag already equals this URL, so
		// binding the same URL again does not restart a load; "" + getTag() turns a null tag into
		// the text "null" instead of throwing.
		if (drawablePullover == null || TextUtils.isEmpty(imageUrl) || ("" + getTag()).equals(imageUrl))
			return;
		clearBookCover(); // 清空封面图片对象引用
		// The tag is set before any loading starts, so the view already records the requested URL
		// while the request is pending.
		setTag(imageUrl);
		// 先使用缓存图片，没有下载图片
		Drawable drawable = drawablePullover.getCachedDrawable(imageUrl, 0, 0);
		if (DrawableUtils.isUnusable(drawable)) { // 请求网络图片
			// On a cache miss the request carries both this view and the URL to its callback,
			// along with the default cover resource.
			drawablePullover.pullScaledDrawable(null, imageUrl, 0, 0, defaultBookCoverResId, new CoverDrawableCallback(this, imageUrl));
		} else {
			// Goes to the superclass directly, bypassing this class's override, so the tag set
			// above is not cleared.
			super.setBookCover(drawable);
		}
	}

	/**
	 * 设置主图图片为网络图片
	 * 
	 * @param imageUrl
	 */
	public void setMainImageUrl(String imageUrl) {
		if (drawablePullover == null || TextUtils.isEmpty(imageUrl))
			return;
		// Unlike setImageUrl there is no tag check, so every call with a non-empty URL starts a
		// new, unscaled request.
		drawablePullover.pullDrawable(null, imageUrl, defaultBookCoverResId, new MainCoverCallback(this));
	}

	/**
	 * 设置前景图为网络图片
	 * 
	 * @param maskImageUrl
	 */
	public void setMaskImageUrl(String maskImageUrl) {
		if (drawablePullover == null || TextUtils.isEmpty(maskImageUrl))
			return;
		drawablePullover.pullScaledDrawable(null, maskImageUrl, 0, 0, defaultBookCoverResId, new MaskCoverCallback(this, maskImageUrl));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		int childNum = getChildCount();
		for (int i = 0; i < childNum; i++) {
			View v = getChildAt(i);
			if (v instanceof AutoTextView) { // 是文字封面时重新绘制文字
				v.invalidate(); // 使绘制的文字正确
			}
		}
	}

	// 直接设置封面，不清除tag
	void setBookCoverKeepTag(Drawable drawable) {
		// Package-private route to the base cover setter that skips the setTag(null) done by the
		// public override.
		super.setBookCover(drawable);
	}

}
