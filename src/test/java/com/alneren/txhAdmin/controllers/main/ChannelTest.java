/*
 * Checks how UUStarApplication.getChannel reads a channel name from the package file that the
 * application reports as its source. Each case writes a small file into a temporary folder and
 * points the application's sourceDir at it for one call. An entry named with the channel prefix
 * yields the text after its first underscore. A zip without such an entry, or a file that is not a
 * zip, yields an empty string.
 */
package com.alneren.txhAdmin.controllers.main;

import android.content.pm.ApplicationInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ChannelTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private String channelOf(File apk) {
        // The real sourceDir is kept so the finally block can put it back, which means later calls
        // in the test see the original path even if getChannel throws.
        ApplicationInfo info = RuntimeEnvironment.getApplication().getApplicationInfo();
        String saved = info.sourceDir;
        try {
            info.sourceDir = apk.getPath();
            return UUStarApplication.getChannel(RuntimeEnvironment.getApplication());
        } finally {
            info.sourceDir = saved;
        }
    }

    /**
     * Each given name becomes one empty entry, in order; try-with-resources closes the stream,
     * which writes the zip's central directory before the file is read.
     */
    private File zip(String... entries) throws Exception {
        File file = temp.newFile();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            for (String entry : entries) {
                out.putNextEntry(new ZipEntry(entry));
                out.closeEntry();
            }
        }
        return file;
    }

    @Test
    public void channelIsTextAfterFirstUnderscoreOfEntry() throws Exception {
        // Of uulianchannel_abc_1 only the part after the first underscore is kept, so the second
        // underscore stays in abc_1.
        assertEquals("abc_1", channelOf(zip("META-INF/MANIFEST.MF", "META-INF/uulianchannel_abc_1")));
        assertEquals("", channelOf(zip("META-INF/MANIFEST.MF", "classes.dex")));
        // A plain text file cannot be opened as a zip, and the lookup still returns an empty
        // string instead of throwing.
        File text = temp.newFile();
        Files.write(text.toPath(), "not a zip".getBytes("UTF-8"));
        assertEquals("", channelOf(text));
    }
}
