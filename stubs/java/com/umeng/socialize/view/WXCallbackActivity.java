// Stand-in for the Umeng social share SDK (not served by any registry): the WeChat callback base activity, which only logs what WeChat hands it.
package com.umeng.socialize.view;

import android.app.Activity;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class WXCallbackActivity extends Activity {
	public void onResp(BaseResp resp) {
		Log.v("WXCallbackActivity", "onResp " + resp);
	}

	public void onReq(BaseReq req) {
		Log.v("WXCallbackActivity", "onReq " + req);
	}
}
