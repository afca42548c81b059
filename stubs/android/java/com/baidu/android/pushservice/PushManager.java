package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the push service's SDK (a vendor service that can't be had here). startWork binds
 * this device at once: it makes the ids the service would hand out, the same ones for the same
 * app, key and device, and hands them to the app's PushMessageReceiver by a broadcast. It keeps the
 * tags set; no push reaches the device from outside.
 */
public class PushManager {
    static final List<String> tags = new ArrayList<>();

    public static void startWork(Context context, int loginType, String apiKey) {
        String device = context.getPackageName() + "/" + apiKey;
        String userId = Long.toString(UUID.nameUUIDFromBytes(("user:" + device).getBytes()).getMostSignificantBits() & Long.MAX_VALUE);
        String channelId = Long.toString(UUID.nameUUIDFromBytes(("channel:" + device).getBytes()).getLeastSignificantBits() & Long.MAX_VALUE);
        Intent intent = new Intent(PushMessageReceiver.ACTION_RECEIVE)
                .setPackage(context.getPackageName())
                .putExtra(PushMessageReceiver.EXTRA_METHOD, PushMessageReceiver.METHOD_BIND)
                .putExtra(PushMessageReceiver.EXTRA_ERROR_CODE, 0)
                .putExtra(PushMessageReceiver.EXTRA_USER_ID, userId)
                .putExtra(PushMessageReceiver.EXTRA_CHANNEL_ID, channelId);
        context.sendBroadcast(intent);
    }

    public static void setTags(Context context, List<String> newTags) {
        for (String tag : newTags) {
            if (!tags.contains(tag))
                tags.add(tag);
        }
    }

    public static List<String> getTags() {
        return tags;
    }
}
