package com.alneren.txhAdmin.controllers.home;

import com.alneren.txhAdmin.service.ICHttpManager;
import com.alneren.txhAdmin.utils.Pref;

import org.json.JSONObject;

import timber.log.Timber;

/**
 * Result of unbinding the device from push at logout. Success clears the flag, so the next login
 * binds again; a failure only logs.
 */
class UnsetPushCallback implements ICHttpManager.HttpServiceRequestCallBack {
    final UserCenterFragment fragment;

    UnsetPushCallback(UserCenterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(Object originalResponse, JSONObject response) {
        Pref.saveBoolean("push.isBind", false, fragment.mContext);
    }

    @Override
    public void onFailure(Object originalResponse, JSONObject response) {
        Timber.e("unset baidu push failed on UserCenterFragment, error = %s", response.toString());
    }
}
