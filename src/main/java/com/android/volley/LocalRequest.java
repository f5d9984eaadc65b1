package com.android.volley;

/**
 * 本地请求类
 */
public abstract class LocalRequest<T> extends Request<T> {
    /**
     * Extends Request directly rather than AbstractRequest, so no enqueue, start or lifetime times
     * are recorded.
     */
    public LocalRequest(int method, String url, Response.ErrorListener listener) {
        super(method, url, listener);
    }
}
