/*
 * Checks how WXEntryActivity handles callback intents: an auth response is stored in
 * KZApplication.mWxResp and the activity finishes, later auth intents replace it, other types
 * leave it as is, and with no WeChat id configured nothing is stored.
 */
package com.sohu.kuaizhan.z9264644478.wxapi;

import android.content.Intent;

import com.sohu.kuaizhan.wrapper.KZApplication;
import com.sohu.kuaizhan.wrapper.utils.ConfigManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    /**
     * Builds a callback intent carrying the response type and code as extras.
     */
    private static Intent callback(String type, String code) {
        return new Intent().putExtra("wx_type", type).putExtra("wx_code", code);
    }

    @Test
    public void loginResponseIsKeptOthersDropped() {
        ActivityController<WXEntryActivity> controller =
                Robolectric.buildActivity(WXEntryActivity.class, callback("auth", "code1")).create();
        assertEquals("code1", KZApplication.getInstance().mWxResp.code);
        assertTrue(controller.get().isFinishing());
        // newIntent delivers a second callback to the same running activity instance.
        controller.newIntent(callback("auth", "code2"));
        assertEquals("code2", KZApplication.getInstance().mWxResp.code);
        controller.newIntent(callback("share", "code3"));
        assertEquals("code2", KZApplication.getInstance().mWxResp.code);
    }

    @Test
    public void withoutWeiXinIdItClosesUnhandled() {
        ConfigManager.ShareConfig shareConfig = ConfigManager.getInstance().mConfig.shareConfig;
        String weiXinId = shareConfig.weiXinId;
        // ConfigManager is a singleton, so the id is blanked on the shared config and restored in
        // finally for later tests.
        shareConfig.weiXinId = "";
        try {
            WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class, callback("auth", "code1")).create().get();
            assertTrue(activity.isFinishing());
            assertNull(KZApplication.getInstance().mWxResp);
        } finally {
            shareConfig.weiXinId = weiXinId;
        }
    }
}
