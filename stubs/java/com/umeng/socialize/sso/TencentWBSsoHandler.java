// Stand-in for the Umeng social share SDK (not served by any registry): a platform's sign-in handler.
package com.umeng.socialize.sso;

public class TencentWBSsoHandler extends UMSsoHandler {
}
