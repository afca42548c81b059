package com.alneren.txhAdmin.controllers.main;

import java.io.File;

/**
 * Robolectric's part, not the app's: Robolectric leaves the native library folder unset, which
 * Fresco's loader needs, so it gets an empty folder under the app's data dir. The rest is the
 * app's own start.
 */
public class TestUUStarApplication extends UUStarApplication {
    @Override
    public void onCreate() {
        File nativeLibraryDir = new File(getApplicationInfo().dataDir, "lib");
        nativeLibraryDir.mkdirs();
        getApplicationInfo().nativeLibraryDir = nativeLibraryDir.getPath();
        super.onCreate();
    }
}
