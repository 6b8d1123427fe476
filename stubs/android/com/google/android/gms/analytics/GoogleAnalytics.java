// Stand-in for Google Analytics (not served here): hands out trackers that log their hits.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

	private GoogleAnalytics() {
	}

	public static GoogleAnalytics getInstance(Context context) {
		return new GoogleAnalytics();
	}

	/** The tracker for the given tracker configuration (an XML resource). */
	public Tracker newTracker(int configResId) {
		return new Tracker();
	}
}
