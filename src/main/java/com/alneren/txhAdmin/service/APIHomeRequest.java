/*
 * Builds paged GET requests for the admin home columns and ads lists. It hands them to
 * ICHttpManager with user auth, and results arrive through the callback.
 */
package com.alneren.txhAdmin.service;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class APIHomeRequest {
    public static void columns(Context context, int page, int schoolId, final ICHttpManager.HttpServiceRequestCallBack callBack) {
        JSONObject params = new JSONObject();
        try {
            params.put("page_index", page);
            // The page size is fixed at 20 for both lists.
            params.put("page_size", 20);
            // school_id is sent only for positive ids, so passing 0 leaves the filter out.
            if (schoolId > 0)
                params.put("school_id", schoolId);
        } catch (JSONException e) {
            // A JSONException is only printed, and the request still goes out with whatever
            // parameters were already set.
            e.printStackTrace();
        }

        ICHttpManager.getInstance().request(context, "admin/home/columns", ICHttpManager.HttpMethod.HTTP_METHOD_GET, ICHttpManager.AuthType.AUTH_TYPE_USER, params, callBack);
    }

    public static void ads(Context context, int page, int schoolId, final ICHttpManager.HttpServiceRequestCallBack callBack) {
        JSONObject params = new JSONObject();
        try {
            params.put("page_index", page);
            params.put("page_size", 20);
            if (schoolId > 0)
                params.put("school_id", schoolId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ICHttpManager.getInstance().request(context, "admin/home/ads", ICHttpManager.HttpMethod.HTTP_METHOD_GET, ICHttpManager.AuthType.AUTH_TYPE_USER, params, callBack);
    }
}
