/*
 * Static helpers: a connectivity check, an Analytics event sent through MyApp's default tracker,
 * and an intent that opens a Facebook page.
 */
package com.calroro.worldlivetv.utils;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.calroro.worldlivetv.MyApp;
import com.google.android.gms.analytics.HitBuilders;

public class Utils {

	public static boolean isOnline(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network gives null, which counts as offline.
		return info != null && info.isConnected();
	}

	public static void SendEvent(Context context, String category, String action, String label, Long value) {
		HitBuilders.EventBuilder event = new HitBuilders.EventBuilder().setCategory(category).setAction(action)
				.setLabel(label);
		// A null value leaves the event without one.
		if (value != null) {
			event.setValue(value);
		}
		MyApp.getDefaultTracker(context).send(event.build());
	}

	/**
	 * The page in the Facebook app when that app is installed, else the page on the web.
	 */
	public static Intent getOpenFacebookIntent(Context context, String pageId) {
		try {
			context.getPackageManager().getPackageInfo("com.facebook.katana", 0);
			return new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/" + pageId));
		} catch (Exception e) {
			return new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/" + pageId));
		}
	}
}
