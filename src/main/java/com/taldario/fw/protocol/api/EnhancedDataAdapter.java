package com.taldario.fw.protocol.api;

import android.support.annotation.WorkerThread;

/**
 * An enhanced version of {@link DataAdapter} can execute a worker thread.
 */
public abstract class EnhancedDataAdapter<T> extends DataAdapter<T> {

    /**
     * This method will be called after {@link #onStart()} and before {@link
     * #onResponse(int, String, Object)}.
     */
    @WorkerThread
    public void onResponseCreate(int retCode, String errInfo, T result) {
    }
}
