/*
 * Holder of string flag constants that cannot be instantiated.
 */
package com.taldario.fw.base;

public final class Tags {
    private Tags() {
    }

    // flag tags
    public static final String BUGGY = "BUGGY";
}
