package com.android.volley;

/**
 * A parsed {"code": ..., ...} answer: the code, a message and the parsed payload.
 */
public class CommonResponse<T> {
    public int code;
    public String message;
    public T response;

    public CommonResponse() {
    }
}
