/*
 * Lets a user enter a title and a description before going live. It takes the push URL and stream
 * name from the intent, the site id, the user id and the stored mobile, shows the user's large
 * avatar blurred as the background, and counts typed characters. On start it checks a stored
 * permission flag keyed by mobile and uploads the title and message with the site and stream. On
 * success it opens LiveActivity with the same stream data plus the texts, then closes itself.
 */
package lib.kuaizhan.sohu.com.livemodule.live.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import lib.kuaizhan.sohu.com.baselib.ApplicationProxy;
import lib.kuaizhan.sohu.com.baselib.model.UserOtherInfo;
import lib.kuaizhan.sohu.com.baselib.net.ResultCallback;
import lib.kuaizhan.sohu.com.baselib.util.SharedPreferencesUtils;
import lib.kuaizhan.sohu.com.baselib.util.StatusBarUtil;
import lib.kuaizhan.sohu.com.livemodule.R;
import lib.kuaizhan.sohu.com.livemodule.live.LiveRequestApi;
import lib.kuaizhan.sohu.com.livemodule.live.common.Constants;
import lib.kuaizhan.sohu.com.livemodule.live.util.BlurTransformation;
import lib.kuaizhan.sohu.com.livemodule.live.util.LiveUtils;

import retrofit2.Call;

public class LiveBeginActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = "LiveBeginActivity";

    private EditText mEtTitle;
    private EditText mEtMsg;
    private ImageView mIvBackGround;

    private Toolbar mToolbar;
    private TextView mTvTitleNum, mTvMsgNum;

    private LinearLayout llLayout;

    private String pushUrl;
    private String streamName;
    private String sSiteId;
    private String sUserId;
    private String sUserMobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_record_msg);
        // From API 19 the status bar is made translucent, so content would draw beneath it; the
        // top margin pushes the layout down by the status bar height.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            llLayout = findViewById(R.id.ll_layout);
            // The cast requires ll_layout's parent in the layout to be a RelativeLayout.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) llLayout.getLayoutParams();
            layoutParams.topMargin = StatusBarUtil.getStatusBarHeight(this);
            llLayout.setLayoutParams(layoutParams);
        }

        sSiteId = ApplicationProxy.getInstance().mSiteId;
        sUserId = LiveUtils.getUserId(this);
        // This mobile is saved by LiveEnterActivity once fetched; it is null if it was never
        // stored.
        sUserMobile = SharedPreferencesUtils.getString(this, "key_live_user_mobile", null);

        pushUrl = getIntent().getStringExtra("pushUrl");
        streamName = getIntent().getStringExtra("streamName");

        intiView();

        // Posting defers the profile fetch until the current main-thread work, onCreate included,
        // has finished.
        mIvBackGround.post(new Runnable() {
            @Override
            public void run() {
                LiveUtils.getUserInfo(sUserId, new LiveUtils.UserInfoCallBack() {
                    @Override
                    public void onGetUserInfo(UserOtherInfo userInfo) {
                        // Glide refuses a load for a form closed before the answer came.
                        if (isDestroyed()) {
                            return;
                        }
                        // Only the large avatar URL is used, blurred with a radius argument of 15.
                        Glide.with(LiveBeginActivity.this).load(userInfo.avatar.large)
                                .bitmapTransform(new BlurTransformation(LiveBeginActivity.this, 15))
                                .into(mIvBackGround);
                    }
                });
            }
        });
    }

    /**
     * Looks up the views, wires the toolbar back arrow to finish, and attaches the start button
     * and the two character counters.
     */
    private void intiView() {
        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        mToolbar.setNavigationIcon(R.drawable.live_bt_back);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mEtTitle = findViewById(R.id.et_title);
        mEtMsg = findViewById(R.id.et_msg);

        findViewById(R.id.bt_start).setOnClickListener(this);
        mIvBackGround = findViewById(R.id.iv_background);

        mTvTitleNum = findViewById(R.id.tv_title_num);
        mTvMsgNum = findViewById(R.id.tv_msg_num);

        mEtTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the current length against 30, for example 12 characters gives "12/30";
                // this watcher only displays the count and never trims the text.
                mTvTitleNum.setText(mEtTitle.getText().length() + "/30");
            }
        });
        mEtMsg.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same counter for the description, against 500.
                mTvMsgNum.setText(mEtMsg.getText().length() + "/500");
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.bt_start) {
            verifyMsg();
        }
    }

    private void verifyMsg() {
        // The flag is written by LiveEnterActivity.checkUser under SP_PHONE_PREFIX plus the mobile
        // and defaults to false. If that check has not stored a result yet, or the mobile is null
        // (concatenated as "null"), starting is refused.
        boolean isAbleLive = SharedPreferencesUtils.getBoolean(this, Constants.SP_PHONE_PREFIX + sUserMobile, false);

        if (!isAbleLive) {
            Toast.makeText(this, "抱歉，您没有直播权限", Toast.LENGTH_SHORT).show();
            return;
        }

        String tempTitle = mEtTitle.getText().toString();
        if (TextUtils.isEmpty(tempTitle)) {
            // An empty title becomes a default built from characters 7 to 10 of the mobile; for an
            // 11-character mobile "01234567890" that is "7890".
            tempTitle = "主播" + sUserMobile.substring(7, 11) + "的直播活动";
        }
        // Final copies are needed because the anonymous callback below reads them.
        final String title = tempTitle;
        final String msg = mEtMsg.getText().toString();

        // Saves the title and message against this site and stream on the server before moving on,
        // so the live screen starts only after the upload succeeds.
        LiveRequestApi.getInstance().setSceneConfig(sSiteId, streamName, tempTitle, msg, new ResultCallback<Void>() {
            @Override
            protected void onSuccess(Void data) {
                super.onSuccess(data);
                // Passes along the same push URL and stream name received from LiveEnterActivity,
                // then finishes so Back does not return to this form.
                Intent intent = new Intent(LiveBeginActivity.this, LiveActivity.class);
                intent.putExtra("pushUrl", pushUrl);
                intent.putExtra("streamName", streamName);
                intent.putExtra("liveTitle", title);
                intent.putExtra("liveMsg", msg);
                startActivity(intent);
                finish();
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                super.onFailure(call, t);
                Log.d(TAG, "信息上传失败");
            }
        });
    }
}
