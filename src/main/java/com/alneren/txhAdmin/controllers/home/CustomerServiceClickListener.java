/*
 * Starts the IM kit's customer-service chat when its settings row is tapped.
 */
package com.alneren.txhAdmin.controllers.home;

import android.content.Context;
import android.view.View;

import com.alneren.txhAdmin.R;

import io.rong.imkit.RongIM;

/**
 * The customer-service row opens the chat with customer service through the IM kit.
 */
class CustomerServiceClickListener implements View.OnClickListener {
    final UserCenterFragment.SettingAdapter adapter;

    CustomerServiceClickListener(UserCenterFragment.SettingAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        Context context = view.getContext();
        // The service id and the chat title are both string resources, looked up on each click
        // with the tapped view's context.
        RongIM.getInstance().startCustomerServiceChat(context, context.getString(R.string.customer_service_id),
                context.getString(R.string.setting_item_customer_service));
    }
}
