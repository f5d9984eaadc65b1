/*
 * Registers each instance by file name, so onFileUpdate can find the instance for a changed file
 * and run its reload on ThreadPool's instance, off the caller's thread. Empty or unknown names are
 * ignored.
 */
package org.obvabex.common.env;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;

import org.obvabex.common.thread.ThreadPool;

public class AutoReloadProp extends BasicProp {
    private static final HashMap<String, AutoReloadProp> instances = new HashMap<String, AutoReloadProp>();
    private String fileName;

    protected AutoReloadProp(Context context, String fileName) {
        super(context, fileName);
        this.fileName = fileName;
        // A later instance for the same file name replaces the earlier one in the registry.
        instances.put(this.fileName, this);
    }

    public void reload(Context context) {
    }

    public static void onFileUpdate(final Context context, String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return;
        }

        final AutoReloadProp prop = instances.get(fileName);
        if (prop != null) {
            ThreadPool.getInstance().submit(new Runnable() {
                public void run() {
                    prop.reload(context);
                }
            });
        }
    }
}
