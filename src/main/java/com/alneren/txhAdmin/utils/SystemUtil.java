/*
 * Static UI helpers for activities, covering toasts, progress and message dialogs, the keyboard,
 * screen measures, deep links and the status bar. Toasts share one Toast in currentToast. Each
 * showToast call schedules a ToastDismissTask 1200 ms later; it cancels that toast and, when a
 * callback was given, runs the callback and clears the field. The error helpers take their text
 * from the "detail" field of a JSONObject response.
 */
package com.alneren.txhAdmin.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.ColorRes;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.alneren.txhAdmin.R;

import java.util.Timer;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class SystemUtil {

    /**
     * Shared with ToastDismissTask, which cancels it and may set it back to null; reusing it makes
     * a new message replace the visible one instead of queuing behind it.
     */
    static Toast currentToast;

    /**
     * 设置状态栏的颜色
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void setStatusBarColor(Activity activity, @ColorRes int colorId) {
        // On older versions, or with a null activity, this does nothing. The flag changes let the
        // window paint the status bar itself so that the colour shows.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && activity != null) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, colorId));
        }
    }

    public interface ToastCallback {
        void onToastDismiss();
    }

    public static void showToast(Context context, String str, int duration, ToastCallback callback) {
        // Only the call that creates the Toast uses its context; later calls just change the text
        // and duration of the cached one.
        if (currentToast == null) currentToast = Toast.makeText(context, str, duration);
        else {
            currentToast.setText(str);
            currentToast.setDuration(duration);
        }

        centerToast(context, currentToast);
        currentToast.show();

        // Each call starts a new Timer thread, so the task cuts the toast off after 1.2 s whatever
        // duration was set, and the callback runs on that timer thread.
        Timer timer = new Timer();
        timer.schedule(new ToastDismissTask(callback), 1200);
    }

    public static void showToast(Context context, String str, ToastCallback callback) {
        showToast(context, str, Toast.LENGTH_SHORT, callback);
    }

    public static void showToast(Context context, int resId, ToastCallback callback) {
        showToast(context, context.getString(resId), Toast.LENGTH_SHORT, callback);
    }

    /**
     * The overloads without a callback use LENGTH_LONG; those with a callback use LENGTH_SHORT.
     */
    public static void showToast(Context context, int resId) {
        showToast(context, context.getString(resId), Toast.LENGTH_LONG, null);
    }

    public static void showToast(Context context, String str) {
        showToast(context, str, Toast.LENGTH_LONG, null);
    }

    private static void centerToast(Context context, Toast toast) {
        toast.setGravity(Gravity.CENTER, 0, 0);
    }

    public static void hideHud(MaterialDialog hud) {
        if (hud != null) hud.dismiss();
    }

    public static MaterialDialog showMtrlProgress(Context context) {
        // The default progress dialog has no title and shows the DataLoading string.
        return showMtrlProgress(context, null, context.getString(com.alneren.txhAdmin.R.string.DataLoading));
    }

    public static MaterialDialog showMtrlProgress(Context context, String title, String content) {
        // Shows an indeterminate progress dialog the user cannot cancel; the caller must keep the
        // returned dialog and close it with hideHud or dismissMtrlDialog.
        return new MaterialDialog.Builder(context)
                .theme(Theme.LIGHT)
                .progress(true, 0)
                .title(title)
                .content(content)
                .cancelable(false)
                .show();
    }

    /**
     * This variant has no title and a transparent background; it also cannot be cancelled by the
     * user.
     */
    public static MaterialDialog showMtrlProgress(Context context, String content) {
        return new MaterialDialog.Builder(context)
                .theme(Theme.LIGHT)
                .progress(true, 0)
                .progressIndeterminateStyle(false)
                .content(content)
                .cancelable(false)
                .backgroundColor(ContextCompat.getColor(context, android.R.color.transparent))
                .show();
    }

    public static void showFailureToast(Context context, Object jsonObject) {
        // The argument must be a JSONObject, or the cast throws ClassCastException.
        JSONObject json = (JSONObject)jsonObject;
        Toast.makeText(context, json.optString("detail"), Toast.LENGTH_LONG).show();
    }

    public static void showFailureDialog(Context context, Object errorResponse) {
        showFailureDialog(context, "错误", errorResponse);
    }

    public static void showFailureDialog(Context context, String title, Object jsonObject) {
        if (context == null) return;
        // A null or "" response shows the null_data string; anything else must be a JSONObject,
        // and its "detail" text is shown.
        showMtrlDialog(context, title, jsonObject == null || "".equals(jsonObject) ? context.getString(com.alneren.txhAdmin.R.string.null_data) : ((JSONObject) jsonObject).optString("detail"));
    }

    public static void showMtrlDialog(Context context, String title, String content) {
        new MaterialDialog.Builder(context)
                .title(title)
                .content(content)
                .positiveText(com.alneren.txhAdmin.R.string.button_confirm)
                .show();
    }

    public static void dismissMtrlDialog(MaterialDialog progress) {
        if (progress != null) progress.dismiss();
    }

    /**
     * Returns the versionName, not the numeric code, or null if looking up the package fails.
     */
    public static String getVersionCode(Context context) {
        String pkName = context.getPackageName();
        String versionName = null;
        try {
            versionName = context.getPackageManager().getPackageInfo(pkName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public static boolean isAndroid5() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static void showKeyBoard(EditText edit) {
        InputMethodManager imm = (InputMethodManager) edit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Toggles the keyboard, so calling this while the keyboard is already open hides it.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public static void hideKeyboard(Context context) {
        try {
            // A non-Activity context fails the cast and is caught; when no view has focus, nothing
            // happens.
            Activity activity = (Activity) context;
            View v = activity.getCurrentFocus();

            if (v != null) {
                InputMethodManager keyboard = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                keyboard.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static int getHeightPxByRatio(Context context, int staticScreenWidth, int staticHeight) {
        final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int screenWidth = metrics.widthPixels;
        return getHeightPxByRatio(screenWidth, staticScreenWidth, staticHeight);
    }

    public static int getHeightPxByRatio(int currentScreenWidth, int staticScreenWidth, int staticHeight) {
        // Keeps the design aspect ratio, e.g. a 1080 px screen with design width 750 and height
        // 300 gives 1080*300/750 = 432. Multiplying first keeps integer division from losing more,
        // and a staticScreenWidth of 0 throws ArithmeticException.
        return currentScreenWidth * staticHeight / staticScreenWidth;
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds positive values to the nearest integer, e.g. 10 dp
        // at density 2.75 gives 27.5 + 0.5, truncated to 28.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    public static boolean canOpenUrl(Context ctx, Uri uri) {
        boolean can = false;

        if (uri != null) {
            String scheme = uri.getScheme();
            // Only URIs with the app's own scheme string and a host of "wap" or "orderDetail" are
            // accepted; openUrl catches any exception raised by this check and then opens nothing.
            if (scheme.equals(ctx.getString(com.alneren.txhAdmin.R.string.scheme))) {
                String host = uri.getHost();
                can = host.equals("wap") || host.equals("orderDetail");
            }
        }

        return can;
    }

    public static void openUrl(Context context, String strUri) {
        if (strUri == null || strUri.length() == 0)
            return;

        try {
            Uri uri = Uri.parse(strUri);

            if (canOpenUrl(context, uri)) {
                // The intent has no action or component, so it resolves by its data and the
                // default category; FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start it.
                Intent intent = new Intent();
                intent.setData(uri);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static int getWidth(Activity activity) {
        DisplayMetrics metric = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels;  // 屏幕宽度（像素）
        return width;
    }

    /**
     * 判断是否为手机号码
     */
    public static boolean isMobile(String mobiles) {
        // Allows an optional leading 0, then 11 digits beginning 13, 14, 15, 17 or 18; matches()
        // needs the whole string, so "13812345678" passes and "16612345678" fails.
        String telRegex = "0?(13|14|15|17|18)[0-9]{9}";
        return Pattern.compile(telRegex).matcher(mobiles).matches();
    }

    public enum ShowAs { SHOW_AS_SNACKBAR, SHOW_AS_TOAST }
    /**
     * Snackbar mode needs an Activity context to find its content view; toast mode passes no view.
     */
    public static void showError(Context context, ShowAs showAs, int info, JSONObject error) {
        if (showAs == ShowAs.SHOW_AS_SNACKBAR) {
            Activity activity = (Activity) context;
            View activityView = activity.findViewById(android.R.id.content);
            showError(context, showAs, activityView, info, error);
        } else {
            showError(context, showAs, null, info, error);
        }
    }

    public static void showError(Context context, ShowAs showAs, View activityView, int info, JSONObject error) {
        String detail = error.optString("detail");
        String format = context.getString(info);
        // The info string needs a placeholder such as %s to take the detail text; without one,
        // String.format ignores the extra argument and the detail is dropped.
        String message = String.format(format, detail);
        if (showAs == ShowAs.SHOW_AS_SNACKBAR) {
            Snackbar.make(activityView, message, Snackbar.LENGTH_LONG).show();
        } else {
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        }
    }
}
