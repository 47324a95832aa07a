// Stand-in for the Umeng social share SDK (not served by any registry): the WeChat platform handler.
package com.umeng.socialize.sso;

public class UMWXHandler extends UMSsoHandler {
	public void setCircleTitle(String title) {
	}

	public void setWXTitle(String title) {
	}

	public void setContentURL(String url) {
	}
}
