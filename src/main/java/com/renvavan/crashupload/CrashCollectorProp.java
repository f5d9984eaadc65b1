/*
 * Loads key-value settings from a properties file opened with FileUtil.openLatestFile and shares
 * them through one process-wide instance. getInstance builds that instance lazily with
 * double-checked locking on the class, and reload swaps in a freshly loaded one under the same
 * lock. If opening or loading fails, the settings stay empty, so get returns null and getLong
 * returns its default.
 */
package com.renvavan.crashupload;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.obvabex.common.utils.FileUtil;

public class CrashCollectorProp {
	private static final String TAG = "CrashCollectorProp";

	/**
	 * Volatile so that a thread skipping the lock in getInstance still sees a fully built
	 * instance.
	 */
	private static volatile CrashCollectorProp mGlobalProp;
	private static final String PROP_FILE = "crashcollector.prop";
	
	private final Properties mProperties;
	
	private CrashCollectorProp(Context c) {
    	mProperties = new Properties();
    	InputStream is = null;
    	try {
    		is = FileUtil.openLatestFile(c, PROP_FILE);
			mProperties.load(is);
		} catch (Exception e) {

		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {

				}
			}
		}
    }
    
	public static CrashCollectorProp getInstance(Context c) {
        if (mGlobalProp == null) {
            synchronized (CrashCollectorProp.class) {
                if (mGlobalProp == null) {
                	mGlobalProp = new CrashCollectorProp(c.getApplicationContext());
                }
            }
        }
        return mGlobalProp;
    }
	
	public static boolean isCloudUpdateFile(String filename) {
        boolean res = filename.equals(PROP_FILE);

        return res;
    }
	
	public static void reload(Context context) {
    	synchronized (CrashCollectorProp.class) {
			mGlobalProp = new CrashCollectorProp(context.getApplicationContext());
		}
    }
	
	public String get(String key) {
		return mProperties.getProperty(key);
	}
	
	public long getLong(String key, long defaultValue) {
        try {
            // An absent key parses the text of the default itself, and a value that is not a
            // number also falls back to the default.
            return Long.parseLong(mProperties.getProperty(key, String.valueOf(defaultValue)));
        } catch (Exception e) {
            // do nothing
            return defaultValue;
        }
    }

    public static final String CRASH_SERVER_HOST = "cloud.url.host";
    public String getCrashServerHost() {
        // The key suffix is 1 or 2 depending on whether the current millisecond count is even or
        // odd; for example, 1001 ms reads cloud.url.host2.
        return get(CRASH_SERVER_HOST + (System.currentTimeMillis() % 2 + 1));
    }
}
