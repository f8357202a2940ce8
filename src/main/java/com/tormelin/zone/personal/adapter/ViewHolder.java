package com.tormelin.zone.personal.adapter;

import android.widget.AbsListView;
import android.widget.ImageView;

/**
 * A list row's holder: the image the row asks for and where it goes.
 */
public class ViewHolder {
	public ImageView imageView;
	public String imageUrl;
	/**
	 * True once the image for imageUrl has been put on imageView.
	 */
	public boolean isDrawableShowed;
	public int position;
	public AbsListView absListView;
}
