/*
 * Exposes the generated build's version name and debug flag under this package's own constant
 * names.
 */
package org.obvabex;

public class ObvabexCompatConfig {
    public static final String VERSION = BuildConfig.VERSION_NAME;
    
    public static final boolean DEBUG = BuildConfig.DEBUG;
}
