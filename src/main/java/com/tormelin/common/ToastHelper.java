/*
 * Shows a short toast through the application context, so no Activity is needed.
 */
package com.tormelin.common;

import android.widget.Toast;

import com.tormelin.ApplicationInit;

public class ToastHelper {
	public static void show(int resId) {
		Toast.makeText(ApplicationInit.appContext, resId, Toast.LENGTH_SHORT).show();
	}
}
