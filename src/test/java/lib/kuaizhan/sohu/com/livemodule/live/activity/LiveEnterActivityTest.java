/*
 * Robolectric tests that open LiveEnterActivity against a local HTTP server and check what the
 * list, its buttons and its dialogs do with the server's answers. AppHost.start restarts that
 * server with the seeded state and signs in user 1, 2 or 3 through the cookie and the stored user
 * id. The activity's network work runs off the main thread, so each test waits with waitUntil,
 * which idles the main looper until a condition holds. Rows are checked by creating and binding a
 * view holder on the adapter directly rather than by reading laid-out children. Because every
 * restart reloads the seed, deletions and created streams last only until the next start call.
 */
package lib.kuaizhan.sohu.com.livemodule.live.activity;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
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
import org.robolectric.shadows.ShadowVideoView;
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
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;
import static standin.AppHost.row;
import static standin.AppHost.server;
import static standin.AppHost.start;
import static standin.AppHost.waitUntil;

@RunWith(RobolectricTestRunner.class)
public class LiveEnterActivityTest {
    private LiveEnterActivity activity;
    private XRecyclerView list;

    /**
     * Every test that needs the loaded list starts here, so the signed-in user is fixed before the
     * activity makes its first request.
     */
    private void open(int user) throws Exception {
        start(user);
        activity = Robolectric.setupActivity(LiveEnterActivity.class);
        list = activity.findViewById(R.id.recyclerView);
        // The first page is asked for at offset 0 and shown as nine rows; until it arrives the
        // adapter count is lower, and the tests below index rows up to 8.
        waitUntil(() -> list.getAdapter().getItemCount() == 9);
    }

