package com.alneren.txhAdmin.controllers.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import timber.log.Timber;

/**
 * The school-buy list shows no orders yet, so a login or logout only leaves a trace in the log.
 */
class SchoolBuyLoginReceiver extends BroadcastReceiver {
    final SchoolBuyOrderListFragment fragment;

    SchoolBuyLoginReceiver(SchoolBuyOrderListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Timber.d("school buy order list, %s", intent.getAction());
    }
}
