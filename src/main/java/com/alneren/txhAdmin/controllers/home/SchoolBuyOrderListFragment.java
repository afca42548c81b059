/*
 * Inflates the school buy order list layout and keeps a SchoolBuyLoginReceiver registered for
 * login and logout broadcasts from onCreate to onDestroy.
 */
package com.alneren.txhAdmin.controllers.home;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alneren.txhAdmin.R;
import com.alneren.txhAdmin.controllers.base.UUBaseFragment;

public class SchoolBuyOrderListFragment extends UUBaseFragment {
    /**
     * One instance per fragment, so unregistering in onDestroy removes exactly what onCreate
     * registered.
     */
    BroadcastReceiver loginReceiver = new SchoolBuyLoginReceiver(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IntentFilter filter = new IntentFilter();
        filter.addAction("USER_LOGIN");
        filter.addAction("USER_LOGOUT");
        // Registered with the local broadcast manager, so broadcasts sent through it in this app
        // reach it, such as the USER_LOGOUT sent by the user center.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(loginReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(loginReceiver);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // No views are bound, and attachToRoot is false because the fragment machinery adds the
        // returned view to the container.
        return inflater.inflate(R.layout.fragment_school_buy_order_list, container, false);
    }
}
