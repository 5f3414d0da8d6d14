/*
 * Wraps LiveApi calls for room permission checks, stream creation and scene settings: each method
 * builds the Retrofit call and enqueues it with the given ResultCallback, so results arrive
 * asynchronously and nothing is returned.
 */
package lib.kuaizhan.sohu.com.livemodule.live;

import lib.kuaizhan.sohu.com.baselib.ApplicationProxy;
import lib.kuaizhan.sohu.com.baselib.net.ResultCallback;
import lib.kuaizhan.sohu.com.livemodule.live.data.model.LiveStream;
import lib.kuaizhan.sohu.com.livemodule.live.data.model.ValidRoom;
import lib.kuaizhan.sohu.com.livemodule.live.service.api.LiveApi;

/**
 * 直播权限和开播的异步请求
 */
public class LiveRequestApi {
    private static final LiveRequestApi sInstance = new LiveRequestApi();

    public static LiveRequestApi getInstance() {
        return sInstance;
    }

    /**
     * Fetched on every call, so the first request is what creates LiveApi and fixes its base URL
     * from ApplicationProxy.
     */
    private LiveApi.LiveService service() {
        return LiveApi.getInstance().getLiveService();
    }

    public void checkSiteValid(String siteId, ResultCallback<ValidRoom> callback) {
        service().checkSiteValid(siteId).enqueue(callback);
    }

    public void checkUserValid(String siteId, String mobile, ResultCallback<ValidRoom> callback) {
        service().checkUserValid(siteId, mobile).enqueue(callback);
    }

    /**
     * 以当前登录用户的身份创建直播流
     */
    public void createLiveSteam(String siteId, ResultCallback<LiveStream> callback) {
        // The cookie is read at call time, so a login that updates mCookie applies to the next
        // stream created.
        service().createLiveStream(siteId, ApplicationProxy.getInstance().mCookie).enqueue(callback);
    }

    public void setSceneConfig(String siteId, String streamName, String title, String msg, ResultCallback<Void> callback) {
        service().setSceneConfig(siteId, streamName, title, msg).enqueue(callback);
    }
}
