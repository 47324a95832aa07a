package com.rallalix.ad;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import java.util.List;

/**
 * Starts the splash activity when the app comes to the foreground: at the first resume after the
 * app starts, and at the first resume after it went to the background.
 */
public class AppOnForeground {
	/** The application whose first resume was seen; a new one means the app started again. */
	private static Context application;
	private static boolean background = false;

	public static void onResume(Activity activity, Class<?> splash) {
		if (application != activity.getApplicationContext() || background) {
			application = activity.getApplicationContext();
			background = false;
			activity.startActivity(new Intent(activity, splash));
		}
	}

	public static void onStop(Activity activity) {
		if (!isOnForeground(activity)) {
			background = true;
		}
	}

	private static boolean isOnForeground(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo process : processes) {
				if (process.processName.equals(context.getPackageName())
						&& process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
					return true;
				}
			}
		}
		return false;
	}
}