    /**
     * Appends " hidden" when the view is not VISIBLE, so a hidden label still shows its text, and
     * an empty hidden label reads as " hidden".
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText() + (row.findViewById(id).getVisibility() == View.VISIBLE ? "" : " hidden");
    }

    private static String badges(View row) {
        // The three badge labels are joined in a fixed order, so an expected string such as "直播中回放
        // hidden无视频 hidden" means the first badge is visible and the other two are hidden.
        return text(row, R.id.live_list_item_type_1) + text(row, R.id.live_list_item_type_2) + text(row, R.id.live_list_item_type_3);
    }

    @Test
    public void listShowsStreamsWithBadgesAndDurations() throws Exception {
        open(1);
        // One holder is created by hand and rebound to several positions, so each bind has to set
        // visibility for both cases rather than rely on a fresh view.
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        View row = holder.itemView;
        list.getAdapter().bindViewHolder(holder, 0);
        assertEquals("周末徒步", text(row, R.id.live_list_item_title));
        assertEquals("直播中回放 hidden无视频 hidden", badges(row));
        // For this first row the time label is hidden and empty.
        assertEquals(" hidden", text(row, R.id.live_list_item_time));
        // s02, u1's running stream, is left out; the holder recycled from a live row shows the time again
        list.getAdapter().bindViewHolder(holder, 1);
        assertEquals("水彩入门", text(row, R.id.live_list_item_title));
        assertEquals("直播中 hidden回放无视频 hidden", badges(row));
        assertEquals("时长 01:35", text(row, R.id.live_list_item_time));
        list.getAdapter().bindViewHolder(holder, 3);
        assertEquals("直播中 hidden回放 hidden无视频", badges(row));
        // A duration of an hour or more gains an hour field (1:02:05), while a shorter one shows
        // two-digit minutes (01:35).
        assertEquals("时长 1:02:05", text(row(list, 2), R.id.live_list_item_time));
    }

    @Test
    public void scrollingToTheEndLoadsNextPageUntilEmpty() throws Exception {
        open(1);
        LinearLayoutManager rows = (LinearLayoutManager) list.getLayoutManager();
        // a page that fails to load is asked for again
        server.stop();
        list.smoothScrollToPosition(8);
        // mLoading is a private field of the list, read by reflection, so the wait ends only after
        // the failed request has been handled.
        waitUntil(() -> rows.findLastVisibleItemPosition() == 8 && !ReflectionHelpers.<Boolean>getField(list, "mLoading"));
        // The restart keeps the port, so the app's services still reach the server without being
        // rebuilt.
        start(1);
        // Load-more fires only when a scroll comes to rest at the last row, so the list is first
        // moved away from the end so that the next scroll can stop there again.
        list.scrollToPosition(0);
        waitUntil(() -> rows.findLastVisibleItemPosition() < 8);
        list.smoothScrollToPosition(8);
        // The second page adds two rows to the nine already shown.
        waitUntil(() -> list.getAdapter().getItemCount() == 11);
        assertEquals("读书会第二期", text(row(list, 10), R.id.live_list_item_title));
        list.smoothScrollToPosition(10);
        // The next request at the end returns an empty page, which should set the no-more flag and
        // leave the count at 11.
        waitUntil(() -> ReflectionHelpers.<Boolean>getField(list, "mNoMore"));
        assertEquals(11, list.getAdapter().getItemCount());
    }

    @Test
    public void siteWithoutLiveIsDeniedAndEmpty() throws Exception {
        start(1);
        // Set after start and before the activity is created, so the activity's first requests use
        // this site id instead of the seeded one.
        ApplicationProxy.getInstance().mSiteId = "1000000001";
        activity = Robolectric.setupActivity(LiveEnterActivity.class);
        // The activity is expected to finish on its own once the check for this site fails, and
        // the denial toast is read after that.
        waitUntil(activity::isFinishing);
        assertEquals(activity.getString(R.string.live_permission_deny), getTextOfLatestToast());
        waitUntil(() -> activity.findViewById(R.id.live_no_data).isShown());
    }

    @Test
    public void permittedUserStartsLive() throws Exception {
        open(1);
        View button = activity.findViewById(R.id.live_want_live);
        waitUntil(button::isShown);
        // The signed-in user's mobile number is saved to preferences before the start button
        // appears.
        assertEquals("13800001234", SharedPreferencesUtils.getString(activity, "key_live_user_mobile", null));
        button.performClick();
        Intent[] started = new Intent[1];
        // The array holds the intent because the lambda can only write to an effectively final
        // variable, and polling is needed because the activity is started only after the server
        // answers.
        waitUntil(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(LiveBeginActivity.class.getName(), started[0].getComponent().getClassName());
        assertEquals("new1", started[0].getStringExtra("streamName"));
        assertEquals(server.getUrl().replaceAll("http(.*):.*", "rtmp$1/live/new1"), started[0].getStringExtra("pushUrl"));
    }

    @Test
    public void deniedUserGetsNoStartButtonNorStream() throws Exception {
        open(2);
        // The preference defaults to true, so this waits until the denial has actually been stored
        // as false for this mobile number.
        waitUntil(() -> !SharedPreferencesUtils.getBoolean(activity, "phone_has_live_permission13900005678", true));
        assertFalse(activity.findViewById(R.id.live_want_live).isShown());
        // Clicking the hidden button anyway must produce the failure toast rather than start a
        // stream.
        activity.findViewById(R.id.live_want_live).performClick();
        waitUntil(() -> "获取信息失败，请重试".equals(getTextOfLatestToast()));
    }

    @Test
    public void userWithoutMobileIsTold() throws Exception {
        open(3);
        waitUntil(() -> activity.getString(R.string.live_mobile_null).equals(getTextOfLatestToast()));
    }

    @Test
    public void rowOpensPlayerWithItsData() throws Exception {
        open(1);
        row(list, 1).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("Mia", intent.<LiveData>getParcelableExtra(Constants.EXTRAK_KEY_LIVE_DATA).getUserInfo().nickyName);
        // Building PlayerActivity from the captured intent checks that the parcelled LiveData
        // carries everything the player needs.
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
        ViewGroup layout = (ViewGroup) ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("水彩入门", ((TextView) layout.getChildAt(0)).getText());
        ShadowVideoView video = shadowOf((VideoView) layout.getChildAt(1));
        // Server answers have {base} replaced with the server's own URL, so the expected video URL
        // follows whichever port the server is on.
        assertEquals(server.getUrl() + "/video/s03.mp4", video.getVideoURIString());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
    }

    private void click(String button) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ArrayList<View> found = new ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(found, button, View.FIND_VIEWS_WITH_TEXT);
        // FIND_VIEWS_WITH_TEXT matches text without regard to case and takes the first view found,
        // so the button label has to be unique in the dialog.
        found.get(0).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void longPressDeletesOnlyOwnStreams() throws Exception {
        open(1);
        row(list, 0).performLongClick();
        // Row 0 belongs to another user, so its long press only shows a toast and opens no dialog.
        assertEquals("你没有权限删除此直播活动", getTextOfLatestToast());
        View own = row(list, 2);
        // Bound now at position 6, before the deletion below shifts the rows up by one.
        View stale = row(list, 6);
        own.performLongClick();
        click("取消");
        own.performLongClick();
        click("确定");
        waitUntil(() -> list.getAdapter().getItemCount() == 8);
        assertEquals("试播", text(row(list, 2), R.id.live_list_item_title));
        // With the server stopped, the delete fails, and the row has to stay in the list.
        server.stop();
        row(list, 5).performLongClick();
        click("确定");
        waitUntil(() -> "删除失败".equals(getTextOfLatestToast()));
        assertEquals(8, list.getAdapter().getItemCount());
        // s08's row, bound before s04 went
        start(1);
        LiveApi.getInstance().getLiveService().deleteStream(ApplicationProxy.getInstance().mSiteId, "s08").execute();
        // The earlier failure toast is still the latest one, so without this reset the next wait
        // would pass at once.
        ShadowToast.reset();
        stale.performLongClick();
        click("确定");
        waitUntil(() -> "删除失败".equals(getTextOfLatestToast()));
        assertEquals(8, list.getAdapter().getItemCount());
        // The restart reloads the seed, which brings back s08 (and s04) on the server, so this
        // delete succeeds.
        start(1);
        stale.performLongClick();
        click("确定");
        waitUntil(() -> list.getAdapter().getItemCount() == 7);
        // The stale row was bound at position 6 but its stream now sits at 5; seeing the next
        // title here shows the removal followed the stream, not the old position.
        assertEquals("油画静物", text(row(list, 5), R.id.live_list_item_title));
    }

    @Test
    public void videoUploadRefreshesList() throws Exception {
        open(1);
        // Only the server loses the first stream; the list keeps showing it until the posted event
        // makes the activity load the list again.
        LiveApi.getInstance().getLiveService().deleteStream(ApplicationProxy.getInstance().mSiteId, "s01").execute();
        EventBus.getDefault().post(new VideoUploadSuccessEvent());
        waitUntil(() -> text(row(list, 0), R.id.live_list_item_title).equals("水彩入门"));
    }
}
