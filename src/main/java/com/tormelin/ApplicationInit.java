package com.tormelin;

import android.app.Application;
import android.content.Context;

/**
 * The application; keeps the application context for code that has no other.
 */
public class ApplicationInit extends Application {
	public static Context appContext;

	@Override
	public void onCreate() {
		super.onCreate();
		// Set before any activity is created; the static helpers that show toasts and load images
		// read it.
		appContext = getApplicationContext();
	}
}
