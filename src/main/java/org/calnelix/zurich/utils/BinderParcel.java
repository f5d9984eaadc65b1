/*
 * Wraps one IBinder as a Parcelable so it can travel in a Bundle and come back out as a binder or
 * proxy.
 */
package org.calnelix.zurich.utils;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Carries a binder in a Bundle, e.g. in a cursor's extras.
 */
public class BinderParcel implements Parcelable {
    private final IBinder mBinder;

    public BinderParcel(IBinder binder) {
        mBinder = binder;
    }

    public IBinder getBinder() {
        return mBinder;
    }

    @Override
    public int describeContents() {
        // Nothing in it is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The receiver gets the same binder, or a proxy to it, from readStrongBinder.
        dest.writeStrongBinder(mBinder);
    }

    /**
     * Parcelable needs this to rebuild the wrapper when a Bundle is unparceled.
     */
    public static final Creator<BinderParcel> CREATOR = new Creator<BinderParcel>() {
        @Override
        public BinderParcel createFromParcel(Parcel source) {
            return new BinderParcel(source.readStrongBinder());
        }

        @Override
        public BinderParcel[] newArray(int size) {
            return new BinderParcel[size];
        }
    };
}
