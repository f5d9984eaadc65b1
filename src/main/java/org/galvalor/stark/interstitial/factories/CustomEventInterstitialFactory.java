/*
 * Builds a CustomEventInterstitial from a fully qualified class name by reflection. The static
 * create method resolves the class and hands construction to internalCreate on the shared
 * protected instance.
 */
package org.galvalor.stark.interstitial.factories;

import android.text.TextUtils;

import java.lang.reflect.Constructor;

import org.galvalor.stark.interstitial.CustomEventInterstitial;
import org.galvalor.stark.interstitial.common.Preconditions;

public class CustomEventInterstitialFactory {
    protected static CustomEventInterstitialFactory instance = new CustomEventInterstitialFactory();

    /**
     * A null or empty name returns null instead of throwing. A class that is not a
     * CustomEventInterstitial subtype makes asSubclass throw ClassCastException, and an unknown
     * name makes Class.forName throw.
     */
    public static CustomEventInterstitial create(String className) throws Exception {
        CustomEventInterstitial customEventNative = null;
        if (!TextUtils.isEmpty(className)) {
            Class<? extends CustomEventInterstitial> interstitialClass = Class.forName(className).asSubclass(CustomEventInterstitial.class);
            customEventNative = instance.internalCreate(interstitialClass);
        }
        return customEventNative;
    }

    protected CustomEventInterstitial internalCreate(Class<? extends CustomEventInterstitial> interstitialClass) throws Exception {
        Preconditions.checkNotNull(interstitialClass);
        // The class needs a no-argument constructor, and setAccessible lets that constructor be
        // private.
        final Constructor<?> nativeConstructor = interstitialClass.getDeclaredConstructor();
        nativeConstructor.setAccessible(true);
        return (CustomEventInterstitial) nativeConstructor.newInstance();
    }
}
