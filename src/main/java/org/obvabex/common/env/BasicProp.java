/*
 * Holds key-value settings loaded from the stream FileUtil.openLatestFile returns for a name, and
 * hands them out as strings or parsed numbers. Loading happens in the constructor and again on
 * reloadProp, which clears the table first. Any load failure is swallowed, keeping whatever was
 * read, and onReload runs after every load either way. Because the constructor calls onReload, a
 * subclass override runs before the subclass's own fields are initialized.
 */
package org.obvabex.common.env;

import android.content.Context;
import android.text.TextUtils;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

import org.obvabex.common.utils.FileUtil;
import org.obvabex.common.utils.Libs;

public class BasicProp {
    protected static final String TAG = "bp";
    protected final Properties mProperties = new Properties();

    public String get(String key) {
        return mProperties.getProperty(key);
    }

    public String get(String key, String defVal) {
        return mProperties.getProperty(key, defVal);
    }

    /**
     * A missing key parses the default's own text and so returns it; unparsable text such as abc,
     * or a value with trailing spaces, also falls back to the default. getFloat, getInt and
     * getLong follow the same rule, but here the default is a long.
     */
    public double getDouble(String key, long defVal) {
        double res = defVal;
        try {
            res = Double.parseDouble(mProperties.getProperty(key, String.valueOf(defVal)));
        } catch (Exception e) {
            res = defVal;
        }
        return res;
    }

    public float getFloat(String key, float defVal) {
        float res = defVal;
        try {
            res = Float.parseFloat(mProperties.getProperty(key, String.valueOf(defVal)));
        } catch (Exception e) {
            res = defVal;
        }
        return res;
    }

    public int getInt(String key, int defVal) {
        int res = defVal;
        try {
            res = Integer.parseInt(mProperties.getProperty(key, String.valueOf(defVal)));
        } catch (Exception e) {
            res = defVal;
        }
        return res;
    }

    public long getLong(String key, long defVal) {
        long res = defVal;
        try {
            res = Long.parseLong(mProperties.getProperty(key, String.valueOf(defVal)));
        } catch (Exception e) {
            res = defVal;
        }
        return res;
    }

    /**
     * Yields a value from startIndex to startIndex+total-1 based on the clock: at 1234567 ms with
     * total 3 and start 1, 1234567 % 3 = 1, giving 2. A total of 0 throws ArithmeticException.
     */
    public static int getRandomIndex(int total, int startIndex) {
        return (int)(System.currentTimeMillis() % total + startIndex);
    }

    protected String getRandomHost(String prefix, int num) {
        // With num hosts stored under the keys prefix1 to prefixN, returns one of them chosen by
        // the clock; a missing key gives null.
        int idx = getRandomIndex(num, 1);
        return get(prefix + idx);
    }

    protected void onReload() {
    }

    public void reloadProp(Context context, String name) {
        reloadProp(context, name, null);
    }

    public void reloadProp(Context context, String name, String charset) {
        // Clearing first drops keys absent from the new file; if loading fails, the table stays
        // empty or only partly filled.
        mProperties.clear();
        loadProperties(context, name, charset);
    }

    private void loadProperties(Context context, String name) {
        loadProperties(context, name, null);
    }

    private void loadProperties(Context context, String name, String charset) {
        InputStream is = null;
        try {
            is = FileUtil.openLatestFile(context, name);
            if (TextUtils.isEmpty(charset)) {
                // load with the default ISO-8859-1 encoding
                mProperties.load(is);
            } else {
                // load with the given charset
                mProperties.load(new InputStreamReader(is, charset));
            }
        } catch (Exception ignore) {
        } finally {
            Libs.closeIO(is);
        }

        onReload();
    }

    public BasicProp(Context context, String name) {
        loadProperties(context, name);
    }

    public BasicProp(Context context, String name, String charset) {
        loadProperties(context, name, charset);
    }
}
