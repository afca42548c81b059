/*
 * Checks the SystemUtil helpers for toasts, error messages, link handling, phone numbers and sizes
 * in the app's Robolectric environment. Toasts are read back through ShadowToast and started
 * activities through the application's shadow.
 */
package com.alneren.txhAdmin.utils;

import android.content.Intent;
import android.net.Uri;

import com.alneren.txhAdmin.AppTestBase;
import com.alneren.txhAdmin.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class SystemUtilTest extends AppTestBase {

    @Test
    public void toastCallbackRunsAfterDismiss() throws Exception {
        final AtomicBoolean dismissed = new AtomicBoolean();
        // The toast text appears at once, but the callback runs only after the toast is dismissed,
        // so the test first asserts it has not run and then polls for it.
        SystemUtil.showToast(app, "hi", () -> dismissed.set(true));
        assertEquals("hi", ShadowToast.getTextOfLatestToast());
        assertFalse(dismissed.get());
        waitFor(dismissed::get);
    }

    @Test
    public void errorToastFillsPatternWithDetail() throws Exception {
        // The error pattern string is filled in with the JSON's detail field.
        SystemUtil.showError(app, SystemUtil.ShowAs.SHOW_AS_TOAST, R.string.error_login_pattern,
                new JSONObject("{\"detail\":\"密码错误\"}"));
        assertEquals("登录失败：密码错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void onlyAppSchemeWithKnownHostOpens() {
        // Only the txhadmin scheme with a known host, here wap and orderDetail, can be opened;
        // another host, another scheme or null are refused.
        assertTrue(SystemUtil.canOpenUrl(app, Uri.parse("txhadmin://wap?url=x")));
        assertTrue(SystemUtil.canOpenUrl(app, Uri.parse("txhadmin://orderDetail?id=1")));
        assertFalse(SystemUtil.canOpenUrl(app, Uri.parse("txhadmin://other")));
        assertFalse(SystemUtil.canOpenUrl(app, Uri.parse("http://wap")));
        assertFalse(SystemUtil.canOpenUrl(app, null));

        // Accepted links are started with FLAG_ACTIVITY_NEW_TASK, which starting an activity from
        // an application context requires; refused and empty links start nothing.
        SystemUtil.openUrl(app, "txhadmin://orderDetail?id=1");
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Uri.parse("txhadmin://orderDetail?id=1"), intent.getData());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        SystemUtil.openUrl(app, "http://wap");
        SystemUtil.openUrl(app, "");
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void isMobile() {
        // These cases accept an eleven-digit number starting 138 and a twelve-digit one with a
        // leading 0. They refuse a 128 prefix, ten digits, and twelve digits without the leading
        // 0.
        assertTrue(SystemUtil.isMobile("13812345678"));
        assertTrue(SystemUtil.isMobile("017012345678"));
        assertFalse(SystemUtil.isMobile("12812345678"));
        assertFalse(SystemUtil.isMobile("1381234567"));
        assertFalse(SystemUtil.isMobile("138123456789"));
    }

    @Test
    public void sizesFollowDisplay() {
        // xhdpi means density 2, so 10.3 dp is 20.6 px, which comes out as 21.
        RuntimeEnvironment.setQualifiers("w360dp-xhdpi");
        assertEquals(21, SystemUtil.dip2px(app, 10.3f));
        // 720 px wide: a 750 by 300 design scales to 288.
        assertEquals(288, SystemUtil.getHeightPxByRatio(app, 750, 300));
    }
}
