// Stand-in for the Umeng social share SDK (not served by any registry): the shared entity.
package com.umeng.socialize.bean;

public class SocializeEntity {
	public String mCustomID;
}
