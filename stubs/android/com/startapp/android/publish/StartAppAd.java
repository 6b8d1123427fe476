// Stand-in for the StartApp ad SDK (not served here): no ad is ever loaded, so none is shown.
package com.startapp.android.publish;

import android.content.Context;

public class StartAppAd {

	public StartAppAd(Context context) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	/** Shows no ad: there is none. */
	public boolean showAd() {
		return false;
	}

	/** Shows no ad on the way out: there is none. */
	public void onBackPressed() {
	}
}
