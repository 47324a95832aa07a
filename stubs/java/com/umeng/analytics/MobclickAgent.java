// Stand-in for the Umeng analytics SDK (an analytics service; the served one lacks
// updateOnlineConfig): does nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void updateOnlineConfig(Context context) {
	}

	public static void onEvent(Context context, String event) {
	}
}
