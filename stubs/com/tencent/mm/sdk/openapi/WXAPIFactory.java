/*
 * Stand-in for the WeChat SDK (a sign-in service, not rebuilt). Its API reads a callback intent's extras:
 * "wx_type" is "req" for a request, "auth" for a login response (with "wx_code", "wx_state",
 * "wx_err_code") or any other word for another response.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;

public class WXAPIFactory {
    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                String type = intent.getStringExtra("wx_type");
                if (type == null) {
                    return false;
                } else if (type.equals("req")) {
                    handler.onReq(new BaseReq());
                    return true;
                }
                BaseResp resp = new BaseResp();
                if (type.equals("auth")) {
                    SendAuth.Resp auth = new SendAuth.Resp();
                    auth.code = intent.getStringExtra("wx_code");
                    auth.state = intent.getStringExtra("wx_state");
                    resp = auth;
                }
                resp.errCode = intent.getIntExtra("wx_err_code", 0);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
