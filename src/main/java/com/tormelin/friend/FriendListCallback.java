/*
 * Receives the reply to one friends list request and refills the list, adapter and refresh group
 * it was built with. The list is the same object the adapter reads, so clearing it, refilling it
 * and notifying the adapter redraws the rows. A failure only ends the refresh animation.
 */
package com.tormelin.friend;

import android.util.Log;
import android.widget.BaseAdapter;

import com.tormelin.common.data.DataPullListener;
import com.tormelin.common.data.DataPuller;
import com.tormelin.common.view.RefreshGroup;
import com.tormelin.netprotocol.ProtocolData;

import java.util.List;

class FriendListCallback implements DataPullListener {
    private final RefreshGroup group;
    private final List list;
    private final BaseAdapter adapter;
    final FriendsActivity activity;

    FriendListCallback(FriendsActivity activity, RefreshGroup group, List list, BaseAdapter adapter) {
        this.activity = activity;
        this.group = group;
        this.list = list;
        this.adapter = adapter;
    }

    @Override
    public void onPulled(int requestCode, Object response, DataPuller.ExtraInfo extra) {
        // The fans request is also decoded as Response_40022, so this cast holds for both tabs.
        handleResponse(requestCode, (ProtocolData.Response_40022) response, extra);
    }

    public void handleResponse(int requestCode, ProtocolData.Response_40022 response, DataPuller.ExtraInfo extra) {
        // If any of these is null, the reply is dropped and the refresh header is not finished.
        if (response != null && group != null && list != null && adapter != null && activity.fansRefresh != null) {
            group.doneHeaderViewRefresh();
            // Clearing before adding replaces the old rows instead of appending to them; a null
            // friends field leaves the list empty.
            list.clear();
            if (response.frients != null)
                list.addAll(response.frients);
            adapter.notifyDataSetChanged();
            // the fans list has been viewed, so there are no unseen fans left
            if (group == activity.fansRefresh) {
                activity.hasNewFans = false;
            }
        }
    }

    @Override
    public void onError(int requestCode, int errorCode, DataPuller.ExtraInfo extra) {
        // The refresh header is finished here too, so a failed reload leaves no refreshing state.
        Log.e("FriendsActivity", "pullNdData 40022 errorCode:" + errorCode);
        if (group != null) {
            group.doneHeaderViewRefresh();
        }
    }
}
