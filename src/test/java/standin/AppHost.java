package standin;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import lib.kuaizhan.sohu.com.baselib.ApplicationProxy;
import lib.kuaizhan.sohu.com.baselib.util.SharedPreferencesUtils;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part in tests and the start command: the server stand-in, a signed-in user and the main
 * looper run while the app waits on the network.
 */
public class AppHost {
    public static StandInServer server;

    /**
     * Starts the stand-in anew with the seed's state, on the port the app's services already point at.
     */
    public static void start(int user) throws Exception {
        if (server != null) {
            server.stop();
        }
        server = new StandInServer(server == null ? 0 : Integer.parseInt(server.getUrl().replaceAll(".*:", "")));
        ApplicationProxy.getInstance().mHomeUrl = server.getUrl();
        ApplicationProxy.getInstance().mCookie = "session=c0ffee0" + user;
        SharedPreferencesUtils.putString(ApplicationProxy.getInstance().getApplication(), "user_id", "u" + user);
    }

    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        boolean done = condition.getAsBoolean();
        for (int i = 0; i < 1000 && !done; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
            done = condition.getAsBoolean();
        }
        assertTrue(done);
    }

    public static View row(RecyclerView list, int i) {
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(holder, i);
        return holder.itemView;
    }
}
