/*
 * Supplies one process-wide impression reporter, created as an HttpClientReporterImpl on the first
 * getInstance call; later calls ignore their context.
 */
package com.tools.g3;

import android.content.Context;

/***
 * Base impression url reporter.
 */
public abstract class ImpressionUrlReporter {
    
    protected static final String TAG = "";
    protected static final boolean DEBUG = false;
    
    private static volatile ImpressionUrlReporter instance;
    
    public static ImpressionUrlReporter getInstance(final Context context) {
        if (instance == null) {
            synchronized (ImpressionUrlReporter.class) {
                // The second check inside the lock, with the volatile field, stops two racing
                // threads from building two instances.
                if (instance == null) {
                    instance = new HttpClientReporterImpl(context);
                }
            }
        }
        return instance;
    }
    
    public abstract void report(String impressionUrl);
    
}
