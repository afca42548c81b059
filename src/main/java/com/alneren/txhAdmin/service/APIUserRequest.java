/*
 * Holds user requests. login posts the admin name and the password hash with basic auth.
 * getBatchUserInfo fetches several users in one GET, also with basic auth. updateProfile posts a
 * nickname and an optional avatar file with user auth.
 */
package com.alneren.txhAdmin.service;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.alneren.txhAdmin.utils.StringUtil;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class APIUserRequest {
    public static void login(Context context, String userName, String password, final ICHttpManager.HttpServiceRequestCallBack callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("admin_name", userName);
            // The password goes out as StringUtil.getMD5 of the input, never as the raw text.
            params.put("password", StringUtil.getMD5(password));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ICHttpManager.getInstance().request(context, "admin/user/adminLogin", ICHttpManager.HttpMethod.HTTP_METHOD_POST, ICHttpManager.AuthType.AUTH_TYPE_BASIC, params, callback);
    }

    public static void getBatchUserInfo(Context context, List<String> userIds, final ICHttpManager.HttpServiceRequestCallBack callback) {
        // A null list returns without sending anything, so the callback is never invoked. An empty
        // list still sends an empty "user_ids".
        if (userIds == null) {
            return;
        }

        JSONObject params = new JSONObject();
        try {
            // Ids are comma-joined, for example ["3","7"] becomes "3,7".
            params.put("user_ids", TextUtils.join(",", userIds));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Timber.d("===========request user info, %s", TextUtils.join(",", userIds));
        ICHttpManager.getInstance().request(context, "user/batch", ICHttpManager.HttpMethod.HTTP_METHOD_GET, ICHttpManager.AuthType.AUTH_TYPE_BASIC, params, callback);
    }

    public static void updateProfile(Context context, Uri uri, String nickname, final ICHttpManager.HttpServiceRequestCallBack callback) {
        JSONObject params = new JSONObject();
        try {
            // With a null uri no "avatar" key is added and only the nickname is sent. Otherwise
            // the File is built from uri.getPath().
            if (uri != null)
                params.put("avatar", new File(uri.getPath()));
            params.put("nickname", nickname);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ICHttpManager.getInstance().request(context, "admin/user/profile", ICHttpManager.HttpMethod.HTTP_METHOD_POST, ICHttpManager.AuthType.AUTH_TYPE_USER, params, callback);
    }
}
