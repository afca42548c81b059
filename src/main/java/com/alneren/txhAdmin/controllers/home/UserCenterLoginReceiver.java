/*
 * Refreshes the user-centre settings list when a login broadcast arrives.
 */
package com.alneren.txhAdmin.controllers.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * A new login redraws the settings list.
 */
class UserCenterLoginReceiver extends BroadcastReceiver {
    final UserCenterFragment fragment;

    UserCenterLoginReceiver(UserCenterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // With no recyclerView nothing happens; otherwise the whole adapter is redrawn, not single
        // rows.
        if (fragment.recyclerView != null)
            fragment.recyclerView.getAdapter().notifyDataSetChanged();
    }
}
