/*
 * Declares the live endpoints as a Retrofit interface and builds one implementation on the first
 * getInstance() call, with the site home URL as base and Gson converting bodies; LiveRequestApi
 * and tests obtain calls through getLiveService() and either enqueue or execute them.
 */
package lib.kuaizhan.sohu.com.livemodule.live.service.api;

import java.util.List;

import lib.kuaizhan.sohu.com.baselib.ApplicationProxy;
import lib.kuaizhan.sohu.com.baselib.util.GsonHelper;
import lib.kuaizhan.sohu.com.livemodule.live.data.model.LiveData;
import lib.kuaizhan.sohu.com.livemodule.live.data.model.LiveStream;
import lib.kuaizhan.sohu.com.livemodule.live.data.model.ValidRoom;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * 直播服务接口, 地址取自 ApplicationProxy 的站点地址
 */
public class LiveApi {
    private static LiveApi sInstance;
    private final LiveService mLiveService;

    public interface LiveService {
        /**
         * 每页 10 条
         */
        @GET("live/sites/{siteId}/streams")
        Call<List<LiveData>> getLiveList(@Path("siteId") String siteId, @Query("offset") int offset);

        @DELETE("live/sites/{siteId}/streams/{streamName}")
        Call<Object> deleteStream(@Path("siteId") String siteId, @Path("streamName") String streamName);

        @GET("live/sites/{siteId}/valid")
        Call<ValidRoom> checkSiteValid(@Path("siteId") String siteId);

        @GET("live/sites/{siteId}/users/{mobile}/valid")
        Call<ValidRoom> checkUserValid(@Path("siteId") String siteId, @Path("mobile") String mobile);

        /**
         * The session cookie is passed as an explicit Cookie header, so the caller must supply it
         * on each call.
         */
        @POST("live/sites/{siteId}/streams")
        Call<LiveStream> createLiveStream(@Path("siteId") String siteId, @Header("Cookie") String cookie);

        /**
         * Sends title and msg as a form-encoded PUT body; with Void the response body is
         * discarded.
         */
        @FormUrlEncoded
        @PUT("live/sites/{siteId}/streams/{streamName}/scene")
        Call<Void> setSceneConfig(@Path("siteId") String siteId, @Path("streamName") String streamName,
                                  @Field("title") String title, @Field("msg") String msg);
    }

    /**
     * The base URL is fixed at construction, so ApplicationProxy.init must have run first; the
     * appended slash keeps relative paths such as live/sites/... under the site address.
     */
    private LiveApi() {
        mLiveService = new Retrofit.Builder()
                .baseUrl(ApplicationProxy.getInstance().mHomeUrl + "/")
                .addConverterFactory(GsonConverterFactory.create(GsonHelper.getInstance()))
                .build().create(LiveService.class);
    }

    /**
     * synchronized guards the lazy creation so concurrent first calls build a single client.
     */
    public static synchronized LiveApi getInstance() {
        if (sInstance == null) {
            sInstance = new LiveApi();
        }
        return sInstance;
    }

    public LiveService getLiveService() {
        return mLiveService;
    }
}
