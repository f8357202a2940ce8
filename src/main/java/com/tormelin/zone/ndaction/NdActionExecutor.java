/*
 * Chooses one launch from the URL's scheme and host, and does nothing for a URL that matches
 * neither branch.
 */
package com.tormelin.zone.ndaction;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.tormelin.bookshelf.usergrade.UserMessageActivity;
import com.tormelin.friend.FriendsActivity;

/**
 * Runs an action URL: "ndaction://profile?user_id=..." opens that user's profile for result under
 * FriendsActivity.REQUEST_CHANGE; an http(s) URL opens with ACTION_VIEW.
 */
public class NdActionExecutor {
	public static void executeAction(Activity activity, String actionUrl, String imgUrl) {
		// A null activity or an empty URL does nothing.
		if (activity == null || TextUtils.isEmpty(actionUrl)) {
			return;
		}
		Uri uri = Uri.parse(actionUrl);
		// The scheme check is an exact match, so a URL whose scheme is written in upper case falls
		// through both branches.
		if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
		} else if ("ndaction".equals(uri.getScheme()) && "profile".equals(uri.getHost())) {
			Intent intent = new Intent(activity, UserMessageActivity.class);
			// A query parameter that is missing is put as a null extra.
			intent.putExtra("user_id", uri.getQueryParameter("user_id"));
			intent.putExtra("nickname", uri.getQueryParameter("nickname"));
			// The avatar comes from the caller, not from the URL.
			intent.putExtra("avatar", imgUrl);
			intent.putExtra("sex", intParameter(uri, "sex"));
			intent.putExtra("viplv", intParameter(uri, "viplv"));
			intent.putExtra("explv", intParameter(uri, "explv"));
			intent.putExtra("expImg", uri.getQueryParameter("expImg"));
			// A missing value, or anything other than true in any letter case, gives false.
			intent.putExtra("FAVOTITE", Boolean.parseBoolean(uri.getQueryParameter("FAVOTITE")));
			activity.startActivityForResult(intent, FriendsActivity.REQUEST_CHANGE);
		}
	}

	private static int intParameter(Uri uri, String name) {
		String value = uri.getQueryParameter(name);
		// A missing or empty value gives 0; a value that is not a number, such as sex=m, throws
		// NumberFormatException.
		return TextUtils.isEmpty(value) ? 0 : Integer.parseInt(value);
	}
}
