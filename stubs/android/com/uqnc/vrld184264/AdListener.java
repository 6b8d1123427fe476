// Stand-in for the Prm ad SDK's listener (not served here): only the ad types the app asks for.
package com.uqnc.vrld184264;

public interface AdListener {

	enum AdType {
		smartwall, appwall, overlay
	}
}
