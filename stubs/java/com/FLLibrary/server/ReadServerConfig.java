// Stand-in for the FLLibrary SDK's remote ad-switch config (an ad service, not served): it hands
// its listener no switches, so the ads stay off.
package com.FLLibrary.server;

import android.content.Context;

import com.FLLibrary.XiaoNiMei.StartupMgr;

import java.util.HashMap;
import java.util.Map;

public class ReadServerConfig {
	public ReadServerConfig(Context context, String appName, String configName) {
	}

	public void init(ReadServerListener listener) {
		listener.success(new StartupMgr(), new HashMap<String, String>());
	}

	public interface ReadServerListener {
		void success(StartupMgr startupMgr, Map<String, String> extArray);
	}
}
