// Stand-in for the Umeng social share SDK (not served by any registry): the content shared on one platform.
package com.umeng.socialize.media;

public class BaseShareContent {
	public void setShareContent(String text) {
	}

	public void setTitle(String title) {
	}

	public void setShareImage(UMImage image) {
	}
}
