/*
 * Passes local login broadcasts to the home fragment: USER_LOGIN connects the chat session and
 * USER_LOGOUT disconnects it, and any other action does nothing. The two action strings differ, so
 * at most one branch runs per broadcast.
 */
package com.alneren.txhAdmin.controllers.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class LoginStateReceiver extends BroadcastReceiver {
    final HomeFragment homeFragment;

    LoginStateReceiver(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent.getAction().equals("USER_LOGIN"))
            homeFragment.connectRongCloud();
        if (intent.getAction().equals("USER_LOGOUT"))
            homeFragment.disconnectRongCloud();
    }
}
