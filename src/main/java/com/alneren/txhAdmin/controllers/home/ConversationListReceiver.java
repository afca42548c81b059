/*
 * Forwards every broadcast it receives, whatever its action or extras, to handleBroadcast of the
 * conversation list fragment that owns it.
 */
package com.alneren.txhAdmin.controllers.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ConversationListReceiver extends BroadcastReceiver {
    final ConversationListStaticFragment fragment;

    ConversationListReceiver(ConversationListStaticFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        fragment.handleBroadcast();
    }
}
