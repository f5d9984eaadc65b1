/*
 * Holds a compile-time debug switch, fixed to off.
 */
package com.renvavan.guru;

public class GuruConfig {
    public static final boolean DEBUG = false;
}
