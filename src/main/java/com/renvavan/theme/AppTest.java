/*
 * Holds compile-time test switches, all of which evaluate to false.
 */
package com.renvavan.theme;

public class AppTest {

    public static final boolean BLOCK_CANARY_INTEGRATION = false;

    private static final boolean DEBUG = BuildConfig.DEBUG && false;
}
