package com.tormelin;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.stubs.StandInServer;

import java.io.File;
import java.util.function.BooleanSupplier;

/** Starts the stand-in server for a test and waits for background work to reach the main thread. */
public class TestSupport {
	public static StandInServer startServer() throws Exception {
		StandInServer server = new StandInServer(new File("stubs/stand-in-data.json"), 0);
		// This points every NetWriter URL at this server. The setting is static, so it stays in
		// effect after the test.
		NetWriter.setServerUrl(server.url());
		return server;
	}

	/** Runs the main looper until the condition holds; fails after five seconds. */
	public static void await(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 5000;
		while (true) {
			// Idling first lets main-thread callbacks that have already arrived run before the
			// check.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not met in time");
			}
			// The sleep gives background threads time to make progress between idles.
			Thread.sleep(10);
		}
	}
}
