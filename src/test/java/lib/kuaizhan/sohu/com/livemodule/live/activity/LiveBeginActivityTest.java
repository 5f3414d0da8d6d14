/*
 * Drives LiveBeginActivity for a signed-in user: the character counters, the start flow that saves
 * the scene and opens LiveActivity, the permission toast, a failed save that keeps the form open,
 * closing from the toolbar, and caching of user info that arrives after the activity is destroyed.
 */
package lib.kuaizhan.sohu.com.livemodule.live.activity;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import lib.kuaizhan.sohu.com.baselib.ApplicationProxy;
import lib.kuaizhan.sohu.com.baselib.util.ACache;
import lib.kuaizhan.sohu.com.baselib.util.SharedPreferencesUtils;
import lib.kuaizhan.sohu.com.livemodule.R;
import lib.kuaizhan.sohu.com.livemodule.live.service.api.LiveApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.AppHost.server;
import static standin.AppHost.start;
import static standin.AppHost.waitUntil;

@RunWith(RobolectricTestRunner.class)
public class LiveBeginActivityTest {
    private LiveBeginActivity activity;

    /**
     * The form as LiveEnterActivity opens it for u1, with the permission it cached for u1's mobile.
     */
    private void open(String streamName, boolean permitted) throws Exception {
        start(1);
        SharedPreferencesUtils.putString(ApplicationProxy.getInstance().getApplication(), "key_live_user_mobile", "13800001234");
        // The permission flag is stored under phone_has_live_permission followed by the mobile, so
        // both keys must use the same number.
        SharedPreferencesUtils.putBoolean(ApplicationProxy.getInstance().getApplication(), "phone_has_live_permission13800001234", permitted);
        Intent intent = new Intent().putExtra("pushUrl", "rtmp://push").putExtra("streamName", streamName);
        // setup() runs create, start and resume, so the form is showing before the test types.
        activity = Robolectric.buildActivity(LiveBeginActivity.class, intent).setup().get();
    }

    private TextView view(int id) {
        return activity.findViewById(id);
    }

    @Test
    public void formSavesSceneAndOpensLive() throws Exception {
        open("s08", true);
        view(R.id.et_msg).setText("一起读书");
        // Counters show length over limit: 4 characters of 500 for the message, then 2 of 30 for
        // the title.
        assertEquals("4/500", view(R.id.tv_msg_num).getText().toString());
        view(R.id.et_title).setText("新书");
        assertEquals("2/30", view(R.id.tv_title_num).getText().toString());
        // With the title emptied, the saved scene name checked below is 主播1234的直播活动, which carries
        // the last four digits of 13800001234.
        view(R.id.et_title).setText("");
        waitUntil(() -> ((ImageView) activity.findViewById(R.id.iv_background)).getDrawable() != null);
        view(R.id.bt_start).performClick();
        waitUntil(activity::isFinishing);
        // The intent started from the form must carry the same pushUrl and streamName it was
        // opened with.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(LiveActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("rtmp://push", intent.getStringExtra("pushUrl"));
        assertEquals("s08", intent.getStringExtra("streamName"));
        // execute() runs the list request synchronously, and the scene name is read back from
        // index 7 of the list at offset 0.
        assertEquals("主播1234的直播活动", LiveApi.getInstance().getLiveService()
                .getLiveList(ApplicationProxy.getInstance().mSiteId, 0).execute().body().get(7).getSceneName());
        ViewGroup content = Robolectric.buildActivity(LiveActivity.class, intent).setup().get().findViewById(android.R.id.content);
        // LiveActivity built from that intent shows title and message separated by one newline.
        assertEquals("主播1234的直播活动\n一起读书", ((TextView) content.getChildAt(0)).getText().toString());
    }

    @Test
    public void formStaysWithoutPermissionOrSaveAndBackCloses() throws Exception {
        open("gone", false);
        view(R.id.bt_start).performClick();
        // Without the stored flag the click only gives this toast.
        assertEquals("抱歉，您没有直播权限", ShadowToast.getTextOfLatestToast());
        // The flag is set after the activity exists and the next click gets past the check, so the
        // flag is read at click time.
        SharedPreferencesUtils.putBoolean(activity, "phone_has_live_permission13800001234", true);
        view(R.id.bt_start).performClick();
        // With stream name gone the save ends in a log entry under tag LiveBeginActivity, and the
        // form neither finishes nor starts another activity.
        waitUntil(() -> !ShadowLog.getLogsForTag("LiveBeginActivity").isEmpty());
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // Clicking every toolbar child reaches the navigation button without knowing its index;
        // afterwards the activity is finishing.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            toolbar.getChildAt(i).performClick();
        }
        assertTrue(activity.isFinishing());
        // closed before u2's info arrives, which the server's lock holds back
        SharedPreferencesUtils.putString(activity, "user_id", "u2");
        // Holding server's monitor through create and destroy keeps u2's response from completing
        // until the activity is gone; the wait then shows the response still gets cached.
        synchronized (server) {
            Robolectric.buildActivity(LiveBeginActivity.class).setup().destroy();
        }
        waitUntil(() -> ACache.get(activity).getAsString("u2") != null);
    }
}
