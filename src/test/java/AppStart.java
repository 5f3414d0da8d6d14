/*
 * Runs the app's launcher activity under Robolectric and prints, for each loaded list row, the
 * visible texts among its title, three type labels and time, then whether the no-data view and the
 * start button are shown.
 */
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import lib.kuaizhan.sohu.com.livemodule.R;
import standin.AppHost;

/**
 * The README's start command: signed in as u1, the app opens its launcher activity against the server
 * stand-in and prints what the screen shows once the list has loaded.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        AppHost.start(1);
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The activity class comes from the manifest's launch intent, and setup() drives it
        // through create, start and resume.
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        XRecyclerView list = activity.findViewById(R.id.recyclerView);
        View startLive = activity.findViewById(R.id.live_want_live);
        // Printing waits until at least one row exists and the start button is shown, as both
        // appear only after loading.
        AppHost.waitUntil(() -> list.getAdapter().getItemCount() > 0 && startLive.isShown());
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = AppHost.row(list, i);
            String line = "";
            for (int id : new int[]{R.id.live_list_item_title, R.id.live_list_item_type_1,
                    R.id.live_list_item_type_2, R.id.live_list_item_type_3, R.id.live_list_item_time}) {
                // A view that is not VISIBLE adds nothing; each visible text is followed by two
                // spaces.
                line += row.findViewById(id).getVisibility() == View.VISIBLE ? ((TextView) row.findViewById(id)).getText() + "  " : "";
            }
            System.out.println(line);
        }
        // isShown is true only when the view and all its ancestors are visible and attached.
        System.out.println("no-data view shown: " + activity.findViewById(R.id.live_no_data).isShown()
                + "; start button shown: " + startLive.isShown());
    }
}
