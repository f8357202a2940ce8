/*
 * Drives UserProvinceCicyActicivity in Robolectric; the screen edits the country, province and
 * city passed as extras and saves with right_view. A save after a change finishes with RESULT_OK
 * and the three values, and an empty field is refused with a toast. A save with no change opens a
 * dialog: its negative button keeps the screen open and its positive button leaves without a
 * result. Text that is too long is cut to FieldLengthWatcher.MAX_LENGTH, and a fling to the right
 * closes the screen.
 */
package com.tormelin.bookshelf.usergrade;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;

import com.jr.pandreadbook.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UserProvinceCicyActicivityTest {
	private UserProvinceCicyActicivity start(String country) {
		// The province 浙江 and the city 杭州 are fixed; only the country varies.
		Intent intent = new Intent().putExtra("country", country).putExtra("province", "浙江").putExtra("city", "杭州");
		return Robolectric.buildActivity(UserProvinceCicyActicivity.class, intent).setup().get();
	}

	private void save(Activity a) {
		a.findViewById(R.id.right_view).performClick();
	}

	@Test
	public void savingAChangeReturnsTheThreeValues() {
		UserProvinceCicyActicivity a = start("中国");
		assertEquals("中国", a.countryEdit.getText().toString());
		assertEquals("浙江", a.provinceEdit.getText().toString());
		a.cityEdit.setText("宁波");
		save(a);
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		Intent result = shadowOf(a).getResultIntent();
		assertEquals("中国浙江宁波", result.getStringExtra("country") + result.getStringExtra("province")
				+ result.getStringExtra("city"));
	}

	@Test
	public void anEmptyFieldIsRefusedAndNoChangeAsksToDiscard() {
		UserProvinceCicyActicivity a = start("中国");
		// Emptying one field is enough to refuse the save, before any dialog appears.
		a.provinceEdit.setText("");
		save(a);
		assertEquals(a.getString(R.string.user_input_null), ShadowToast.getTextOfLatestToast());
		// Set back to its starting value, so the next save finds no change.
		a.provinceEdit.setText("浙江");
		save(a);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Runs queued main-thread work, such as the dialog's dismissal, before the checks.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertFalse(a.isFinishing());
		save(a);
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE)
				.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(a.isFinishing());
		assertNull(shadowOf(a).getResultIntent());
	}

	@Test
	public void textPastTheMaximumIsCut() {
		// 23 letters, a to w, go in and 20, a to t, stay, with the cursor at the end.
		UserProvinceCicyActicivity a = start("abcdefghijklmnopqrstuvw");
		assertEquals("abcdefghijklmnopqrst", a.countryEdit.getText().toString());
		assertEquals(FieldLengthWatcher.MAX_LENGTH, a.countryEdit.getSelectionStart());
	}

	@Test
	public void aFlingToTheRightCloses() {
		UserProvinceCicyActicivity a = start("中国");
		float step = 30 * a.getResources().getDisplayMetrics().density;
		// Sends DOWN at x 20 px, then four MOVEs, then UP at 20 px plus five steps of 30 dip, all
		// at y 300 and 10 ms apart: a 150 dip swipe to the right in 50 ms.
		for (int i = 0; i <= 5; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 5 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			a.dispatchTouchEvent(MotionEvent.obtain(0, i * 10, action, 20 + i * step, 300, 0));
		}
		assertTrue(a.isFinishing());
	}
}
