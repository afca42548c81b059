/*
 * Drives LoginActivity as reached from app start, by starting MainTabActivity with no saved login
 * and taking the next started activity. One test enters the sample credentials and checks that the
 * saved LoginUser is logged in with that password and auto-login on. The other enters a wrong
 * password and waits for the server's error text, while the screen stays open and no login is
 * saved.
 */
package com.alneren.txhAdmin.controllers.main;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.Snackbar;

import com.alneren.txhAdmin.AppTestBase;
import com.alneren.txhAdmin.R;
import com.alneren.txhAdmin.models.LoginUser;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class LoginTest extends AppTestBase {

    /**
     * The cast expects the first activity that MainTabActivity starts without a saved login to be
     * the login screen; anything else throws ClassCastException.
     */
    private LoginActivity openLoginFromStart() {
        start(MainTabActivity.class, new Intent(app, MainTabActivity.class));
        return (LoginActivity) startNext();
    }

    @Test
    public void loginWithSampleAccountSavesItAndClosesTheScreen() throws Exception {
        final LoginActivity login = openLoginFromStart();
        login.etAccount.setText(ADMIN);
        login.etPassword.setText(PASSWORD);
        // The ticked box is what the later isAutoLogin assertion depends on.
        login.checkBox.setChecked(true);
        login.findViewById(R.id.btnLogin).performClick();
        // The login request completes asynchronously, so the test polls until the screen is
        // finishing before reading the saved user.
        waitFor(() -> login.isFinishing());

        LoginUser user = LoginUser.getInstance(app);
        assertTrue(user.isLogin());
        assertEquals(PASSWORD, user.getPassword());
        assertTrue(user.isAutoLogin());
    }

    @Test
    public void wrongPasswordShowsTheServersDetail() throws Exception {
        final LoginActivity login = openLoginFromStart();
        login.etAccount.setText(ADMIN);
        login.etPassword.setText("wrong");
        login.findViewById(R.id.btnLogin).performClick();
        waitFor(() -> shows(login.getWindow().getDecorView(), "用户名或密码错误"));
        assertFalse(login.isFinishing());
        assertFalse(LoginUser.getInstance(app).isLogin());
    }
}
