package com.taldario.fw.protocol.api;

/**
 * No-op defaults for every callback, so subclasses override only the ones they need.
 */
public class DataAdapter<T> implements IDataAdapter<T> {

    @Override
    public void onStart() {

    }

    @Override
    public void onResponse(int retCode, String errInfo, T result) {

    }

    /**
     * This method will be invoked after {@link #onResponse(int, String, Object)} is invoked,
     * you can override this method to do processing logic after main thread job done.
     * <p><i>
     * <p>[WARNING]: DO NOT carry out time consuming operation inside this method.
     * Please call {@link EnhancedDataAdapter} if you need to do so.
     * </i>
     */
    @Override
    public void onPostResponse(int retCode, Object context) {

    }
}
