/*
 * Drives PhoneBindingActivity in Robolectric against the test server. Every test first asks for a
 * code for one number. The tests then check binding with the code the server recorded, the
 * countdown that brings back the get-code button, and the refusal of a wrong code and of an empty
 * number. tick moves the paused main looper's clock, so the countdown runs without real waiting.
 */
package com.tormelin.bookshelf.usergrade;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.jr.pandreadbook.R;
import com.tormelin.TestSupport;
import com.tormelin.stubs.StandInServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PhoneBindingActivityTest {
	private StandInServer server;
	private PhoneBindingActivity a;

	private View view(int id) {
		return a.findViewById(id);
	}

	private void getCode() throws Exception {
		server = TestSupport.startServer();
		a = Robolectric.buildActivity(PhoneBindingActivity.class).setup().get();
		((EditText) view(R.id.et_phone)).setText("13800000000");
		view(R.id.btn_get_code).performClick();
		// The reply enables binding, and the get-code button stays disabled during the countdown.
		TestSupport.await(() -> view(R.id.btn_bind).isEnabled());
		assertFalse(view(R.id.btn_get_code).isEnabled());
	}

	private void tick(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	@After
	public void stop() {
		server.stop();
	}

	@Test
	public void bindingWithTheSentCodeReturnsTheNumber() throws Exception {
		getCode();
		tick(1);
		// One second after the code is requested, the label shows 59 followed by its unit text.
		assertEquals("59" + a.getString(R.string.edit_phone_text9), a.countdownText.getText().toString());
		((EditText) view(R.id.et_code)).setText(server.phoneCodes.get("13800000000"));
		view(R.id.btn_bind).performClick();
		TestSupport.await(a::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals("13800000000", shadowOf(a).getResultIntent().getStringExtra("phone"));
	}

	@Test
	public void getCodeComesBackAfterTheCountPassesZero() throws Exception {
		getCode();
		// After sixty seconds the label shows 0 and the button is still off; the sixty-first
		// second brings the button back and hides the label.
		tick(60);
		assertEquals("0" + a.getString(R.string.edit_phone_text9), a.countdownText.getText().toString());
		assertFalse(view(R.id.btn_get_code).isEnabled());
		tick(1);
		assertTrue(view(R.id.btn_get_code).isEnabled());
		assertEquals(View.GONE, a.countdownText.getVisibility());
	}

	@Test
	public void anEmptyNumberAndAWrongCodeAreRefused() throws Exception {
		getCode();
		((EditText) view(R.id.et_code)).setText("x");
		view(R.id.btn_bind).performClick();
		// A wrong code is refused only after the server answers, so the test waits for the toast;
		// the screen stays open.
		TestSupport.await(() -> a.getString(R.string.edit_phone_bind_failed).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(a.isFinishing());
		assertTrue(view(R.id.btn_bind).isEnabled());
		((EditText) view(R.id.et_phone)).setText("");
		view(R.id.btn_bind).performClick();
		// The empty number is refused at once, with no waiting, and must not add to the request
		// count checked on the next line.
		assertEquals(a.getString(R.string.user_input_null), ShadowToast.getTextOfLatestToast());
		assertEquals(1, server.hits("act=40041"));
	}
}
