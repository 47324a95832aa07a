// Stand-in for the FLLibrary ad manager (an ad service, not served): does nothing.
package com.FLLibrary.Ad;

import android.content.Context;

public class AdManager {
	public static void setMogoID(String id) {
	}

	public static void initialize(Context context) {
	}
}
