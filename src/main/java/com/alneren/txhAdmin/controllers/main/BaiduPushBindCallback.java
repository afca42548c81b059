/*
 * Result handler for the push-binding request: success stores push.isBind = true in preferences,
 * while failure only logs the error response or a placeholder and leaves the flag unchanged.
 */
package com.alneren.txhAdmin.controllers.main;

import android.content.Context;

import com.alneren.txhAdmin.service.ICHttpManager;
import com.alneren.txhAdmin.utils.Pref;

import org.json.JSONObject;

import timber.log.Timber;

final class BaiduPushBindCallback implements ICHttpManager.HttpServiceRequestCallBack {
    final Context context;

    BaiduPushBindCallback(Context context) {
      this.context = context;
    }

    @Override
    public void onSuccess(Object originalResponse, JSONObject response) {
      Timber.d("set baidu push success on LoginActivity");
      Pref.saveBoolean("push.isBind", true, this.context);
    }

    @Override
    public void onFailure(Object originalResponse, JSONObject response) {
      // The null check keeps a missing error body from throwing while the log line is formatted.
      Timber.e("set baidu push failed on LoginActivity, error = %s", response == null ? "no error response" : response.toString());
    }
}
