/*
 * Reports the device's connection state from the platform's connectivity, telephony and Wi-Fi
 * services, each fetched through ContextHelper.getSystemService. getConnectionType answers Wi-Fi
 * first and falls back to the cellular generation only when Wi-Fi is not connected. Its
 * two-argument form also marks Wi-Fi as tethered when the given address lies in a hotspot subnet.
 * These type codes are not the same numbers as NetworkUtil's.
 */
package org.obvabex.common.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import java.net.Inet4Address;
import java.net.InetAddress;

import org.obvabex.common.utils.ContextHelper;

public class NetworkInfoUtil {
    /**
     * Codes are: unknown 0, 2G 2, 3G 3, 4G 4, tethered Wi-Fi 8 and Wi-Fi 9.
     */
    public static final byte TYPE_UNKNOWN = 0, TYPE_2G = 2, TYPE_3G = TYPE_2G + 1,
            TYPE_4G = TYPE_2G + 2, TYPE_TETHERED_WIFI = TYPE_4G + 4, TYPE_WIFI = TYPE_4G + 5;
    
    private static byte getMobileNetworkGeneration(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager)ContextHelper.getSystemService(
                context, Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            // IWLAN, TD_SCDMA and eHRPD count as 3G and only LTE counts as 4G; any type not
            // listed, or a missing service, yields TYPE_UNKNOWN.
            switch (telephonyManager.getNetworkType()) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                case TelephonyManager.NETWORK_TYPE_GSM:
                    return TYPE_2G;
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                case TelephonyManager.NETWORK_TYPE_IWLAN:
                    return TYPE_3G;
                case TelephonyManager.NETWORK_TYPE_LTE:
                    return TYPE_4G;
                default:
                    return TYPE_UNKNOWN;
            }
        }
        return TYPE_UNKNOWN;
    }
    
    // true if the address lies in a subnet typically handed out by a phone's hotspot
    private static boolean isHotspotAddress(Context context, InetAddress address) {
        if (address instanceof Inet4Address) {
            Inet4Address inet4Address = (Inet4Address)address;
            String addressString = inet4Address.getHostAddress();
            String mobilePrefix = "192.168.43.";
            String base = "172.20.10.";
            if (addressString.startsWith(mobilePrefix) || addressString.startsWith(base)) {
                return true;
            }
        }
        return false;
    }

    public static String getConnectedWiFiName(Context context) {
        String ssidBSsidString = null;
        WifiManager wifiMan = (WifiManager)ContextHelper.getSystemService(context,
                Context.WIFI_SERVICE);
        if (wifiMan != null) {
            WifiInfo wifiInfo = wifiMan.getConnectionInfo();
            if (wifiInfo != null) {
                // The SSID and BSSID are joined by an underscore, and a null part appears as the
                // text null. The method returns null only when the service or the connection info
                // is missing.
                ssidBSsidString = wifiInfo.getSSID() + "_" + wifiInfo.getBSSID();
            }
        }
        return ssidBSsidString;
    }

    public static byte getConnectionType(Context context) {
        return isWifiConnected(context) ? TYPE_WIFI : getMobileNetworkGeneration(context);
    }

    public static byte getConnectionType(Context context, InetAddress address) {
        return isWifiConnected(context) ? (isHotspotAddress(context, address) ? TYPE_TETHERED_WIFI
                : TYPE_WIFI) : getMobileNetworkGeneration(context);
    }

    public static boolean isNetworkConnected(Context context) {
        boolean isNetworkConnected = false;
        try {
            ConnectivityManager manager = (ConnectivityManager)ContextHelper.getSystemService(
                    context, Context.CONNECTIVITY_SERVICE);
            NetworkInfo network = manager.getActiveNetworkInfo();
            // Any active network counts, even one that is still connecting; a missing service or
            // any throwable gives false.
            isNetworkConnected = (network != null);
        } catch (Throwable e) {
            return false;
        }
        return isNetworkConnected;
    }

    public static boolean isPhoneDataConnected(Context context) {
        TelephonyManager tm = (TelephonyManager)ContextHelper.getSystemService(context,
                Context.TELEPHONY_SERVICE);
        // True for every data state other than DATA_DISCONNECTED, such as connecting or suspended;
        // false when the service is unavailable.
        return tm != null && TelephonyManager.DATA_DISCONNECTED != tm.getDataState();
    }

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager)ContextHelper
                .getSystemService(context, Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiInfo = null;
        try {
            // A null manager throws inside this try, which leaves wifiInfo null and makes the
            // result false.
            wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        } catch (Exception e) {
        }
        return wifiInfo == null ? false : wifiInfo.isConnected();
    }
}
