/*
 * Handles the chat token response requested by HomeFragment.connectRongCloud. On success it reads
 * the token field and connects the chat client with it, passing the outcome to
 * RongConnectCallback; a null response or empty token is only logged. A failure logs the error
 * body, or "no response" when there is none.
 */
package com.alneren.txhAdmin.controllers.home;

import android.text.TextUtils;

import com.alneren.txhAdmin.service.ICHttpManager;

import io.rong.imkit.RongIM;

import org.json.JSONObject;

import timber.log.Timber;

class TokenRequestCallback implements ICHttpManager.HttpServiceRequestCallBack {
    final HomeFragment fragment;

    TokenRequestCallback(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(Object tag, JSONObject json) {
        if (json == null) {
            Timber.e("fetchRongCloudToken onSuccess, response is null");
            return;
        }
        // optString returns an empty string when the field is absent, so a missing token and an
        // empty one take the same branch.
        String token = json.optString("token");
        if (TextUtils.isEmpty(token)) {
            Timber.e("fetchRongCloudToken onSuccess, token is empty");
        } else {
            RongIM.connect(token, new RongConnectCallback(this));
        }
    }

    @Override
    public void onFailure(Object tag, JSONObject errorResponse) {
        Timber.e("fetchRongCloudToken: onFailure: %s", errorResponse == null ? "no response" : errorResponse.toString());
    }
}
