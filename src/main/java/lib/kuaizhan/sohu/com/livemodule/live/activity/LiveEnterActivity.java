/*
 * Lists the live rooms of the current site in a pull-to-refresh list and shows a start button only
 * to users whose mobile the server accepts. At creation it registers with EventBus and checks that
 * the site may stream, closing if not. It then sets up the list, starts a refresh, and gets the
 * user's mobile from preferences or from the site's /club/apiv1/me endpoint. GetLiveDataTask
 * fetches pages at offsets stepping by 10 off the main thread, drops the user's own running room,
 * attaches cached or fetched owner profiles, and replaces or extends the adapter's data. The start
 * button creates a stream and passes its push URL and name to LiveBeginActivity.
 */
package lib.kuaizhan.sohu.com.livemodule.live.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;

import lib.kuaizhan.sohu.com.baselib.ApplicationProxy;
import lib.kuaizhan.sohu.com.baselib.KuaizhanBaseActivity;
import lib.kuaizhan.sohu.com.baselib.model.UserOtherInfo;
import lib.kuaizhan.sohu.com.baselib.net.ResultCallback;
import lib.kuaizhan.sohu.com.baselib.network.api.site.SiteApi;
import lib.kuaizhan.sohu.com.baselib.util.ACache;
import lib.kuaizhan.sohu.com.baselib.util.GsonHelper;
import lib.kuaizhan.sohu.com.baselib.util.SharedPreferencesUtils;
import lib.kuaizhan.sohu.com.baselib.util.StatusBarUtil;
import lib.kuaizhan.sohu.com.livemodule.R;
import lib.kuaizhan.sohu.com.livemodule.live.LiveRequestApi;
import lib.kuaizhan.sohu.com.livemodule.live.common.Constants;
import lib.kuaizhan.sohu.com.livemodule.live.adapter.LiveAdapter;

import lib.kuaizhan.sohu.com.livemodule.live.data.model.LiveData;
import lib.kuaizhan.sohu.com.livemodule.live.data.model.LiveStream;
import lib.kuaizhan.sohu.com.livemodule.live.data.model.LiveUserDetail;
import lib.kuaizhan.sohu.com.livemodule.live.data.model.ValidRoom;
import lib.kuaizhan.sohu.com.livemodule.live.event.VideoUploadSuccessEvent;
import lib.kuaizhan.sohu.com.livemodule.live.service.api.LiveApi;
import lib.kuaizhan.sohu.com.livemodule.live.util.LiveUtils;
import lib.kuaizhan.sohu.com.livemodule.live.util.ToastUtils;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 直播入口界面, 批量拉取站点id关联的直播间
 */
