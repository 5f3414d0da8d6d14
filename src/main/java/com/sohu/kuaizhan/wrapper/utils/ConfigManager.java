/*
 * Loads config.json from assets once, on the first getInstance() call, by parsing it with the
 * shared Gson into a Config that the singleton then keeps.
 */
package com.sohu.kuaizhan.wrapper.utils;

import com.sohu.kuaizhan.wrapper.KZApplication;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

import lib.kuaizhan.sohu.com.baselib.util.GsonHelper;

/**
 * 应用配置, 读自 assets 里的 config.json
 */
public class ConfigManager {
    private static ConfigManager sInstance;

    public Config mConfig;

    public static class Config {
        public String siteId;
        //站点地址, 应用的所有请求都发往这里
        public String homeUrl;
        public ShareConfig shareConfig;
    }

    public static class ShareConfig {
        public String weiXinId;
    }

    private ConfigManager() {
        // try-with-resources closes the reader, and the asset stream under it, whether parsing
        // succeeds or fails.
        try (Reader reader = new InputStreamReader(KZApplication.getInstance().getAssets().open("config.json"), "UTF-8")) {
            mConfig = GsonHelper.getInstance().fromJson(reader, Config.class);
        } catch (IOException e) {
            // A missing or unreadable file becomes an unchecked exception, so the first
            // getInstance() fails instead of leaving mConfig null.
            throw new IllegalStateException("config.json", e);
        }
    }

    /**
     * synchronized so that two first callers cannot both run the constructor and read the file
     * twice.
     */
    public static synchronized ConfigManager getInstance() {
        if (sInstance == null) {
            sInstance = new ConfigManager();
        }
        return sInstance;
    }
}
