package com.taldario.fw.protocol.api;

import android.support.annotation.MainThread;

/**
 * Processing call back of data, target to
 * <i>
 * <li>make common logic executed before the final logic</li>
 * <li>intercept common logic instead of applying a transforming operator</li>
 * <li>load cache on the third thread</li>
 * </i>
 *
 * @see EnhancedDataAdapter
 */
public interface IDataAdapter<T> {

    /**
     * It will be triggered when a data fetching start
     */
    @MainThread
    void onStart();

    /**
     * callback the result of data loading
     *
     * @param retCode error code for retry strategy, one of {@link ErrorCode}
     * @param errInfo a user friendly error info
     * @param result  loaded data
     */
    @MainThread
    void onResponse(int retCode, String errInfo, T result);

    /**
     * It will be triggered after {@link #onResponse(int, String, Object)}
     * We can take follow works:
     * <li>AD filter for <b>SDK</b> issue</li>
     * <li>Report the loaded data</li>
     * <li>and so on</li>
     * <p>
     * You SHOULD override {@link EnhancedDataAdapter} to take the works above.
     *
     * @param retCode should retry
     */
    void onPostResponse(int retCode, Object callbackParam);
}
