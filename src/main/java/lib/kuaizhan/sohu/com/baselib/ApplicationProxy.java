/*
 * Holds values the base library reads from anywhere: init() stores the application, site id and
 * home URL, and mCookie is what createLiveSteam sends as its Cookie header.
 */
package lib.kuaizhan.sohu.com.baselib;

import android.app.Application;

/**
 * 壳应用交给基础库的全局信息: 应用、站点 id、站点地址及登录 cookie
 */
public class ApplicationProxy {
    /**
     * Created eagerly, so getInstance() never returns null, but its fields stay null until init()
     * runs.
     */
    private static final ApplicationProxy sInstance = new ApplicationProxy();

    private Application mApplication;
    public String mSiteId;
    public String mHomeUrl;
    //登录后的会话 cookie
    public String mCookie;

    public static ApplicationProxy getInstance() {
        return sInstance;
    }

    public void init(Application application, String siteId, String homeUrl) {
        mApplication = application;
        mSiteId = siteId;
        mHomeUrl = homeUrl;
    }

    public Application getApplication() {
        return mApplication;
    }
}
