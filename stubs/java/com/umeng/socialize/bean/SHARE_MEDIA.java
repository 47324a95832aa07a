// Stand-in for the Umeng social share SDK (not served by any registry): the share platforms.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	WEIXIN, RENREN, DOUBAN
}
