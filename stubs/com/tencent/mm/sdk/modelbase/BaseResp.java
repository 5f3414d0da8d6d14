/* Stand-in for the WeChat SDK (a sign-in service, not rebuilt): a response from WeChat. */
package com.tencent.mm.sdk.modelbase;

public class BaseResp {
    public int errCode;
}
