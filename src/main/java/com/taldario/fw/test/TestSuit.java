/*
 * Test helpers that pick image URLs from fixed material arrays, by index or at random, and write a
 * bitmap as a PNG under /sdcard named by the current millisecond time. The random picks share one
 * process-wide Random.
 */
package com.taldario.fw.test;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Random;

public class TestSuit {

    public static final boolean MONKEY_ALTERS_SYSTEM_TIME_WITH_MENU_KEY = false;

    private static final String TAG = "TestSuit";
    /**
     * Seeded from the clock when the class loads, so each process run gets a different sequence.
     */
    private static final Random rand = new Random(System.currentTimeMillis());


    /** Materials. */
    private static final String[] iconUrls = new String[]{
        ""
    };
    private static final String[] bigImageUrls = new String[]{
        ""
    };


    public static String generateIconUrl(int index) {
        // Math.abs folds negative indexes onto positive ones before the modulo, so -5 picks the
        // same slot as 5.
        return iconUrls[Math.abs(index) % iconUrls.length];
    }

    public static String generateBigImageUrl(int adUrlSeed) {
        // The slot comes from rand, not from adUrlSeed, so two calls with the same seed can return
        // different entries.
        return bigImageUrls[Math.abs(rand.nextInt(100000)) % bigImageUrls.length];
    }

    public static void setSystemTime(long time) {
    }

    public static void dumpBitmap(Context c, Bitmap b) {
        final String filePath = "/sdcard/" + System.currentTimeMillis() + ".png";
        File f = new File(filePath);
        try {
            OutputStream out = new FileOutputStream(filePath);
            // PNG is lossless, so the quality value of 100 does not change the output.
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (IOException e) {
        }
    }
}
