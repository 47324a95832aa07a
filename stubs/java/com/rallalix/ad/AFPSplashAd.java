// Stand-in for the splash ad SDK wrapper (an ad service, not served): shows no ad.
package com.rallalix.ad;

import android.app.Activity;
import android.content.Intent;

public class AFPSplashAd {
	public void setupMMU(Activity activity, String slotId, int layout) {
	}

	/** No ad result is ever handled here. */
	public boolean YYNaccountServiceHandleResult(int requestCode, int resultCode, Intent data) {
		return false;
	}
}
