/*
 * Holds one public static reference slot, refWatcher, typed as plain Object.
 */
package com.taldario.fw.config;

public class FwHooks {
    public static Object refWatcher;
}
