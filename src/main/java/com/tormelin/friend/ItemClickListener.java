/*
 * Opens the action of a tapped friend row and passes its image url along. Taps are throttled per
 * list, keyed by the list view's hash, so a tap on any row within a second of the previous one is
 * ignored.
 */
package com.tormelin.friend;

import android.view.View;
import android.widget.AdapterView;

import com.tormelin.utils.Utils;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.ndaction.NdActionExecutor;

class ItemClickListener implements android.widget.AdapterView.OnItemClickListener {

    final FriendsActivity activity;

    ItemClickListener(FriendsActivity friendsactivity) {
        activity = friendsactivity;
    }

    public void onItemClick(AdapterView adapterview, View view, int pos, long id) {
        if (Utils.checkClickInterval(adapterview.hashCode(), 1000)) {
            ProtocolData.FriendInfo friend = (ProtocolData.FriendInfo) adapterview.getAdapter()
                    .getItem(pos);
            NdActionExecutor.executeAction(activity, friend.actionUrl, friend.img);
        }
    }
}
