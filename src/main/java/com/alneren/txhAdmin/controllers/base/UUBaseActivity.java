/*
 * Base activity that adds swipe-back handling, slide transitions, a portrait lock, toolbar home
 * navigation and analytics page tracking to the lifecycle, and has each subclass read its intent
 * extras through bindParam during onCreate. Subclasses may opt in to a two-press back-to-exit
 * rule. The first back press sets exitFlag and shows a toast whose dismissal callback clears the
 * flag again, and a second press while the flag is set ends the process.
 */
package com.alneren.txhAdmin.controllers.base;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;

import com.jude.swipbackhelper.SwipeBackHelper;
import com.umeng.analytics.MobclickAgent;
import com.alneren.txhAdmin.R;
import com.alneren.txhAdmin.utils.SystemUtil;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class UUBaseActivity extends AppCompatActivity {

    public Context mContext;
    /**
     * Null when no exit toast is showing; the first back press sets it to true and
     * ExitToastCallback resets it to null when the toast goes away.
     */
    AtomicBoolean exitFlag;
    private boolean pressBackToExit;

    /**
     * Called from the base onCreate with the intent extras, which can be null, so a subclass that
     * calls super.onCreate first has no layout set yet when this runs.
     */
    protected abstract void bindParam(Bundle bundle);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SwipeBackHelper.onCreate(this);
        // Plays the open transition only on a fresh start, not when the activity is recreated from
        // saved state.
        if (savedInstanceState == null)
            overridePendingTransition(R.anim.open_entry_from_right, R.anim.open_exit_fade_out);
        mContext = this;
        pressBackToExit = false;
        bindParam(getIntent().getExtras());
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void finish() {
        super.finish();
        // Comes after super.finish() so that the close animation replaces the default one for this
        // exit.
        overridePendingTransition(R.anim.close_entry_fade_in, R.anim.close_exit_to_right);
    }


    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        SwipeBackHelper.onPostCreate(this);
        // Paints the content root with the window background color, and skips this if the content
        // view is not found.
        View decorView = findViewById(android.R.id.content);
        if (decorView != null)
            decorView.setBackgroundColor(ContextCompat.getColor(this, R.color.windowBackground));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SwipeBackHelper.onDestroy(this);
    }

    public void setPressBackToExit(boolean pressBackToExit) {
        this.pressBackToExit = pressBackToExit;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Applies only when a subclass called setPressBackToExit(true); otherwise back falls
        // through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK &&
                pressBackToExit) {
            if (exitFlag == null) {
                exitFlag = new AtomicBoolean(true);
                SystemUtil.showToast(mContext, R.string.press_again_exit, new ExitToastCallback(this));
                return true;
            } else if (exitFlag.get()) {
                moveTaskToBack(true);
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(1);
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow finishes the activity, and the event still goes on to super, whose
        // result is returned.
        if (item.getItemId() == android.R.id.home)
            finish();
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);       //统计时长
        // The page name is the runtime class name, so each subclass is tracked as its own page;
        // onPause ends the same name.
        MobclickAgent.onPageStart(this.getClass().toString());
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(this.getClass().toString());
    }


}
