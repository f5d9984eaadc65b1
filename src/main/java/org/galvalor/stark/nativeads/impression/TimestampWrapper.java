/*
 * Pairs an object with the uptime in milliseconds at wrap time, a clock that pauses during deep
 * sleep.
 */
package org.galvalor.stark.nativeads.impression;

import android.os.SystemClock;
import android.support.annotation.NonNull;

public class TimestampWrapper<T> {
    @NonNull
    final public T mInstance;
    public long mCreatedTimestamp;

    public TimestampWrapper(@NonNull T instance) {
        mInstance = instance;
        mCreatedTimestamp = SystemClock.uptimeMillis();
    }
}
