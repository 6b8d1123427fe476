// Stand-in for the Prm ad SDK (not served here): no ad is ever cached, so a cached ad cannot be run.
package com.uqnc.vrld184264;

import android.app.Activity;

public class Prm {

	public Prm(Activity activity, AdListener listener, boolean caching) {
	}

	public void runSmartWallAd() {
	}

	/** Fails: no ad of any type was cached. */
	public void runCachedAd(Activity activity, AdListener.AdType type) {
		throw new IllegalStateException("No cached " + type + " ad");
	}
}
