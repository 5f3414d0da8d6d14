/*
 * Helpers for the live module: the stored user id, cached lookup of user info, and duration text.
 */
package lib.kuaizhan.sohu.com.livemodule.live.util;

import android.content.Context;
import android.text.TextUtils;

import java.util.Locale;

import lib.kuaizhan.sohu.com.baselib.ApplicationProxy;
import lib.kuaizhan.sohu.com.baselib.model.UserOtherInfo;
import lib.kuaizhan.sohu.com.baselib.net.ResultCallback;
import lib.kuaizhan.sohu.com.baselib.network.api.site.SiteApi;
import lib.kuaizhan.sohu.com.baselib.util.ACache;
import lib.kuaizhan.sohu.com.baselib.util.GsonHelper;
import lib.kuaizhan.sohu.com.baselib.util.SharedPreferencesUtils;

public class LiveUtils {
    //用户信息的缓存时间, 秒
    public static final int USER_INFO_CACHE_TIME = 20;

    public interface UserInfoCallBack {
        void onGetUserInfo(UserOtherInfo userInfo);
    }

    /**
     * 登录时存下的当前用户 id
     */
    public static String getUserId(Context context) {
        // Returns an empty string when no id has been stored.
        return SharedPreferencesUtils.getString(context, "user_id", "");
    }

    /**
     * 先取缓存, 没有再请求接口并缓存; callback 可为 null
     */
    public static void getUserInfo(final String userId, final UserInfoCallBack callBack) {
        // A new ACache is made on each call; entries are shared through the files in the cache
        // directory, not through the object.
        final ACache aCache = ACache.get(ApplicationProxy.getInstance().getApplication());
        String userInfo = aCache.getAsString(userId);
        // TextUtils.isEmpty treats a missing or expired entry (null) and an empty string alike as
        // a miss.
        if (!TextUtils.isEmpty(userInfo)) {
            if (callBack != null) {
                // On a hit the callback runs synchronously on the calling thread; on a miss it
                // runs later from Retrofit's callback.
                callBack.onGetUserInfo(GsonHelper.getInstance().fromJson(userInfo, UserOtherInfo.class));
            }
            return;
        }
        // A failed request only logs through ResultCallback, and callBack is then never invoked.
        SiteApi.getInstance().getUserExtraInfo(userId).enqueue(new ResultCallback<UserOtherInfo>() {
            @Override
            protected void onSuccess(UserOtherInfo data) {
                // The response is cached as JSON for USER_INFO_CACHE_TIME seconds, so lookups
                // within 20 s skip the network.
                aCache.put(userId, GsonHelper.getInstance().toJson(data), USER_INFO_CACHE_TIME);
                if (callBack != null) {
                    callBack.onGetUserInfo(data);
                }
            }
        });
    }

    /**
     * 时长文字, 如 01:35, 1:02:05
     */
    public static String millisToString(long millis) {
        // Integer division drops partial seconds: 3725000 ms gives 3725 s, one hour, 3725/60%60 =
        // 2 minutes and 5 seconds, so 1:02:05; 95000 ms has zero hours and gives 01:35.
        long seconds = millis / 1000;
        long hours = seconds / 3600;
        if (hours > 0) {
            // Hours are not zero-padded; under an hour both fields are two digits.
            return String.format(Locale.US, "%d:%02d:%02d", hours, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
