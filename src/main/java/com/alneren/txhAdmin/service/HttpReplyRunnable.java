/*
 * Carries a finished request's outcome and, when run on the main thread, calls exactly one of the
 * callback's two methods.
 */
package com.alneren.txhAdmin.service;

import org.json.JSONObject;

/**
 * Delivers a reply to its callback on the main thread.
 */
class HttpReplyRunnable implements Runnable {
    final ICHttpManager.HttpServiceRequestCallBack callBack;
    final boolean success;
    final Object original;
    final JSONObject json;

    HttpReplyRunnable(ICHttpManager.HttpServiceRequestCallBack callBack, boolean success, Object original, JSONObject json) {
        this.callBack = callBack;
        this.success = success;
        this.original = original;
        this.json = json;
    }

    @Override
    public void run() {
        // success picks the method; the original reply and the JSON go through unchanged.
        if (success)
            callBack.onSuccess(original, json);
        else
            callBack.onFailure(original, json);
    }
}
