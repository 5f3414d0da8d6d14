/*
 * Starts the app: on create it records itself as the global instance, loads the asset config,
 * hands the application, site id and home URL to ApplicationProxy, and creates the WeChat API
 * object only when a WeChat app id is configured.
 */
package com.sohu.kuaizhan.wrapper;

import android.app.Application;
import android.text.TextUtils;

import com.sohu.kuaizhan.wrapper.utils.ConfigManager;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import lib.kuaizhan.sohu.com.baselib.ApplicationProxy;

/**
 * 壳应用: 读取配置, 交给基础库, 配置了微信时创建微信接口
 */
public class KZApplication extends Application {
    private static KZApplication sInstance;

    /**
     * Stays null when weiXinId is null or empty, so callers must check it before use.
     */
    public IWXAPI mWxApi;
    //微信登录的结果
    public SendAuth.Resp mWxResp;

    public static KZApplication getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must run before ConfigManager.getInstance(), whose constructor opens config.json through
        // KZApplication.getInstance().getAssets().
        sInstance = this;
        ConfigManager.Config config = ConfigManager.getInstance().mConfig;
        ApplicationProxy.getInstance().init(this, config.siteId, config.homeUrl);
        if (!TextUtils.isEmpty(config.shareConfig.weiXinId)) {
            mWxApi = WXAPIFactory.createWXAPI(this, config.shareConfig.weiXinId);
        }
    }
}
