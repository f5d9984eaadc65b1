/*
 * Checks that FileMd5Util.getFileMD5 returns the hex MD5 digest of a file's contents. It writes
 * the three UTF-8 bytes "abc" to a temp file and compares the result with the known digest of
 * those bytes.
 */
package com.selvatia;

import android.app.Application;
import static org.junit.Assert.assertEquals;

import com.utils.jni.FileMd5Util;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MemoryBoostTest {

    @Test
    public void fileMd5IsTheFilesDigest() throws Exception {
        File file = File.createTempFile("md5", ".txt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("abc".getBytes("UTF-8"));
        }
        // The result is lowercased before the comparison, so the utility may return the hex digits
        // in either case.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", FileMd5Util.getFileMD5(file.getAbsolutePath()).toLowerCase());
    }
}
