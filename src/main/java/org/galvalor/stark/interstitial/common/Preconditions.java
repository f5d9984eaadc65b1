package org.galvalor.stark.interstitial.common;

/**
 * Argument checks for the interstitial part: a null throws.
 */
public final class Preconditions {

    public static <T> T checkNotNull(T reference) {
        return org.galvalor.stark.common.Preconditions.checkNotNull(reference);
    }

    public static <T> T checkNotNull(T reference, String message) {
        return org.galvalor.stark.common.Preconditions.checkNotNull(reference, message);
    }
}
