/*
 * Runs the app's instant-messaging and push integration against the test backend from AppTestBase.
 * The tests cover start-up settings, binding the push ids after login and disconnecting on a
 * logout broadcast. They also cover background fetching of user info the chat kit does not yet
 * know. The last two tests cover how a clicked notification's custom-content link is opened: at
 * once while the main screen runs, or held on the application until the home screen starts.
 */
package com.alneren.txhAdmin.controllers.main;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;

import com.alneren.txhAdmin.AppTestBase;
import com.alneren.txhAdmin.utils.Pref;
import com.baidu.android.pushservice.PushManager;
import com.baidu.android.pushservice.PushMessageReceiver;
import com.umeng.analytics.AnalyticsConfig;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ImPushTest extends AppTestBase {
    /**
     * An app-scheme link with an order_id query, placed in the notification's custom content by
     * clickNotification.
     */
    private static final String ORDER_LINK = "txhadmin://orderDetail?order_id=2026030001";

    @Test
    public void appStartSetsUpAnalyticsImAndPush() throws Exception {
        assertEquals("alneren", AnalyticsConfig.getChannel());
        assertTrue(PushManager.getTags().contains("UUStarAdmin"));
        // The push user and channel ids arrive asynchronously, so the test polls the preferences
        // until both are non-empty instead of asserting right away.
        waitFor(() -> !Pref.getString("push.userId", app).isEmpty() && !Pref.getString("push.channelId", app).isEmpty());
        assertEquals(MainTabActivity.class.getName(),
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent().getClassName());
    }

    @Test
    public void loginConnectsTheImKitAndBindsPushAndLogoutDisconnects() throws Exception {
        startLoggedIn();
        waitFor(() -> Pref.getBoolean("push.isBind", false, app));
        // The backend's binding for key 1 is expected to be the two saved ids joined by a colon.
        assertEquals(Pref.getString("push.userId", app) + ":" + Pref.getString("push.channelId", app), backend.pushBinding(1));

        // sendBroadcastSync delivers to the local receivers before it returns, which is why the
        // disconnect can be asserted on the next line without waiting.
        LocalBroadcastManager.getInstance(app).sendBroadcastSync(new Intent("USER_LOGOUT"));
        assertFalse(RongIM.getInstance().isConnected());
    }

    @Test
    public void unknownUsersAreFetchedByThePollerAndRefreshedIntoTheKit() throws Exception {
        startLoggedIn();
        // Asking twice for the same unknown id returns null both times but queues the id only
        // once, so pendingUserIds holds one entry, not two.
        assertNull(RongIM.getInstance().getUserInfo("1001"));
        assertNull(RongIM.getInstance().getUserInfo("1001"));
        assertEquals(1, app.pendingUserIds.size());

        // Up to 100 rounds of advancing the main looper by one second and sleeping 20 ms give the
        // poller time to cache id 1001; the loop stops as soon as the id is there.
        for (int i = 0; i < 100 && !app.userInfoCache.containsKey("1001"); i++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            Thread.sleep(20);
        }
        UserInfo info = RongIM.getInstance().getUserInfo("1001");
        assertTrue(info.getName().length() > 0);
        assertTrue(app.pendingUserIds.isEmpty());
    }

    /**
     * Simulates a tap on a push notification by broadcasting the notification-clicked method with
     * the link in a JSON url field, then idles the main looper so the receiver runs.
     */
    private void clickNotification(String url) {
        app.sendBroadcast(new Intent(PushMessageReceiver.ACTION_RECEIVE).setPackage(app.getPackageName())
                .putExtra(PushMessageReceiver.EXTRA_METHOD, PushMessageReceiver.METHOD_NOTIFICATION_CLICKED)
                .putExtra(PushMessageReceiver.EXTRA_CUSTOM_CONTENT, "{\"url\":\"" + url + "\"}"));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aNotificationOpensItsLinkWhileTheMainScreenRuns() throws Exception {
        startLoggedIn();
        clickNotification(ORDER_LINK);
        assertEquals(Uri.parse(ORDER_LINK), shadowOf(app).getNextStartedActivity().getData());
    }

    @Test
    public void aNotificationStartsTheAppThenTheHomeScreenOpensItsLink() throws Exception {
        // With no login yet, the click launches MainTabActivity and keeps the link on the
        // application instead of opening it.
        clickNotification(ORDER_LINK);
        Intent launch = shadowOf(app).getNextStartedActivity();
        assertEquals(MainTabActivity.class.getName(), launch.getComponent().getClassName());
        assertEquals(Uri.parse(ORDER_LINK), app.getLastPushMessageIntentData());

        // Once the home screen runs, the kept link is opened and then cleared, so it is not opened
        // a second time.
        startLoggedIn();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Uri.parse(ORDER_LINK), opened.getData());
        assertNull(app.getLastPushMessageIntentData());
    }
}
