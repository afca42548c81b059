package com.alneren.txhAdmin.controllers.main;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.alneren.txhAdmin.utils.Pref;
import com.alneren.txhAdmin.utils.SystemUtil;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Hears the push service. The ids it hands over on binding are kept for the login, which binds
 * them to the admin. A tapped notification opens its link ("url" in the custom content): at once
 * while the main screen runs, else the main screen starts and the home screen opens the link once
 * the admin is logged in.
 */
public class PushReceiver extends PushMessageReceiver {

    @Override
    public void onBind(Context context, int errorCode, String userId, String channelId) {
        if (errorCode != 0) {
            Timber.e("baidu push bind failed, error code = %d", errorCode);
            return;
        }
        Pref.saveString("push.userId", userId, context);
        Pref.saveString("push.channelId", channelId, context);
    }

    @Override
    public void onNotificationClicked(Context context, String title, String description, String customContentString) {
        String url = null;
        try {
            url = new JSONObject(String.valueOf(customContentString)).optString("url");
        } catch (JSONException e) {
            Timber.e("push message custom content is not json: %s", customContentString);
        }
        if (TextUtils.isEmpty(url))
            return;
        UUStarApplication app = (UUStarApplication) context.getApplicationContext();
        if (app.isMainActivityRunning()) {
            SystemUtil.openUrl(context, url);
        } else {
            app.setLastPushMessageIntentData(Uri.parse(url));
            app.startMainActivity();
        }
    }
}
