/*
 * Debug switches derived from FwConfig.DEBUG plus view-inspection entry points. While DEBUG is
 * false, MAJOR_HOOK_SIZE is 0 and LAYOUT and TRACE are false; LEAK and MARK_FOLDER_CELL are false
 * on their own.
 */
package com.taldario.fw.config;

import android.view.ViewGroup;

public class FwTest {

    private static final String TAG = "ApusTest";

    /**
     * Evaluates to 8 when DEBUG is on, otherwise 0.
     */
    public static final int MAJOR_HOOK_SIZE = FwConfig.DEBUG ? 8 : 0;

    public static final boolean LAYOUT = FwConfig.DEBUG;

    public static final boolean TRACE = FwConfig.DEBUG;

    public static final boolean LEAK = false;

    public static final boolean MARK_FOLDER_CELL = false;

    public static final String LEAK_TAG = "LEAK";

    public static Object hook(int size) {
        return null;
    }

    public static void findHWAEnabledViews(ViewGroup viewGroup) {
    }

    public static void findAlphaBlendingViews(ViewGroup viewGroup) {
    }

    /**
     * Delegates to the three-argument form with an empty prefix.
     */
    public static void dumpChildrenViews(ViewGroup viewGroup, int depth) {
        dumpChildrenViews(viewGroup, depth , "");
    }

    public static void dumpChildrenViews(ViewGroup viewGroup, int depth, String prefix) {
    }
}
