package com.alneren.txhAdmin.controllers.home;

import com.alneren.txhAdmin.controllers.main.UUStarApplication;

import io.rong.imlib.RongIMClient;

import timber.log.Timber;

/**
 * Result of connecting the IM kit after login. Once connected, a push link remembered while the
 * app was not running is opened, and then forgotten.
 */
class RongConnectCallback extends RongIMClient.ConnectCallback {
    final TokenRequestCallback callback;

    RongConnectCallback(TokenRequestCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(String userId) {
        Timber.d("rong cloud connected, user id = %s", userId);
        HomeFragment fragment = callback.fragment;
        if (fragment.getActivity() == null)
            return;
        fragment.openLastPushMessage();
        ((UUStarApplication) fragment.getActivity().getApplicationContext()).setLastPushMessageIntentData(null);
    }

    @Override
    public void onTokenIncorrect() {
        Timber.e("rong cloud connect failed, token incorrect");
    }
}
