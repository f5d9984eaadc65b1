/*
 * Holds one compile-time debug flag, set to false here.
 */
package com.taldario;

public class GlobalConfig {

    public static final boolean DEBUG = false;
}
