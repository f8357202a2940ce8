/*
 * The start command's launcher, not a test: starts the stand-in server, opens the screen named by
 * -Dscreen (a class under com.tormelin, or example.NAME for a component hosted in a plain
 * Activity) under Robolectric with the -Dextra.NAME=VALUE extras, lets pending loads finish,
 * prints the texts it shows and writes target/screenshot.png.
 */
package com.tormelin.stubs;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tormelin.netprotocol.netreader.NetWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {
	@Test
	public void start() throws Exception {
		StandInServer server = new StandInServer(new File("stubs/stand-in-data.json"),
				Integer.getInteger("port", 0));
		NetWriter.setServerUrl(server.url());
		String screen = System.getProperty("screen", "friend.FriendsActivity");
		Activity activity;
		if (screen.startsWith("example.")) {
			activity = Robolectric.buildActivity(Activity.class).setup().get();
			activity.setContentView(Examples.build(screen.substring("example.".length()), activity));
		} else {
			Intent intent = new Intent();
			for (Map.Entry<Object, Object> e : System.getProperties().entrySet()) {
				String key = e.getKey().toString(), value = e.getValue().toString();
				if (key.startsWith("extra.")) {
					key = key.substring("extra.".length());
					if (value.matches("-?\\d+")) {
						intent.putExtra(key, Integer.parseInt(value));
					} else if (value.equals("true") || value.equals("false")) {
						intent.putExtra(key, Boolean.parseBoolean(value));
					} else {
						intent.putExtra(key, value);
					}
				}
			}
			Class<? extends Activity> type = Class.forName("com.tormelin." + screen).asSubclass(Activity.class);
			activity = Robolectric.buildActivity(type, intent).setup().get();
		}
		View root = activity.getWindow().getDecorView();
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		System.out.println("== " + screen + (activity.isFinishing() ? " (finished)" : ""));
		printTexts(root);
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: target/screenshot.png");
		server.stop();
	}

	private static void printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
