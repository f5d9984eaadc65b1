package org.obvabex.common.utils;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public class MccUtil {

    /**
     * The country of the SIM, else of the network, as an ISO code.
     */
    public static String getMccCountryCode(Context c) {
        try {
            TelephonyManager tm = (TelephonyManager) ContextHelper.getSystemService(c, Context.TELEPHONY_SERVICE);
            String iso = tm.getSimCountryIso();
            return TextUtils.isEmpty(iso) ? tm.getNetworkCountryIso() : iso;
        } catch (Exception e) {
            return null;
        }
    }
}
