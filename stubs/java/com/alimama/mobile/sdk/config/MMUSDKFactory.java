// Stand-in for the Alimama ad SDK (an ad service, not served): does nothing.
package com.alimama.mobile.sdk.config;

import android.content.Context;

public class MMUSDKFactory {
	private static final MMUSDK SDK = new MMUSDK();

	public static MMUSDK getMMUSDK() {
		return SDK;
	}

	public static void registerAcvitity(Class<?> activity) {
	}

	public static class MMUSDK {
		public void init(Context context) {
		}
	}
}
