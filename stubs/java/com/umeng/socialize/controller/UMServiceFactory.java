// Stand-in for the Umeng social share SDK (not served by any registry): a new share service on
// each call.
package com.umeng.socialize.controller;

public class UMServiceFactory {
	public static UMSocialService getUMSocialService(String descriptor, RequestType type) {
		return new UMSocialService();
	}
}
