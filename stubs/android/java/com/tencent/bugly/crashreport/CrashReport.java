package com.tencent.bugly.crashreport;

import android.content.Context;

/**
 * Stand-in for the crash-reporting vendor's SDK (a vendor service: the served one reaches for its
 * server and ends the process from its crash handler). No crash handler is installed and nothing
 * is reported.
 */
public class CrashReport {
    public static void initCrashReport(Context context, String appId, boolean debug) {
    }
}
