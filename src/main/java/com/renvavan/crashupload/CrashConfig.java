/*
 * Holds a compile-time debug switch for crash upload, fixed to false.
 */
package com.renvavan.crashupload;

public class CrashConfig {
    public static final boolean DEBUG = false;
}
