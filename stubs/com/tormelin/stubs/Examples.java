/*
 * The start command's examples: components that other screens host, each built over a few items
 * made here, for the launcher's plain Activity.
 */
package com.tormelin.stubs;

import android.app.Activity;
import android.view.View;

class Examples {
	static View build(String name, Activity activity) {
		switch (name) {
		default:
			throw new IllegalArgumentException("no example " + name);
		}
	}
}
