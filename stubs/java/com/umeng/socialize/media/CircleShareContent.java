// Stand-in for the Umeng social share SDK (not served by any registry): share content of one platform.
package com.umeng.socialize.media;

public class CircleShareContent extends BaseShareContent {
	public CircleShareContent(UMImage image) {
	}
}
