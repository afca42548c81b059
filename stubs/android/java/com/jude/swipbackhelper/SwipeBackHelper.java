package com.jude.swipbackhelper;

import android.app.Activity;

/**
 * Stand-in for the swipe-to-go-back helper library, which no registry reached here serves. The
 * screens call it at each step of their life; the gesture itself is not rebuilt, so back goes
 * through the back key alone.
 */
public class SwipeBackHelper {
    public static void onCreate(Activity activity) {
    }

    public static void onPostCreate(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }
}
