/*
 * Wraps three calls made with user auth. One is a GET that fetches a RongCloud token for an admin
 * id. The other two register (POST) or remove (DELETE) push ids on the same "admin/baiduPush"
 * path, and only the HTTP method tells them apart.
 */
package com.alneren.txhAdmin.service;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class APIPublicRequest {
    public static void fetchRongCloudToken(Context context, int userId, final ICHttpManager.HttpServiceRequestCallBack callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("admin_id", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ICHttpManager.getInstance().request(context, "admin/common/getRongCloudToken", ICHttpManager.HttpMethod.HTTP_METHOD_GET, ICHttpManager.AuthType.AUTH_TYPE_USER, params, callback);
    }

    public static void setBaiduPush(final Context context, String userId, String channelId, final ICHttpManager.HttpServiceRequestCallBack callback) {
        JSONObject params = new JSONObject();
        try {
            // device_type is sent with the fixed value 0 only on registration. The DELETE in
            // unsetBaiduPush carries just the two push ids.
            params.put("device_type", 0);
            params.put("push_user_id", userId);
            params.put("push_channel_id", channelId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // userId here is the push service's string id, not the numeric admin id used by
        // fetchRongCloudToken.
        ICHttpManager.getInstance().request(context, "admin/baiduPush", ICHttpManager.HttpMethod.HTTP_METHOD_POST, ICHttpManager.AuthType.AUTH_TYPE_USER, params, callback);
    }

    public static void unsetBaiduPush(final Context context, String userId, String channelId, final ICHttpManager.HttpServiceRequestCallBack callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("push_user_id", userId);
            params.put("push_channel_id", channelId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ICHttpManager.getInstance().request(context, "admin/baiduPush", ICHttpManager.HttpMethod.HTTP_METHOD_DELETE, ICHttpManager.AuthType.AUTH_TYPE_USER, params, callback);
    }
}
