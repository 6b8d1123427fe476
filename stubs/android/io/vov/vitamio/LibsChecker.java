// Stand-in for Vitamio (its decoder is native code that is not served here): nothing to unpack.
package io.vov.vitamio;

import android.app.Activity;

public class LibsChecker {

	public static boolean checkVitamioLibs(Activity activity) {
		return true;
	}
}
