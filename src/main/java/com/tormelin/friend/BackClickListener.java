/*
 * Handles the top bar's back button by closing the friends screen, and ignores clicks on the same
 * view that come too soon after the previous one.
 */
package com.tormelin.friend;

import android.view.View;

import com.tormelin.utils.Utils;
import com.jr.pandreadbook.R;

class BackClickListener implements View.OnClickListener {

    final FriendsActivity activity;

    BackClickListener(FriendsActivity friendsactivity) {
        activity = friendsactivity;
    }

    public void onClick(View view) {
        // ignore repeated clicks within a second
        if (Utils.checkClickInterval(view.hashCode(), 1000)) {
            // Only the common_back id acts; any other view routed here is ignored.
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
