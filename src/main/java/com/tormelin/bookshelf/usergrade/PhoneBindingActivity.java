/*
 * Binds a phone number in two requests. The get-code button sends the phone to ACT_CODE; on
 * success a 60-second countdown starts and the bind button is enabled. The bind button sends the
 * phone and code to ACT_BIND and, on success, closes the screen and returns the phone. Both
 * buttons share one click handler and one reply path, told apart by request code.
 */
package com.tormelin.bookshelf.usergrade;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tormelin.BaseActivity;
import com.tormelin.common.ToastHelper;
import com.tormelin.common.data.DataPullListener;
import com.tormelin.common.data.DataPuller;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.jr.pandreadbook.R;

/** Binds a phone number: the server sends a code, a countdown runs, then the entered code is checked. */
public class PhoneBindingActivity extends BaseActivity implements View.OnClickListener,
		DataPullListener {
	private static final int ACT_CODE = 40040, ACT_BIND = 40041, COUNTDOWN = 60;
	int countdownSeconds;
	TextView countdownText;
	boolean isVerifying;
	private boolean counting;
	private final CountdownHandler handler = new CountdownHandler(this);
	private EditText phoneEdit, codeEdit;
	private View getCodeButton, bindButton;
	private String phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phone_binding);

		View top = findViewById(R.id.layout_top);
		((TextView) top.findViewById(R.id.name_label)).setText(R.string.edit_phone_title);
		View back = top.findViewById(R.id.common_back);
		back.setBackgroundResource(R.drawable.btn_topbar_back_selector);
		back.setOnClickListener(this);

		phoneEdit = (EditText) findViewById(R.id.et_phone);
		codeEdit = (EditText) findViewById(R.id.et_code);
		countdownText = (TextView) findViewById(R.id.tv_countdown);
		getCodeButton = findViewById(R.id.btn_get_code);
		getCodeButton.setOnClickListener(this);
		bindButton = findViewById(R.id.btn_bind);
		bindButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.common_back) {
			finish();
			return;
		}
		boolean bind = v == bindButton;
		// The phone is kept in a field because onPulled returns the number that was actually sent,
		// even if the input has changed since.
		phone = phoneEdit.getText().toString().trim();
		String code = codeEdit.getText().toString().trim();
		if (TextUtils.isEmpty(phone) || bind && TextUtils.isEmpty(code)) {
			ToastHelper.show(R.string.user_input_null);
			return;
		}
		NetWriter writer = new NetWriter();
		writer.append("phone", phone);
		if (bind) {
			writer.append("code", code);
		}
		isVerifying = bind;
		// Both buttons stay disabled while a request is out, so a second tap cannot send it twice.
		refreshButtons(false, false);
		int act = bind ? ACT_BIND : ACT_CODE;
		new DataPuller().pullNdData(DataPuller.PullType.ACT, act, writer.url(act),
				ProtocolData.BaseResponse.class, null, null, this, true);
	}

	public void onPulled(int requestCode, Object response, DataPuller.ExtraInfo extra) {
		if (requestCode == ACT_BIND) {
			// A successful bind hands the number back to the caller as the phone extra.
			setResult(RESULT_OK, new Intent().putExtra("phone", phone));
			finish();
			return;
		}
		// code sent: one tick a second until the handler sees the count drop below 0
		countdownSeconds = COUNTDOWN;
		countdownText.setText(COUNTDOWN + getString(R.string.edit_phone_text9));
		setCounting(true);
		refreshButtons(true, false);
		// Posts all 61 ticks at once, at 1s through 61s. All of them use the same what value, so
		// stopCountdown drops every remaining tick in one call.
		for (int i = 1; i <= COUNTDOWN + 1; i++) {
			handler.sendEmptyMessageDelayed(1001, i * 1000L);
		}
	}

	public void onError(int requestCode, int errorCode, DataPuller.ExtraInfo extra) {
		isVerifying = false;
		// If a code is still live, only bind is re-enabled; otherwise only get-code is, so a
		// failed code request can be retried.
		refreshButtons(counting, !counting);
		ToastHelper.show(requestCode == ACT_BIND ? R.string.edit_phone_bind_failed
				: R.string.edit_phone_code_failed);
	}

	void stopCountdown() {
		handler.removeMessages(1001);
	}

	/** The countdown text shows only while counting. */
	void setCounting(boolean counting) {
		this.counting = counting;
		countdownText.setVisibility(counting ? View.VISIBLE : View.GONE);
	}

	/** Bind is usable while a code is live, get-code when none is. */
	void refreshButtons(boolean bindEnabled, boolean getCodeEnabled) {
		bindButton.setEnabled(bindEnabled);
		getCodeButton.setEnabled(getCodeEnabled);
	}

	@Override
	protected void onDestroy() {
		// Pending ticks are removed before destruction, so none is delivered after the screen is
		// gone.
		stopCountdown();
		super.onDestroy();
	}
}
