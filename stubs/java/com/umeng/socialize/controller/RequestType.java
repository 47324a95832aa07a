// Stand-in for the Umeng social share SDK (not served by any registry): the service kinds.
package com.umeng.socialize.controller;

public enum RequestType {
	SOCIAL
}
