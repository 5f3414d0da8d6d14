/*
 * Tests base rules: UserOtherInfo's JSON mapping, parcel round trip and equality, ACache expiry,
 * and millisToString formatting.
 */
package lib.kuaizhan.sohu.com.baselib;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import lib.kuaizhan.sohu.com.baselib.model.UserOtherInfo;
import lib.kuaizhan.sohu.com.baselib.util.ACache;
import lib.kuaizhan.sohu.com.baselib.util.GsonHelper;
import lib.kuaizhan.sohu.com.livemodule.live.util.LiveUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    private static final String USER = "{\"_id\":\"u1\",\"nick\":\"小林\",\"signature\":\"hi\",\"mobile\":\"138\","
            + "\"avatar\":{\"large\":\"l\",\"mid\":\"m\",\"tiny\":\"t\"}}";

    private static UserOtherInfo user(String json) {
        return GsonHelper.getInstance().fromJson(json, UserOtherInfo.class);
    }

    @Test
    public void userOtherInfoMapsKeysParcelsAndComparesWithoutMobile() {
        UserOtherInfo info = user(USER);
        // JSON key _id maps to userId and nick to nickyName.
        assertEquals("u1", info.userId);
        assertEquals("小林", info.nickyName);
        assertEquals("t", info.avatar.tiny);
        Parcel parcel = Parcel.obtain();
        info.writeToParcel(parcel, 0);
        // The parcel must be rewound to position 0 before reading back what was just written.
        parcel.setDataPosition(0);
        UserOtherInfo copy = UserOtherInfo.CREATOR.createFromParcel(parcel);
        assertEquals(info, copy);
        assertEquals("138", copy.mobile);
        assertEquals("l", copy.avatar.large);
        // Equality ignores mobile: changing 138 to 139 keeps the objects equal, while a different
        // nick, a different avatar mid URL or a missing signature makes them unequal.
        assertEquals(info, user(USER.replace("138", "139")));
        assertNotEquals(info, user(USER.replace("小林", "阿杰")));
        assertNotEquals(info, user(USER.replace("\"m\"", "\"x\"")));
        assertNotEquals(info, user(USER.replace("\"signature\":\"hi\",", "")));
        // Two objects with only _id set and every other field null still compare equal.
        assertEquals(user("{\"_id\":\"u1\"}"), user("{\"_id\":\"u1\"}"));
    }

    @Test
    public void cacheEntryExpires() throws InterruptedException {
        ACache cache = ACache.get(ApplicationProxy.getInstance().getApplication());
        // One second of life; the 1100 ms sleep passes the expiry with a 100 ms margin.
        cache.put("u1", "info", 1);
        assertEquals("info", cache.getAsString("u1"));
        Thread.sleep(1100);
        assertNull(cache.getAsString("u1"));
        // A key never stored reads as null, the same as an expired one.
        assertNull(cache.getAsString("u2"));
    }

    @Test
    public void durationText() {
        assertEquals("00:12", LiveUtils.millisToString(12000));
        assertEquals("1:02:05", LiveUtils.millisToString(3725000));
    }
}
