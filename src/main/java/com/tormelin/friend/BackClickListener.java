package com.tormelin.friend;

import android.view.View;

import com.tormelin.util.CommonUtils;
import com.jr.pandreadbook.R;

class BackClickListener implements View.OnClickListener {

    final FriendsActivity activity;

    BackClickListener(FriendsActivity friendsactivity) {
        activity = friendsactivity;
    }

    /**
     * Only the back view is handled; the one-second guard is keyed on the view's hash code.
     */
    public void onClick(View view) {
        // ignore repeated clicks within a second
        if (CommonUtils.canClick(view.hashCode(), 1000)) {
            switch (view.getId()) {
                case R.id.common_back:
                    activity.finish();
                    break;
                default:
                    break;
            }
        }
    }
}
