/*
 * Static shortcuts that forward upgrade checks and callback registration to the operator held by
 * the GuruLibLoader singleton; the manual check passes a fixed argument of 0.
 */
package com.renvavan.guru;

import org.ralvitix.GuruLibLoader;
import org.ralvitix.core.IGuruCallback;

public class GuruMain {
    public static void manualDoCheckUpgrade() {
        GuruLibLoader.getInstance().mGuruLibOperator.manualDoCheckUpgrade(0);
    }

    public static void registerCallback(IGuruCallback watcher) {
        GuruLibLoader.getInstance().mGuruLibOperator.registerCallback(watcher);
    }

    public static void unregisterCallback(IGuruCallback watcher) {
        GuruLibLoader.getInstance().mGuruLibOperator.unregisterCallback(watcher);
    }
}
