/*
 * Reads a LiveData parcel from the intent, lays out its scene name above a VideoView, and starts
 * playback only when the item has a video URL.
 */
package lib.kuaizhan.sohu.com.livemodule.live.activity;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import lib.kuaizhan.sohu.com.baselib.KuaizhanBaseActivity;
import lib.kuaizhan.sohu.com.livemodule.live.common.Constants;
import lib.kuaizhan.sohu.com.livemodule.live.data.model.LiveData;

/**
 * 直播详情: 显示标题并播放视频
 */
public class PlayerActivity extends KuaizhanBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra must be present, since liveData is dereferenced without a check.
        LiveData liveData = getIntent().getParcelableExtra(Constants.EXTRAK_KEY_LIVE_DATA);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText(liveData.getSceneName());
        layout.addView(title);
        VideoView videoView = new VideoView(this);
        layout.addView(videoView);
        setContentView(layout);
        // With a null or empty URL the VideoView is still added but stays idle.
        if (!TextUtils.isEmpty(liveData.getVideoUrl())) {
            videoView.setVideoURI(Uri.parse(liveData.getVideoUrl()));
            videoView.start();
        }
    }
}
