package com.umeng.analytics;

import android.content.Context;

/**
 * Stand-in for the analytics vendor's agent (a vendor service: the served jars lack the calls the
 * app makes). Nothing is sent anywhere; the calls are accepted and dropped.
 */
public class MobclickAgent {
    public static void openActivityDurationTrack(boolean track) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onPageStart(String page) {
    }

    public static void onPageEnd(String page) {
    }
}
