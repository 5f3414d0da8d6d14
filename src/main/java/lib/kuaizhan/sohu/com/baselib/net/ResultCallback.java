/*
 * Adapts Retrofit's Callback: 2xx responses go to onSuccess with the parsed body, while non-2xx
 * responses are wrapped in HttpException and join network errors in onFailure; both defaults only
 * log.
 */
package lib.kuaizhan.sohu.com.baselib.net;

import lib.kuaizhan.sohu.com.baselib.util.LogUtils;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * 请求回调: 成功的响应体交给 onSuccess, 网络错误或错误状态码交给 onFailure
 */
public class ResultCallback<T> implements Callback<T> {
    private static final String TAG = "ResultCallback";

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (response.isSuccessful()) {
            // body() can be null for a successful response, for example on a Call<Void>.
            onSuccess(response.body());
        } else {
            onFailure(call, new HttpException(response));
        }
    }

    protected void onSuccess(T data) {
        LogUtils.i(TAG, "success: " + data);
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        LogUtils.i(TAG, "failure: " + t);
    }
}
