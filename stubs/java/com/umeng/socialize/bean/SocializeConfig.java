// Stand-in for the Umeng social share SDK (not served by any registry): the share settings and the registered listeners.
package com.umeng.socialize.bean;

import android.app.Activity;
import android.content.Context;

import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.sso.UMWXHandler;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

public class SocializeConfig {
	private final List<SocializeListeners.SnsPostListener> listeners = new ArrayList<SocializeListeners.SnsPostListener>();

	public void setSsoHandler(UMSsoHandler handler) {
	}

	public void setDefaultShareLocation(boolean on) {
	}

	public void setShareSms(boolean on) {
	}

	public void setShareMail(boolean on) {
	}

	public void removePlatform(SHARE_MEDIA... platforms) {
	}

	public void closeToast() {
	}

	public UMWXHandler supportWXPlatform(Context context, String appId, String url) {
		return new UMWXHandler();
	}

	public UMWXHandler supportWXCirclePlatform(Context context, String appId, String url) {
		return new UMWXHandler();
	}

	public void supportQQPlatform(Activity activity, String appId, String appKey, String url) {
	}

	@SuppressWarnings("unchecked")
	public <T> T[] getListener(Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (SocializeListeners.SnsPostListener listener : listeners) {
			if (type.isInstance(listener)) {
				found.add((T) listener);
			}
		}
		return found.toArray((T[]) Array.newInstance(type, found.size()));
	}

	public void registerListener(SocializeListeners.SnsPostListener listener) {
		listeners.add(listener);
	}

	public void cleanListeners() {
		listeners.clear();
	}
}
