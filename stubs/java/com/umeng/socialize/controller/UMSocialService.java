// Stand-in for the Umeng social share SDK (not served by any registry): opening the share board reports a successful post (code 200) on
// WeChat to the registered post listeners.
package com.umeng.socialize.controller;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.media.UMImage;

public class UMSocialService {
	private final SocializeConfig config = new SocializeConfig();
	private final SocializeEntity entity = new SocializeEntity();

	public SocializeConfig getConfig() {
		return config;
	}

	public SocializeEntity getEntity() {
		return entity;
	}

	public void setShareMedia(BaseShareContent content) {
	}

	public void setShareContent(String text) {
	}

	public void setShareImage(UMImage image) {
	}

	public void openShare(Activity activity, boolean forceLogin) {
		for (SocializeListeners.SnsPostListener listener : config.getListener(SocializeListeners.SnsPostListener.class)) {
			listener.onStart();
			listener.onComplete(SHARE_MEDIA.WEIXIN, 200, entity);
		}
	}
}
