package com.tools.g3;

/**
 * How a union-ad click ended.
 */
public interface ClickCallback {
    /** The final link was opened in the app store. */
    int ACTION_OPENED_MARKET = 1;
    /** No store link was reached; the app's store page was opened by package name. */
    int ACTION_OPENED_PACKAGE_PAGE = 2;
    /** Nothing could be opened. */
    int ACTION_FAILED = 3;
    /** The click was cancelled. */
    int ACTION_CANCELLED = 4;

    void onCallback(int action, String url);
}
