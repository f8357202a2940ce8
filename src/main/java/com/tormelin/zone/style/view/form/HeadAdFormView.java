package com.tormelin.zone.style.view.form;

import android.view.View;

/**
 * 头部广告表单
 */
public class HeadAdFormView {
	/** 广告图片的点击，由宿主传入 */
	public interface ImageClickListener extends View.OnClickListener {
	}
}
