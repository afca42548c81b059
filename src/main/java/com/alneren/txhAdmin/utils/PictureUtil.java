/*
 * Produces a file Uri for a new cropped image in a cache folder. It uses external storage when
 * that is mounted and the app's internal files directory otherwise. Each call makes sure the
 * folder exists, puts an empty .nomedia file in it, and names the image after the current epoch
 * milliseconds so that successive calls get distinct names. It returns null when the folder can
 * neither be found nor created.
 */
package com.alneren.txhAdmin.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.Locale;

public class PictureUtil {
    public static final String APP_CACHE_FILE_NAME = "uuCacheFolder";
    public static final String PICTURE_CUT_NAME = "uuTempPicForCrop.jpg";

    public static Uri getImageUri(Context context) {
        Uri uri = null;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File basePath = Environment.getExternalStorageDirectory();
            File file = new File(basePath, APP_CACHE_FILE_NAME);
            // exists() is checked first so mkdirs() only runs for a missing folder; if both are
            // false, uri stays null.
            if (file.exists() || file.mkdirs()) {
                try {
                    File noMediaFile = new File(file, ".nomedia");
                    // createNewFile returns false when .nomedia already exists, so this error is
                    // logged on every call after the first.
                    if (!noMediaFile.createNewFile()) Log.e("PictureUtil", "create nomedia file failed");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                long time = new Date().getTime();
                // For example, time 1500000000000 gives "1500000000000-uuTempPicForCrop.jpg"; only
                // the Uri is built here, and no image file is created.
                uri = Uri.fromFile(new File(file, String.format(Locale.getDefault(), "%d-%s", time, PICTURE_CUT_NAME)));
            }
        } else {
            String filesDir = context.getFilesDir().getPath();
            String storagePath = String.format("%s/%s", filesDir, APP_CACHE_FILE_NAME);
            File file = new File(storagePath);
            if (file.exists() || file.mkdirs()) {
                try {
                    File noMediaFile = new File(file, ".nomedia");
                    if (!noMediaFile.createNewFile()) Log.e("PictureUtil", "create nomedia file failed");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                long time = new Date().getTime();
                uri = Uri.fromFile(new File(file, String.format(Locale.getDefault(), "%d-%s", time, PICTURE_CUT_NAME)));
            }
        }
        return uri;
    }
}
