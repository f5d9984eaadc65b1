/*
 * Holds a version string and debug flag fixed in source; VERSION is not final, so code can
 * reassign it.
 */
package org.obvabex.common;

public class ObvabexConfig {
    public static String VERSION = "release1.0.0";
    public static final boolean DEBUG = false;
}
