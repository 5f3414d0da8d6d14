/* Stand-in for the WeChat SDK (a sign-in service, not rebuilt): the login message. */
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseResp;

public class SendAuth {
    /**
     * The login result: the code to trade for a session, and the state the app sent.
     */
    public static class Resp extends BaseResp {
        public String code;
        public String state;
    }
}
