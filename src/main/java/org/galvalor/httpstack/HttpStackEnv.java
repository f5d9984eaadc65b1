/*
 * Holds the debug flag that the other httpstack classes copy into their own.
 */
package org.galvalor.httpstack;

public class HttpStackEnv {
    public static final boolean DEBUG = false;
}
