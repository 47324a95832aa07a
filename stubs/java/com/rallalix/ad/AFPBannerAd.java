// Stand-in for the banner ad SDK wrapper (an ad service, not served): shows no ad.
package com.rallalix.ad;

import android.app.Activity;
import android.view.ViewGroup;

public class AFPBannerAd {
	public void setupMMU(ViewGroup parent, String slotId, Activity activity) {
	}
}
