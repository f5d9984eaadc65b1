/*
 * Lazily created singleton that fans create and destroy events for any object out to each
 * registered OnFakeViewLifeListener in registration order. NativeAdActivity calls notifyOnCreate
 * from onCreate and notifyOnDestroy from onDestroy, passing itself, so listeners see both calls
 * for each activity instance that reaches onCreate.
 */
package org.galvalor.stark.interstitial.comb.listener;

import java.util.ArrayList;
import java.util.List;

public class FakeViewLifeWrapper {
    private static volatile FakeViewLifeWrapper mInstance;

    private List<OnFakeViewLifeListener> mListeners = new ArrayList<OnFakeViewLifeListener>();

    private FakeViewLifeWrapper() {}

    public static FakeViewLifeWrapper getInstance() {
        if (null == mInstance) {
            synchronized (FakeViewLifeWrapper.class) {
                if (null == mInstance) {
                    mInstance = new FakeViewLifeWrapper();
                }
            }
        }
        return mInstance;
    }

    public void register (OnFakeViewLifeListener listener) {
        if (null != mListeners) {
            // Duplicates and nulls are accepted; a listener added twice is notified twice, and
            // each unregister call removes only one occurrence.
            mListeners.add(listener);
        }
    }
    public void unregister (OnFakeViewLifeListener listener) {
        if (null != mListeners && mListeners.contains(listener)) {
            mListeners.remove(listener);
        }
    }

    public void notifyOnCreate(Object object) {
        if (null == mListeners || mListeners.isEmpty()) {
            return;
        }
        for (OnFakeViewLifeListener listener : mListeners) {
           // Null entries, which register lets in, are skipped here and in notifyOnDestroy.
           if (null != listener) {
               listener.onCreate(object);
           }
        }
    }

    public void notifyOnDestroy(Object object) {
        if (null == mListeners || mListeners.isEmpty()) {
            return;
        }
        for (OnFakeViewLifeListener listener : mListeners) {
            if (null != listener) {
                listener.destroy(object);
            }
        }
    }
}
