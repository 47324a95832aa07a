/*
 * Share callback activity: each handler first lets the superclass process the response or request,
 * then writes one verbose log line.
 */
package com.rallalix.PsychTest.wxapi;

import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.umeng.socialize.view.WXCallbackActivity;

/**
 * 微信回调Activity，用于处理分享成功后的回调。请勿修改类名
 */
public class WXEntryActivity extends WXCallbackActivity {

	@Override
	public void onResp(BaseResp baseResp) {
		
		super.onResp(baseResp);
		
//		分享结果
		Log.v("weixin","resp_success");
	}

	@Override
	public void onReq(BaseReq baseReq) {
		super.onReq(baseReq);
		Log.v("weixin","req_success");
		
	}

}
