/*
 * Each message with what 1001 lowers the activity's countdownSeconds, shows the new count, and
 * once the count drops below zero stops the countdown and may refresh the buttons.
 */
package com.tormelin.bookshelf.usergrade;

import android.os.Handler;
import android.os.Message;

import com.jr.pandreadbook.R;

class CountdownHandler extends Handler {
	final PhoneBindingActivity activity;
	CountdownHandler(PhoneBindingActivity phonebindingactivity){
		activity = phonebindingactivity;
	}
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		// one countdown tick
		case 1001:
			activity.countdownSeconds--;
			activity.countdownText.setText(activity.countdownSeconds + activity.getResources().getString(R.string.edit_phone_text9));
			// The value shown runs one past zero: starting from 3, the text shows 2, 1, 0 and then
			// -1 before the stop.
			if(activity.countdownSeconds < 0){
				activity.stopCountdown();
				activity.setCounting(false);

				if(!activity.isVerifying)
					activity.refreshButtons(false,true);
			}
			break;
		}
	}

}
