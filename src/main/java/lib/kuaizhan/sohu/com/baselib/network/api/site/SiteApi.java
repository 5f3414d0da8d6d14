/*
 * Builds one Retrofit client for site endpoints on the first getInstance() call, using the home
 * URL held by ApplicationProxy and Gson conversion; getUserExtraInfo returns an unstarted Call
 * that callers enqueue or execute.
 */
package lib.kuaizhan.sohu.com.baselib.network.api.site;

import lib.kuaizhan.sohu.com.baselib.ApplicationProxy;
import lib.kuaizhan.sohu.com.baselib.model.UserOtherInfo;
import lib.kuaizhan.sohu.com.baselib.util.GsonHelper;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Path;

/**
 * 站点接口, 地址取自 ApplicationProxy 的站点地址
 */
public class SiteApi {
    private static SiteApi sInstance;
    private final SiteService mService;

    interface SiteService {
        @GET("club/apiv1/users/{userId}/extra")
        Call<UserOtherInfo> getUserExtraInfo(@Path("userId") String userId);
    }

    /**
     * The base URL is read once here, so ApplicationProxy.init must run before the first
     * getInstance(); the trailing slash lets the relative path club/apiv1/... resolve under the
     * site address.
     */
    private SiteApi() {
        mService = new Retrofit.Builder()
                .baseUrl(ApplicationProxy.getInstance().mHomeUrl + "/")
                .addConverterFactory(GsonConverterFactory.create(GsonHelper.getInstance()))
                .build().create(SiteService.class);
    }

    public static synchronized SiteApi getInstance() {
        if (sInstance == null) {
            sInstance = new SiteApi();
        }
        return sInstance;
    }

    public Call<UserOtherInfo> getUserExtraInfo(String userId) {
        return mService.getUserExtraInfo(userId);
    }
}
