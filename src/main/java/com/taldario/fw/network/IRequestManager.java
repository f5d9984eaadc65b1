package com.taldario.fw.network;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

import java.io.File;

/**
 * Interface for RequestManager related activities
 *
 */
public interface IRequestManager {

    /**
     * Adds a request to the request queue.
     *
     * @param request request to be added
     * @param tag     optional tag to associate the request.
     */
    void addRequest(Request<?> request, Object tag);

    /**
     * cancel all request which matched the tag.
     *
     * @param tag tag of request to be cancelled
     */
    void cancelAll(Object tag);

    /**
     * Cancels all requests and restarts the request queue.
     */
    void drain();

    /**
     * Get cache image file object, which is not always valid for the caller.
     *
     * @param url url
     * @return File
     */
    File getCachedImageFile(String url);



    /**
     * Checks whether a cache file exists for the request's cache key.
     *
     * @return true if the cache file exists
     */
    boolean isCacheExists(Request<?> request);

    /**
     * Direct access to the underlying Volley queue; DefaultRequestManager returns null when it is
     * not set up.
     */
    RequestQueue obtainRequestQueue();
}
