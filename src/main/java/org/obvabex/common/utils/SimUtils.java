/*
 * Reads operator codes (MCC followed by MNC) from TelephonyManager. The SIM's code is preferred,
 * and the network's code is used when the SIM gives none.
 */
package org.obvabex.common.utils;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/**
 * MCC+MNC of the SIM and of the network.
 */
public class SimUtils {

    /**
     * The cast is unchecked, so a null service only fails at the caller's method call, inside its
     * try.
     */
    private static TelephonyManager tm(Context c) {
        return (TelephonyManager) ContextHelper.getSystemService(c, Context.TELEPHONY_SERVICE);
    }

    /**
     * The SIM operator, else the network operator.
     */
    public static String getOverridedSimOperator(Context c) {
        try {
            String op = tm(c).getSimOperator();
            // An empty SIM code, for example with no SIM inserted, falls back to the network
            // operator.
            return TextUtils.isEmpty(op) ? getCurrentOperator(c) : op;
        } catch (Exception e) {
            return null;
        }
    }

    public static String getCurrentOperator(Context c) {
        try {
            // The network operator can be empty when the device is not registered on a network.
            return tm(c).getNetworkOperator();
        } catch (Exception e) {
            return null;
        }
    }
}
