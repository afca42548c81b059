package com.alneren.txhAdmin;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alneren.txhAdmin.controllers.main.MainTabActivity;
import com.alneren.txhAdmin.controllers.main.UUStarApplication;
import com.alneren.txhAdmin.models.LoginUser;
import com.alneren.txhAdmin.utils.Pref;
import com.alneren.txhAdmin.utils.SystemUtil;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import backend.BackendServer;
import io.rong.imkit.RongIM;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared by the screen tests: the backend replacement runs and starts from its seed, and the app's
 * process-wide singletons are new, as in a fresh process.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static final String ADMIN = "admin";
    protected static final String PASSWORD = "123456";

    protected BackendServer backend;
    protected UUStarApplication app;

    @Before
    public void setUpApp() throws Exception {
        backend = BackendServer.start(BackendServer.PORT);
        backend.reset();
        app = (UUStarApplication) RuntimeEnvironment.getApplication();
        resetStatic(Pref.class, "prefs");
        resetStatic(Pref.class, "prefFileName");
        resetStatic(LoginUser.class, "mInstance");
        resetStatic(LocalBroadcastManager.class, "mInstance");
        resetStatic(SystemUtil.class, "currentToast");
    }

    private static void resetStatic(Class<?> cls, String name) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /**
     * Runs the main looper until the condition holds: replies come from the backend on a worker
     * thread and are posted to the main thread.
     */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (condition.call())
                return;
            Thread.sleep(10);
        }
        fail("timed out waiting");
    }

    /**
     * Saves an admin as the login screen does, with automatic login asked for.
     */
    protected void saveLogin() throws Exception {
        LoginUser.getInstance(app).save(app, new org.json.JSONObject(
                "{\"member\":{\"admin_id\":1,\"name\":\"admin\",\"nickname\":\"市场管理员\",\"avatar\":\"\"}}"), PASSWORD, true);
    }

    /**
     * The main screen as the app starts it with a saved admin: it logs in again, and the login
     * connects the IM kit.
     */
    protected MainTabActivity startLoggedIn() throws Exception {
        saveLogin();
        MainTabActivity main = start(MainTabActivity.class, new Intent(app, MainTabActivity.class));
        waitFor(() -> RongIM.getInstance().isConnected());
        return main;
    }

    protected <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * The activity the app asked to start last, started for real.
     */
    protected Activity startNext() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        try {
            return start((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    protected static boolean shows(View view, String text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(text))
            return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                if (shows(((ViewGroup) view).getChildAt(i), text))
                    return true;
        }
        return false;
    }
}
