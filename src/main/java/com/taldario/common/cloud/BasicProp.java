/*
 * Loads a Java properties file into mProperties and exposes typed getters that fall back to a
 * caller default. Loading opens either a given File or, by name, the stream from openLatestFile,
 * and reads it with an optional character encoding. Any failure is swallowed, and the onReload
 * hook runs afterwards. Subclasses can refresh the contents through reloadProp.
 */
package com.taldario.common.cloud;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

import org.obvabex.common.utils.FileUtil;
import org.obvabex.common.utils.Libs;

public class BasicProp {

    protected static final String TAG = "BasicProp";

    protected final Properties mProperties = new Properties();

    protected BasicProp(Context ctx, File file, String encoding) {
        loadProp(file, encoding);
    }

    public BasicProp(Context ctx, String name) {
        loadProp(ctx, name);
    }

    protected BasicProp(Context ctx, String name, String encoding) {
        loadProp(ctx, name, encoding);
    }

    /**
     * Any exception, a missing file included, is ignored, leaving whatever was loaded so far, and
     * onReload still runs. Because constructors call this, an overriding onReload runs before
     * subclass field initializers.
     */
    private void loadProp(File file, String encoding) {
        InputStream is = null;
        try {
            is = new FileInputStream(file);
            // Without an encoding, Properties reads the bytes as ISO 8859-1; with one, the reader
            // decodes them in that charset.
            if (TextUtils.isEmpty(encoding)) {
                mProperties.load(is);
            } else {
                mProperties.load(new InputStreamReader(is, encoding));
            }
        } catch (Exception ignored) {
        } finally {
            Libs.closeIO(is);
        }
        onReload();
    }

    private void loadProp(Context ctx, String name, String encoding) {
        InputStream is = null;
        try {
            is = openLatestFile(ctx, name);
            if (TextUtils.isEmpty(encoding)) {
                mProperties.load(is);
            } else {
                mProperties.load(new InputStreamReader(is, encoding));
            }
        } catch (Exception e) {
        } finally {
            Libs.closeIO(is);
        }
        onReload();
    }

    protected void onReload() {

    }

    /**
     * Overridable source for name-based loads, also reached during construction.
     */
    protected InputStream openLatestFile(Context ctx, String name) throws IOException {
        return FileUtil.openLatestFile(ctx, name);
    }

    private void loadProp(Context ctx, String name) {
        loadProp(ctx, name, null);
    }

    protected void reloadProp(Context ctx, String name) {
        reloadProp(ctx, name, null);
    }

    protected void reloadProp(Context ctx, String name, String encoding) {
        // Properties.load merges into the existing entries, so clearing first is what drops keys
        // absent from the new file.
        mProperties.clear();
        loadProp(ctx, name, encoding);
    }

    public String get(String property) {
        return mProperties.getProperty(property);
    }

    public String get(String property, String defaultV) {
        return mProperties.getProperty(property, defaultV);
    }

    /**
     * A missing key yields the default, turned into text and parsed back; unparseable text also
     * returns the default.
     */
    public long getLong(String property, long defaultV) {
        try {
            return Long.parseLong(mProperties.getProperty(property, String.valueOf(defaultV)));
        } catch (Exception e) {
            return defaultV;
        }
    }

    public int getInt(String property, int defaultV) {
        try {
            return Integer.parseInt(mProperties.getProperty(property, String.valueOf(defaultV)));
        } catch (Exception e) {
            return defaultV;
        }
    }

    public double getDouble(String property, long defaultV) {
        try {
            return Double.parseDouble(mProperties.getProperty(property, String.valueOf(defaultV)));
        } catch (Exception e) {
            return defaultV;
        }
    }

    public float getFloat(String property, float defaultV) {
        try {
            return Float.parseFloat(mProperties.getProperty(property, String.valueOf(defaultV)));
        } catch (Exception e) {
            return defaultV;
        }
    }

    protected String getRandomHost(String prefix, int cnt) {
        return get(prefix + getRandomIndex(cnt, 1));
    }

    /**
     * Picks a clock-based value from startCnt to startCnt + cnt - 1, e.g. cnt 3 and start 1 at
     * 1000 ms gives 2; cnt must be positive.
     */
    public static int getRandomIndex(int cnt, int startCnt) {
        return (int) (System.currentTimeMillis() % cnt + startCnt);
    }
}
