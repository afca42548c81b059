/*
 * Checks where PictureUtil.getImageUri places the temporary crop image: under the app's files
 * directory with external storage removed, and under the external storage directory when it is
 * mounted. In both cases the URI is a file URI inside uuCacheFolder, that folder holds a .nomedia
 * file, and the name is digits followed by -uuTempPicForCrop.jpg.
 */
package com.alneren.txhAdmin.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class PictureUtilTest {

    @Test
    public void cropUriIsInCacheFolderWithNomedia() {
        Context context = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        check(PictureUtil.getImageUri(context), context.getFilesDir());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        check(PictureUtil.getImageUri(context), Environment.getExternalStorageDirectory());
    }

    /**
     * Parent folders are compared as absolute files, so a relative path is resolved against the
     * working directory before the comparison.
     */
    private static void check(Uri uri, File base) {
        assertEquals("file", uri.getScheme());
        File file = new File(uri.getPath());
        File folder = new File(base, "uuCacheFolder");
        assertEquals(folder.getAbsoluteFile(), file.getParentFile().getAbsoluteFile());
        assertTrue(file.getName().matches("\\d+-uuTempPicForCrop\\.jpg"));
        assertTrue(new File(folder, ".nomedia").isFile());
    }
}
