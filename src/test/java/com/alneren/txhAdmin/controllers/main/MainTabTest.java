/*
 * Exercises MainTabActivity after start-up. The tests cover re-login from saved credentials, the
 * fall-back to the login screen when that fails, switching tabs among the fragments, exiting on a
 * second back press, switching account, and the customer-service row in the third tab. Most tests
 * begin with startLoggedIn from the base class. They then observe effects through Robolectric
 * shadows, the backend's push binding, the LoginUser singleton and the chat kit's connection
 * state.
 */
package com.alneren.txhAdmin.controllers.main;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.KeyEvent;
import android.view.View;

import com.alneren.txhAdmin.AppTestBase;
import com.alneren.txhAdmin.R;
import com.alneren.txhAdmin.models.LoginUser;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;

import io.rong.imkit.RongIM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

public class MainTabTest extends AppTestBase {

    @Test
    public void aSavedAdminIsLoggedInAgainWithoutTheLoginScreen() throws Exception {
        startLoggedIn();
        // The last dialog shown has been dismissed and no activity was started, so the saved login
        // was reused without opening the login screen.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(app.isMainActivityRunning());
    }

    @Test
    public void aFailedReLoginShowsWhyAndOpensTheLoginScreen() throws Exception {
        saveLogin();
        // Overwrites the saved password with changed while keeping auto-login on, so the re-login
        // at start sends a wrong password and fails.
        LoginUser.getInstance(app).save(app, new org.json.JSONObject("{\"member\":{\"admin_id\":1,\"name\":\"admin\"}}"), "changed", true);
        start(MainTabActivity.class, new Intent(app, MainTabActivity.class));
        // The failure is reported by a toast, so the test waits for any toast before checking its
        // text and the started login screen.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("用户名或密码错误"));
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tabsSwitchTheShownFragment() throws Exception {
        MainTabActivity main = startLoggedIn();
        TabLayout tabs = main.findViewById(R.id.mainTabs);
        // Both ways of switching are checked, first selecting the TabLayout tab and then calling
        // setCurrentTab. Each waits until the chosen fragment is visible and the previous one is
        // hidden.
        tabs.getTabAt(2).select();
        waitFor(() -> main.fragments.get(2).isVisible() && main.fragments.get(0).isHidden());

        main.setCurrentTab(0);
        waitFor(() -> main.fragments.get(0).isVisible() && main.fragments.get(2).isHidden());
    }

    @Test
    public void backTwiceExits() throws Exception {
        MainTabActivity main = startLoggedIn();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press is consumed and only shows the press-again toast; the activity
        // keeps running.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(app.getString(R.string.press_again_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());

        // A SecurityManager that allows every permission but throws on exit turns the second
        // press's process exit into a catchable exception carrying the status, so the test JVM
        // keeps running. The previous manager is restored in finally.
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
            fail("the second back should end the process");
        } catch (SecurityException e) {
            assertEquals("exit 1", e.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
    }

    @Test
    public void switchAccountLogsOutAndOpensTheLoginScreen() throws Exception {
        MainTabActivity main = startLoggedIn();
        // Waiting for the binding to exist first means the later wait for it to disappear shows an
        // unbind caused by the switch, not a binding that was never made.
        waitFor(() -> backend.pushBinding(1) != null);
        main.setCurrentTab(2);
        main.findViewById(R.id.btnSwitchAccount).performClick();

        // After the switch the backend binding is gone, auto-login is off, the chat kit is
        // disconnected, the first tab is selected again and the login screen is started.
        waitFor(() -> backend.pushBinding(1) == null);
        assertFalse(LoginUser.getInstance(app).isAutoLogin());
        assertFalse(RongIM.getInstance().isConnected());
        assertEquals(0, ((TabLayout) main.findViewById(R.id.mainTabs)).getSelectedTabPosition());
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theCustomerServiceRowOpensTheChatInTheMessagesTab() throws Exception {
        MainTabActivity main = startLoggedIn();
        main.setCurrentTab(2);
        // the centre's view made again keeps its one row
        main.getSupportFragmentManager().beginTransaction().detach(main.fragments.get(2)).commitNow();
        // commitNow applies each transaction at once, so the fragment's view is destroyed and
        // rebuilt before the list is read.
        main.getSupportFragmentManager().beginTransaction().attach(main.fragments.get(2)).commitNow();
        View list = main.fragments.get(2).getView().findViewById(R.id.recyclerView);
        assertEquals(1, ((android.support.v7.widget.RecyclerView) list).getAdapter().getItemCount());
        // No frame loop runs, so the list is measured and laid out by hand at 480 by 800 px to
        // turn its row into a child view that can be clicked.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        ((android.view.ViewGroup) list).getChildAt(0).performClick();

        // After the click, the test waits for tab 1's view to show the customer-service title.
        main.setCurrentTab(1);
        waitFor(() -> shows(main.fragments.get(1).getView(), app.getString(R.string.setting_item_customer_service)));
    }
}
