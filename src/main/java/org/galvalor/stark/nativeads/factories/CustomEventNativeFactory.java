/*
 * Turns a class name into a new instance of that CustomEventNative subclass through reflection.
 * The static create resolves and checks the class, then hands it to the shared instance's
 * internalCreate, which calls the no-argument constructor.
 */
package org.galvalor.stark.nativeads.factories;

import android.text.TextUtils;

import java.lang.reflect.Constructor;

import org.galvalor.stark.common.Preconditions;
import org.galvalor.stark.nativeads.CustomEventNative;

public class CustomEventNativeFactory {
    /**
     * It is protected and not final, so it can be swapped for a subclass instance that overrides
     * internalCreate.
     */
    protected static CustomEventNativeFactory instance = new CustomEventNativeFactory();

    /**
     * Returns null for a null or empty class name. Throws if the class cannot be found or is not a
     * CustomEventNative subclass.
     */
    public static CustomEventNative create(String className) throws Exception {
        CustomEventNative customEventNative = null;
        if (!TextUtils.isEmpty(className)) {
            // forName throws ClassNotFoundException for an unknown name, and asSubclass throws
            // ClassCastException for a class that doesn't extend CustomEventNative.
            Class<? extends CustomEventNative> nativeClass = Class.forName(className).asSubclass(CustomEventNative.class);
            customEventNative = instance.internalCreate(nativeClass);
        }
        return customEventNative;
    }

    protected CustomEventNative internalCreate(Class<? extends CustomEventNative> nativeClass) throws Exception {
        Preconditions.checkNotNull(nativeClass);
        // getDeclaredConstructor finds a no-argument constructor even when it is private, and
        // setAccessible lets newInstance call it. A class without one throws
        // NoSuchMethodException.
        final Constructor<?> nativeConstructor = nativeClass.getDeclaredConstructor();
        nativeConstructor.setAccessible(true);
        return (CustomEventNative) nativeConstructor.newInstance();
    }
}
