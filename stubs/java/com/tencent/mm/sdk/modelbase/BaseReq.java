// Stand-in for the WeChat SDK's request type (a sign-in and share service, not served).
package com.tencent.mm.sdk.modelbase;

public class BaseReq {
}
