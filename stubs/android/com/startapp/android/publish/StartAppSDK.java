// Stand-in for the StartApp ad SDK (not served here): there is no ad network to sign in to.
package com.startapp.android.publish;

import android.content.Context;

public class StartAppSDK {

	public static void init(Context context, String developerId, String appId) {
	}
}
