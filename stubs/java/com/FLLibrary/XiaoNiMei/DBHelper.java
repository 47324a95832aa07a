// Stand-in for the FLLibrary SDK's config store (not served): key/value config kept across
// restarts in the app's private preferences.
package com.FLLibrary.XiaoNiMei;

import android.content.Context;
import android.content.SharedPreferences;

public class DBHelper {
	private final SharedPreferences config;

	public DBHelper(Context context) {
		config = context.getSharedPreferences("fllibrary_config", Context.MODE_PRIVATE);
	}

	/** The stored value, or null when the key was never set. */
	public String getConfig(String key) {
		return config.getString(key, null);
	}

	/** Stores the value and says whether it was written. */
	public boolean setConfig(String key, String value) {
		return config.edit().putString(key, value).commit();
	}
}
