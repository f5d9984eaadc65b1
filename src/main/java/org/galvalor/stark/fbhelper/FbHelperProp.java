/*
 * Reads this module's settings from the prop file named by PROP_FILE through BasicProp, behind one
 * lazily created shared instance. An empty or missing string setting falls back to a built-in
 * default. The enable flag counts as on only when its stored integer is exactly 1.
 */
package org.galvalor.stark.fbhelper;

import android.content.Context;
import android.text.TextUtils;

import org.obvabex.common.env.BasicProp;

public class FbHelperProp extends BasicProp {

    private static final boolean DEBUG = false;

    /**
     * 本地configbean的文件名
     */
    public static final String PROP_FILE = "stark_fb_helper.prop";

    private static final String TAG = "FbHelperProp";

    private Context mContext;
    private static volatile FbHelperProp mInstance;

    private FbHelperProp(Context context) {
        super(context, PROP_FILE);
        this.mContext = context;
    }

    public static FbHelperProp getInstance(Context context) {
        if (mInstance == null) {
            synchronized (FbHelperProp.class) {
                if (mInstance == null) {
                    // Only the application context is kept, so the shared instance does not hold
                    // on to whichever component asked for it first.
                    mInstance = new FbHelperProp(context.getApplicationContext());
                }
            }
        }
        return mInstance;
    }

    /**
     * Swaps in a newly built instance for later getInstance calls, while callers that already hold
     * the old instance keep using it.
     */
    public static void reload(Context context) {
        synchronized (FbHelperProp.class) {
            mInstance = new FbHelperProp(context.getApplicationContext());
        }
    }

    private String getString(String confName, String defValue) {
        String value = get(confName);
        if (TextUtils.isEmpty(value)) {
            value = defValue;
        }
        return value;
    }

    public static final String CONFIG_FB_HELPER_PACKAGE = "c.fb.hp.pkg";

    public String getConfigFbHelperPackage() {
        // Returns a comma-separated package list, which StarkFbHelper splits on commas.
        return getString(CONFIG_FB_HELPER_PACKAGE, "com.facebook.katana,com.facebook.lite,com.instagram.android");
    }

    public static final String CONFIG_FB_HELPER_ENABLE = "c.fb.hp.e";

    public boolean isEnableFbHelper() {
        // Any stored value other than 1, including the default 0, leaves the helper disabled.
        int value = getInt(CONFIG_FB_HELPER_ENABLE, 0); // 默认关闭
        return value == 1;
    }

}
