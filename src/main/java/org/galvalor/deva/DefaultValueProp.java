/*
 * Holds one process-wide property set backed by the file named in PROP_FILE and loaded through
 * BasicProp. getInstance creates it lazily with double-checked locking on the volatile field, and
 * reload swaps in a freshly built instance.
 */
package org.galvalor.deva;

import android.content.Context;

import org.obvabex.common.env.BasicProp;

public class DefaultValueProp extends BasicProp {
    private static final boolean DEBUG = false;

    public static final String PROP_FILE = "deva.prop";

    private static final String TAG = "";
    
    private static volatile DefaultValueProp mInstance;

    private DefaultValueProp(Context c) {
        super(c, PROP_FILE);
    }

    public static DefaultValueProp getInstance(Context c) {
        if (mInstance == null) {
            synchronized (DefaultValueProp.class) {
                if (mInstance == null) {
                    // Using the application context rather than c keeps the singleton from holding
                    // on to a short-lived caller context.
                    mInstance = new DefaultValueProp(c.getApplicationContext());
                }
            }
        }
        return mInstance;
    }
    
    public static void reload(Context context) {
        synchronized (DefaultValueProp.class) {
            mInstance = new DefaultValueProp(context.getApplicationContext());
        }
    }

}
