/*
 * Holds global build flags and the package name set by ApplicationProxy.
 */
package org.galvalor.ship;

public class ShipConfig {

    public static boolean IS_APK_CHANNEL = false;

    public static String PACKAGE_NAME;

    public final static boolean DEBUG = false;
}
