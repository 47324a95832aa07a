// Stand-in for com.FLLibrary.ZLog of the FLLibrary SDK (not served): logs through android.util.Log.
package com.FLLibrary;

import android.util.Log;

public class ZLog {
	public static void v(String tag, String msg) {
		Log.v(tag, msg);
	}

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}
}
