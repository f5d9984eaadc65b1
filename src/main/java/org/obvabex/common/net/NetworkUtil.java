/*
 * Classifies the current connection as Wi-Fi, a cellular generation or unknown, and tests whether
 * any network or cellular data is up. Its type codes (0, 1, 2, 3 and 9) differ from
 * NetworkInfoUtil's for the same generations.
 */
package org.obvabex.common.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import org.obvabex.common.utils.ContextHelper;

public class NetworkUtil {
    public static final byte TYPE_UNKNOWN = 0, TYPE_2G = 1, TYPE_3G = 2, TYPE_4G = 3,
            TYPE_WIFI = 9;

    public static byte getConnectionType(Context context) {
        if (isWifiConnected(context)) {
            return TYPE_WIFI;
        }
        TelephonyManager telephonyManager = (TelephonyManager)ContextHelper.getSystemService(
                context, Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            // Unlike NetworkInfoUtil, GSM, TD_SCDMA and IWLAN are not listed here, so they fall
            // through to TYPE_UNKNOWN along with any other unlisted type.
            switch (telephonyManager.getNetworkType()) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    return TYPE_2G;
                case TelephonyManager.NETWORK_TYPE_LTE:
                    return TYPE_4G;
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    return TYPE_3G;
            }
        }
        return TYPE_UNKNOWN;
    }

    public static boolean isNetworkConnected(Context context) {
        boolean isNetworkConnected = false;
        try {
            // The service comes from the application context directly. A missing manager or any
            // throwable makes the answer false, and any active network counts as connected.
            ConnectivityManager manager = (ConnectivityManager)context.getApplicationContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo network = manager.getActiveNetworkInfo();
            isNetworkConnected = (network != null);
        } catch (Throwable e) {
            return false;
        }
        return isNetworkConnected;
    }

    public static boolean isPhoneDataConnected(Context context) {
        TelephonyManager tm = (TelephonyManager)ContextHelper.getSystemService(context,
                Context.TELEPHONY_SERVICE);
        // True for every data state except DATA_DISCONNECTED, so data that is connecting or
        // suspended also counts.
        return TelephonyManager.DATA_DISCONNECTED != tm.getDataState();
    }

    public static boolean isValidConnection(Context context) {
        // Gives exactly isNetworkConnected's answer; no reachability test is made.
        return isNetworkConnected(context);
    }

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager)context
                .getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiInfo = null;
        try {
            // An exception from the manager leaves wifiInfo null, so the result is false.
            wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        } catch (Exception ignored) {
        }
        return wifiInfo == null ? false : wifiInfo.isConnected();
    }
}
