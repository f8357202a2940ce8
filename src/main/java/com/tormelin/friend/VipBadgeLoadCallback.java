/*
 * Sets a loaded VIP badge as the background of the view it was requested for. loadVipBadge tags
 * the view with the url it currently wants, so a badge that arrives after the row was rebound
 * fails the tag check and is dropped.
 */
package com.tormelin.friend;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.tormelin.common.DrawableUtils;
import com.tormelin.common.image.DrawablePullover;

class VipBadgeLoadCallback implements DrawablePullover.DrawablePullListener {

    final FriendsActivity activity;
    private final ImageView badgeView;

    VipBadgeLoadCallback(FriendsActivity friendsactivity, ImageView imageview) {
        activity = friendsactivity;
        badgeView = imageview;
    }

    public void onPulled(int requestCode, Drawable drawable, String url) {
        // only apply if the view still expects this url
        if (!DrawableUtils.isUnusable(drawable) && (drawable instanceof BitmapDrawable)
                && badgeView.getTag().equals(url)) {
            badgeView.setBackgroundDrawable(drawable);
        }
    }
}
