/*
 * Shows the liveTitle and liveMsg extras as two lines in a single TextView.
 */
package lib.kuaizhan.sohu.com.livemodule.live.activity;

import android.os.Bundle;
import android.widget.TextView;

import lib.kuaizhan.sohu.com.baselib.KuaizhanBaseActivity;

/**
 * 直播界面: 显示直播标题和简介. 向 pushUrl 推摄像头的流是设备的事, 这里不做.
 */
public class LiveActivity extends KuaizhanBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView textView = new TextView(this);
        // Title and message are joined by one newline, the format LiveBeginActivityTest checks.
        textView.setText(getIntent().getStringExtra("liveTitle") + "\n" + getIntent().getStringExtra("liveMsg"));
        setContentView(textView);
    }
}
