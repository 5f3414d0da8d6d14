package lib.kuaizhan.sohu.com.livemodule.live.activity;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;

import lib.kuaizhan.sohu.com.baselib.ApplicationProxy;
import lib.kuaizhan.sohu.com.baselib.util.SharedPreferencesUtils;
import lib.kuaizhan.sohu.com.livemodule.R;
import lib.kuaizhan.sohu.com.livemodule.live.common.Constants;
import lib.kuaizhan.sohu.com.livemodule.live.data.model.LiveData;
import lib.kuaizhan.sohu.com.livemodule.live.event.VideoUploadSuccessEvent;
import lib.kuaizhan.sohu.com.livemodule.live.service.api.LiveApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.AppHost.row;
import static standin.AppHost.server;
import static standin.AppHost.start;
import static standin.AppHost.waitUntil;

@RunWith(RobolectricTestRunner.class)
public class LiveEnterActivityTest {
    private LiveEnterActivity activity;
    private XRecyclerView list;

    private void open(int user, int rows) throws Exception {
        start(user);
        activity = Robolectric.setupActivity(LiveEnterActivity.class);
        list = activity.findViewById(R.id.recyclerView);
        waitUntil(() -> list.getAdapter().getItemCount() == rows);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void assertShown(View row, int id, int visibility) {
        assertEquals(visibility, row.findViewById(id).getVisibility());
    }

    @Test
    public void listShowsStreamsWithBadgesAndDurations() throws Exception {
        open(1, 9);
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        View row = holder.itemView;
        list.getAdapter().bindViewHolder(holder, 0);
        assertEquals("周末徒步", text(row, R.id.live_list_item_title));
        assertShown(row, R.id.live_list_item_type_1, View.VISIBLE);
        assertShown(row, R.id.live_list_item_time, View.GONE);
        // s02, the signed-in user's running stream, is left out; the recycled holder shows time again
        list.getAdapter().bindViewHolder(holder, 1);
        assertEquals("水彩入门", text(row, R.id.live_list_item_title));
        assertShown(row, R.id.live_list_item_type_2, View.VISIBLE);
        assertShown(row, R.id.live_list_item_type_1, View.GONE);
        assertShown(row, R.id.live_list_item_time, View.VISIBLE);
        assertEquals("时长 01:35", text(row, R.id.live_list_item_time));
        list.getAdapter().bindViewHolder(holder, 3);
        assertShown(row, R.id.live_list_item_type_3, View.VISIBLE);
        assertShown(row, R.id.live_list_item_type_2, View.GONE);
        assertEquals("时长 00:12", text(row, R.id.live_list_item_time));
        assertEquals("时长 1:02:05", text(row(list, 2), R.id.live_list_item_time));
    }

    @Test
    public void scrollingToTheEndLoadsNextPageUntilEmpty() throws Exception {
        open(1, 9);
        list.smoothScrollToPosition(8);
        waitUntil(() -> list.getAdapter().getItemCount() == 11);
        assertEquals("读书会第二期", text(row(list, 10), R.id.live_list_item_title));
        list.smoothScrollToPosition(10);
        waitUntil(() -> ReflectionHelpers.<Boolean>getField(list, "mNoMore"));
        assertEquals(11, list.getAdapter().getItemCount());
    }

    @Test
    public void siteWithoutLiveIsDeniedAndEmpty() throws Exception {
        start(1);
        ApplicationProxy.getInstance().mSiteId = "1000000001";
        activity = Robolectric.setupActivity(LiveEnterActivity.class);
        waitUntil(() -> activity.isFinishing());
        assertEquals(activity.getString(R.string.live_permission_deny), ShadowToast.getTextOfLatestToast());
        waitUntil(() -> activity.findViewById(R.id.live_no_data).getVisibility() == View.VISIBLE);
    }

    @Test
    public void permittedUserStartsLive() throws Exception {
        open(1, 9);
        View button = activity.findViewById(R.id.live_want_live);
        waitUntil(() -> button.getVisibility() == View.VISIBLE);
        assertEquals("13800001234", SharedPreferencesUtils.getString(activity, "key_live_user_mobile", null));
        assertTrue(SharedPreferencesUtils.getBoolean(activity, "phone_has_live_permission13800001234", false));
        button.performClick();
        Intent[] started = new Intent[1];
        waitUntil(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(LiveBeginActivity.class.getName(), started[0].getComponent().getClassName());
        assertEquals("new1", started[0].getStringExtra("streamName"));
        assertTrue(started[0].getStringExtra("pushUrl").endsWith("/live/new1"));
    }

    @Test
    public void deniedUserGetsNoStartButtonNorStream() throws Exception {
        open(2, 9);
        waitUntil(() -> !SharedPreferencesUtils.getBoolean(activity, "phone_has_live_permission13900005678", true));
        assertEquals(View.GONE, activity.findViewById(R.id.live_want_live).getVisibility());
        activity.findViewById(R.id.live_want_live).performClick();
        waitUntil(() -> "获取信息失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void userWithoutMobileIsTold() throws Exception {
        open(3, 9);
        waitUntil(() -> activity.getString(R.string.live_mobile_null).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void rowOpensPlayerWithItsData() throws Exception {
        open(1, 9);
        row(list, 1).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        LiveData data = intent.getParcelableExtra(Constants.EXTRAK_KEY_LIVE_DATA);
        assertEquals("Mia", data.getUserInfo().nickyName);
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
        View root = player.findViewById(android.R.id.content);
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, "水彩入门", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
        VideoView video = (VideoView) ((android.view.ViewGroup) found.get(0).getParent()).getChildAt(1);
        assertEquals(server.getUrl() + "/video/s03.mp4", shadowOf(video).getVideoURIString());
    }

    private void click(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ArrayList<View> found = new ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void longPressDeletesOnlyOwnStreams() throws Exception {
        open(1, 9);
        row(list, 0).performLongClick();
        assertEquals("你没有权限删除此直播活动", ShadowToast.getTextOfLatestToast());
        View own = row(list, 2);
        own.performLongClick();
        click("取消");
        own.performLongClick();
        click("确定");
        waitUntil(() -> list.getAdapter().getItemCount() == 8);
        assertEquals("试播", text(row(list, 2), R.id.live_list_item_title));
        server.stop();
        own = row(list, 5);
        own.performLongClick();
        click("确定");
        waitUntil(() -> "删除失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(8, list.getAdapter().getItemCount());
    }

    @Test
    public void videoUploadRefreshesList() throws Exception {
        open(1, 9);
        LiveApi.getInstance().getLiveService().deleteStream(ApplicationProxy.getInstance().mSiteId, "s01").execute();
        EventBus.getDefault().post(new VideoUploadSuccessEvent());
        // s11 moves up to the first page in its place
        waitUntil(() -> text(row(list, 0), R.id.live_list_item_title).equals("水彩入门"));
        assertEquals("色彩练习", text(row(list, 8), R.id.live_list_item_title));
    }
}
