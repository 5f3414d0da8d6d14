/*
 * Receives callback intents from the WeChat SDK, whether from creation or onNewIntent, and hands
 * each one to the app-wide API object. A login response (SendAuth.Resp) is stored on the
 * application instance for other code to read. The activity then finishes at once. If no WeChat id
 * is configured, the intent is not handled and the screen simply closes.
 */
package com.sohu.kuaizhan.z9264644478.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.text.TextUtils;

import com.sohu.kuaizhan.wrapper.KZApplication;
import com.sohu.kuaizhan.wrapper.utils.ConfigManager;
import com.sohu.kuaizhan.z9264644478.R;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

/**
 * 微信回调
 */
public class WXEntryActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The pixel format is set before super.onCreate and setContentView, so the window is set
        // up translucent for this screen that finishes right after handling.
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_wx);

        handleWXResp(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps getIntent in step with the intent actually handled.
        setIntent(intent);
        handleWXResp(intent);
    }

    private void handleWXResp(Intent intent) {
        if (TextUtils.isEmpty(ConfigManager.getInstance().mConfig.shareConfig.weiXinId)) { // 未开启微信功能
            finish();
            return;
        }

        KZApplication.getInstance().mWxApi.handleIntent(intent, new IWXAPIEventHandler() {
            @Override
            public void onReq(BaseReq baseReq) {
                // 不处理
            }

            @Override
            public void onResp(BaseResp baseResp) {
                if (baseResp instanceof SendAuth.Resp) { // 微信登陆
                    // Each new login response overwrites the one stored before, so readers only
                    // ever see the latest.
                    KZApplication.getInstance().mWxResp = (SendAuth.Resp) baseResp;
                }
            }
        });

        finish();
    }
}
