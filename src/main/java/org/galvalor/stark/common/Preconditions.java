package org.galvalor.stark.common;

/**
 * Argument checks: the plain ones throw, NoThrow's report.
 */
public final class Preconditions {

    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }

    public static <T> T checkNotNull(T reference, String message) {
        if (reference == null) {
            throw new NullPointerException(message);
        }
        return reference;
    }

    public static final class NoThrow {
        /** False when the reference is null. */
        public static boolean checkNotNull(Object reference, String message) {
            return reference != null;
        }
    }
}
