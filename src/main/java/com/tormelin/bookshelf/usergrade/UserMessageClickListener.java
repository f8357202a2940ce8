/*
 * Routes the profile screen's clicks to their actions, reading and updating the shared fields of
 * UserMessageActivity. The follow button sends a request and changes the follow state only when
 * the server answers.
 */
package com.tormelin.bookshelf.usergrade;

import android.content.Intent;
import android.view.View;

import com.tormelin.common.ToastHelper;
import com.tormelin.common.data.DataPullListener;
import com.tormelin.common.data.DataPuller;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.zone.ndaction.NdActionExecutor;
import com.tormelin.zone.personal.MessageActivity;
import com.jr.pandreadbook.R;

/**
 * The profile's clicks: back, follow / unfollow, the avatar, the more link and send message.
 */
class UserMessageClickListener implements View.OnClickListener {
	static final int ACT_FOLLOW = 40024;
	final UserMessageActivity activity;

	UserMessageClickListener(UserMessageActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_back:
			activity.finish();
			break;
		case R.id.flow_interest:
			follow();
			break;
		case R.id.head_avatar:
			activity.startActivity(new Intent(activity, UserHeadActivity.class).putExtra("head_url", activity.avatar));
			break;
		case R.id.more_links:
			NdActionExecutor.executeAction(activity, activity.moreLink, null);
			break;
		case R.id.send_sms:
			// Passing the activity's own requestCode lets it recognise the message screen's result
			// when that screen returns.
			activity.startActivityForResult(new Intent(activity, MessageActivity.class).putExtra("entry", activity.entry),
					activity.requestCode);
			break;
		default:
			break;
		}
	}

	private void follow() {
		NetWriter writer = new NetWriter();
		writer.append("uid", activity.userId);
		// Asks for the opposite of the current state: 0 to unfollow when already following, 1 to
		// follow otherwise.
		writer.append("follow", activity.favorite ? 0 : 1);
		new DataPuller().pullNdData(DataPuller.PullType.ACT, ACT_FOLLOW, writer.url(ACT_FOLLOW),
				ProtocolData.BaseResponse.class, null, null, new DataPullListener() {
					public void onPulled(int requestCode, Object response, DataPuller.ExtraInfo extra) {
						// The state flips only on success, and changed records that the profile
						// was altered. On error the button keeps its old state and only a toast
						// appears.
						activity.favorite = !activity.favorite;
						activity.changed = true;
						activity.interestLayout.setSelected(activity.favorite);
						activity.interestHint.setText(activity.favorite ? R.string.cancel_interest : R.string.add_interest);
					}

					public void onError(int requestCode, int errorCode, DataPuller.ExtraInfo extra) {
						ToastHelper.show(R.string.interest_failed);
					}
				}, true);
	}
}