public class LiveEnterActivity extends KuaizhanBaseActivity{
    private static final String TAG = "LiveEnterActivity";
    private XRecyclerView mRecyclerView;
    private LiveAdapter mLiveAdapter;
    private TextView noDataView;
    //当前siteId
    private String siteId;
    //当前用户id
    private String userId;
    //开播按钮
    private ImageView startLive;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy; without it the bus would keep delivering to,
        // and holding, a finished activity.
        EventBus.getDefault().register(this);
        StatusBarUtil.setColorNoTranslucent(this,getResources().getColor(R.color.live_module_color_primary));
        setContentView(R.layout.activity_live_enter);
        siteId = ApplicationProxy.getInstance().mSiteId;
        checkSiteHasLivePermission();
        init();
    }

    /**
     * After a video upload the list reloads from the first page, since a refresh resets the shared
     * offset to 0.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(VideoUploadSuccessEvent event) {
        mRecyclerView.refresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void checkSiteHasLivePermission(){
        LiveRequestApi.getInstance().checkSiteValid(siteId, new ResultCallback<ValidRoom>() {
            @Override
            protected void onSuccess(ValidRoom data) {
                // Only an explicit false closes the screen; a null response or a failed call
                // leaves it open.
                if(data != null && !data.valid){
                    ToastUtils.showToast(LiveEnterActivity.this, R.string.live_permission_deny);
                    finish();
                }
            }
        });

    }

    private void init(){
        //各种UI元素的实例化
        noDataView = findViewById(R.id.live_no_data);
        noDataView.setVisibility(View.GONE);
        mRecyclerView = findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mLiveAdapter = new LiveAdapter(this);
        mRecyclerView.setAdapter(mLiveAdapter);
        mRecyclerView.setRefreshProgressStyle(0);
        mRecyclerView.setLoadingMoreProgressStyle(25);
        mRecyclerView.setArrowImageView(R.drawable.live_module_icon_down);
        //刷新事件监听
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Each pull starts a new task; the constructor runs here on the main thread and
                // updates the shared offset before the request.
                new GetLiveDataTask(new WeakReference<>(LiveEnterActivity.this),true).execute();
            }
            @Override
            public void onLoadMore() {
                new GetLiveDataTask(new WeakReference<>(LiveEnterActivity.this),false).execute();
            }
        });
        // Starts the first load at once, without waiting for a pull.
        mRecyclerView.refresh();

        //开播按钮的监听事件
        startLive = findViewById(R.id.live_want_live);
        startLive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPushUrl();
            }
        });
        // Runs after startLive is found above, because checkUser ends in showLiveButton, which
        // sets startLive's visibility.
        getUserInfo();
    }

    private void getPushUrl(){
        LiveRequestApi.getInstance().createLiveSteam(ApplicationProxy.getInstance().mSiteId, new ResultCallback<LiveStream>() {
            @Override
            protected void onSuccess(LiveStream data) {
                // The push URL and stream name are forwarded untouched; a null response shows a
                // retry toast and opens nothing.
                if(data != null){
                    String pushUrl = data.getPushUrl();
                    Intent intent = new Intent(LiveEnterActivity.this, LiveBeginActivity.class);
                    intent.putExtra("pushUrl", pushUrl);
                    intent.putExtra("streamName",data.getStreamName());
                    startActivity(intent);
                }else {
                    Toast.makeText(LiveEnterActivity.this, "获取信息失败，请重试",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void checkUser(final String usermobile) {
        LiveRequestApi.getInstance().checkUserValid(siteId, usermobile, new ResultCallback<ValidRoom>() {
            @Override
            protected void onSuccess(ValidRoom data) {
                if (data != null) {
                    // Stores the server's answer under the same key LiveBeginActivity reads before
                    // allowing a start, and shows or hides the button to match.
                    SharedPreferencesUtils.putBoolean(LiveEnterActivity.this, Constants.SP_PHONE_PREFIX + usermobile, data.valid);
                    showLiveButton(data.valid);
                }
            }
        });
    }


    private void showLiveButton(boolean isShow) {
        if (isShow) {
            startLive.setVisibility(View.VISIBLE);
        } else {
            startLive.setVisibility(View.GONE);
        }
    }


    /**
     * 获取当前用户详细信息并存入缓存
     */
    private void getUserInfo() {
        // Defaults to an empty string when no user id is stored.
        userId = SharedPreferencesUtils.getString(this, "user_id", "");
        // No callback is given, so nothing here waits on this call.
        LiveUtils.getUserInfo(userId, null);
        final String usermobile = SharedPreferencesUtils.getString(this, "key_live_user_mobile", null);

        // With no stored mobile it is fetched from the server; otherwise permission is checked at
        // once with the stored value.
        if (TextUtils.isEmpty(usermobile)) {
            //调接口获取用户信息, 为不阻塞主界面UI线程使用okhttp子线程异步请求
            if (!TextUtils.isEmpty(ApplicationProxy.getInstance().mHomeUrl)) {
                OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
                OkHttpClient http = httpClient.build();
                // The session cookie is sent so the endpoint can answer for the signed-in user.
                Request meRequest = new Request.Builder()
                        .addHeader("Cookie", ApplicationProxy.getInstance().mCookie)
                        .url(ApplicationProxy.getInstance().mHomeUrl + "/club/apiv1/me")
                        .build();
                final Call call = http.newCall(meRequest);
                call.enqueue(new okhttp3.Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        try {
                            // The body is read and parsed on OkHttp's worker thread; only the UI
                            // work below is moved to the main thread.
                            String data = response.body().string();
                            Gson gson = new Gson();
                            final LiveUserDetail userData = gson.fromJson(data, LiveUserDetail.class);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // A missing or empty mobile only shows a toast, so no
                                    // permission check runs and the button is never shown by this
                                    // path.
                                    if (userData != null && userData.mobile != null && !userData.mobile.equals("")) {
                                        checkUser(userData.mobile);
                                        // Saving the mobile lets later visits skip this request
                                        // and go straight to checkUser.
                                        SharedPreferencesUtils.putString(LiveEnterActivity.this, "key_live_user_mobile", userData.mobile);
                                    } else {
                                        ToastUtils.showToast(LiveEnterActivity.this, R.string.live_mobile_null);
                                    }
                                }
                            });

                        } catch (Exception e) {
                            // Any read or parse error is only printed; the user sees no message.
                            e.printStackTrace();
                        }
                    }
                });
            }
        } else {
            checkUser(usermobile);
        }
    }

    /**
     * 在子线程中加载直播列表, 完成后更新activity
     */
    private static class GetLiveDataTask extends AsyncTask<Void, Void, List<LiveData>> {
        /**
         * Static, so it is shared by all tasks and set in the constructor on the main thread. A
         * refresh resets it to 0, each load-more adds 10: 0, 10, 20, and a failed one takes its 10 back.
         */
        private static int offset = 0;
        // This task's page; a refresh started meanwhile resets offset, not this.
        private int mOffset;
        /**
         * A weak reference keeps a slow task from holding a closed activity; every stage checks it
         * for null.
         */
        private WeakReference<LiveEnterActivity> mTarget;
        private boolean isRefresh;

        public GetLiveDataTask(WeakReference<LiveEnterActivity> activity,boolean isRefresh) {
            this.mTarget = activity;
            this.isRefresh = isRefresh;
            if(isRefresh){
                offset = 0;
            }else {
                offset += 10;
            }
            mOffset = offset;
        }

        @Override
        protected void onPreExecute() {
            LiveEnterActivity target = mTarget.get();
            if(target != null) {
                if(isRefresh) {
                    //每次开始加载数据 应该让无数据的view消失
                    target.noDataView.setVisibility(View.GONE);
                }
            }
        }

        @Override
        protected List<LiveData> doInBackground(Void... params) {
            LiveEnterActivity target = mTarget.get();
            if (target == null) {
                return null;
            }else {
                String currentSiteId = target.siteId;
                // Read from the preferences: the userId field is set only after the first refresh starts.
                String currentUserId = LiveUtils.getUserId(target);
                try{
                    // Uses this task's own mOffset, so a refresh started while it runs does not
                    // change which page it asks for.
                    retrofit2.Call<List<LiveData>> call =  LiveApi.getInstance().getLiveService().getLiveList(currentSiteId, mOffset);
                    // A null body, such as from an error response, skips filtering and goes to the
                    // failure path in onPostExecute.
                    List<LiveData> data = call.execute().body();
                    if(data != null){
                        //删除当前用户正在直播间的数据
                        Iterator<LiveData> iterator = data.iterator();
                        while(iterator.hasNext()){
                            LiveData live = iterator.next();
                            // Removes a room only if its status is 1 and its owner is the current
                            // user; the same user's rooms with other statuses stay in the list.
                            if(live.getStatus() == 1 && live.getOwnerId().equals(currentUserId)){
                                iterator.remove();
                            }
                        }

                        for(LiveData item : data){
                            String userId = item.getOwnerId();
                            ACache aCache = ACache.get(ApplicationProxy.getInstance().getApplication());
                            UserOtherInfo userOtherInfo;
                            String userInfo = aCache.getAsString(userId);
                            // A cache miss costs a blocking profile request, and the result is
                            // cached for LiveUtils.USER_INFO_CACHE_TIME.
                            if(TextUtils.isEmpty(userInfo)) {
                                retrofit2.Call<UserOtherInfo> call2 = SiteApi.getInstance().getUserExtraInfo(item.getOwnerId());
                                userOtherInfo = call2.execute().body();
                                // The JSON is cached under the owner id.
                                aCache.put(userId, GsonHelper.getInstance().toJson(userOtherInfo), LiveUtils.USER_INFO_CACHE_TIME);
                            }else {
                                userOtherInfo = GsonHelper.getInstance().fromJson(userInfo, UserOtherInfo.class);
                            }
                            item.setUserInfo(userOtherInfo);
                        }
                    }
                    return data;
                }catch (IOException io){
                    io.printStackTrace();
                }
             }
            return null;
        }

        @Override
        protected void onPostExecute(List<LiveData> result) {
            LiveEnterActivity target = mTarget.get();
            if(target == null) {
                return;
            }else {
                if (result != null) {
                    // An empty page shows the no-data view on a refresh, and on a load-more tells
                    // the list there is nothing more to load.
                    if (result.size() == 0) {
                        if(isRefresh){
                            target.noDataView.setVisibility(View.VISIBLE);
                        }else {
                            target.mRecyclerView.setNoMore(true);
                        }
                    }
                    if (isRefresh) {
                        // A refresh replaces the adapter's data, while a load-more appends to it.
                        target.mLiveAdapter.setData(result);
                        target.mRecyclerView.refreshComplete();
                    }else {
                        target.mLiveAdapter.addData(result);
                        target.mRecyclerView.loadMoreComplete();
                    }
                }else {
                    // On failure the list is left as it was and the spinner is stopped.
                    if (isRefresh) {
                        target.mRecyclerView.refreshComplete();
                    }else {
                        // The offset is rolled back only if no later task has moved it. For
                        // example, a load-more at 20 that fails while offset is still 20 puts it
                        // back to 10, so the next pull asks for 20 again; if another load-more has
                        // already raised it to 30, it is left alone.
                        if (offset == mOffset) {
                            offset -= 10;
                        }
                        target.mRecyclerView.loadMoreComplete();
                    }
                }
            }
        }
    }
}
