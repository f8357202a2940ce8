/*
 * Builds the send screen from the Serializable entry extra. On each send click it checks the text
 * and requests act 40030 with the entry's uid and the raw text. The reply only clears the box or
 * shows a toast.
 */
package com.tormelin.zone.personal;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.tormelin.BaseActivity;
import com.tormelin.common.ToastHelper;
import com.tormelin.common.data.DataPullListener;
import com.tormelin.common.data.DataPuller;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.jr.pandreadbook.R;

/**
 * Sends a private message to the user of the "entry" extra (a MessageMetaData.Entry).
 */
public class MessageActivity extends BaseActivity implements View.OnClickListener {
	public static final int ACT_SEND_MESSAGE = 40030;
	private MessageMetaData.Entry entry;
	private EditText messageText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, as Android requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.message_send);
		// Without the entry extra this is null, and the next line throws.
		entry = (MessageMetaData.Entry) getIntent().getSerializableExtra("entry");
		((TextView) findViewById(R.id.name_label)).setText(entry.nickName);
		TextView back = (TextView) findViewById(R.id.common_back);
		back.setBackgroundResource(R.drawable.btn_topbar_back_selector);
		back.setOnClickListener(this);
		messageText = (EditText) findViewById(R.id.message_text);
		findViewById(R.id.message_send).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the back control and the send button use this listener, so any other id is treated
		// as a send.
		if (v.getId() == R.id.common_back) {
			finish();
			return;
		}
		String text = messageText.getText().toString();
		// Blank or whitespace-only text is refused, but the text is sent untrimmed.
		if (TextUtils.isEmpty(text.trim())) {
			ToastHelper.show(R.string.message_empty);
			return;
		}
		NetWriter writer = new NetWriter();
		writer.append("uid", entry.uid);
		writer.append("text", text);
		// The act number doubles as the request code; NetWriter makes the URL end with
		// ?act=40030&uid=...&text=....
		new DataPuller().pullNdData(DataPuller.PullType.ACT, ACT_SEND_MESSAGE, writer.url(ACT_SEND_MESSAGE),
				ProtocolData.BaseResponse.class, null, null, new DataPullListener() {
					public void onPulled(int requestCode, Object response, DataPuller.ExtraInfo extra) {
						// Cleared only on success, so the text of a failed send stays in the box
						// for another try.
						messageText.setText("");
						ToastHelper.show(R.string.message_sent);
					}

					public void onError(int requestCode, int errorCode, DataPuller.ExtraInfo extra) {
						ToastHelper.show(R.string.message_failed);
					}
				}, true);
	}
}
