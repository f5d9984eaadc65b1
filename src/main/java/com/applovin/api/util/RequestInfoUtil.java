/*
 * Gathers device details used in ad requests: connection kind, first non-loopback IPv4 address and
 * advertising ID. The advertising ID is fetched entirely through reflection, so the code runs
 * whether or not the Google Play services classes are present. The getMethodQuietly and
 * invokeMethodQuietly helpers turn lookup and invocation failures into null results, and each step
 * checks for them. Each public lookup falls back to "" or null on the failures it catches.
 */
package com.applovin.api.util;

import android.content.Context;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

import org.apache.http.conn.util.InetAddressUtils;
import org.obvabex.common.net.NetworkUtil;

public class RequestInfoUtil {

    private static final String TAG = "RequestInfoUtil";
    private static final boolean DEBUG = false;

    /**
     * Wifi takes precedence over mobile data; the result is "" when neither reports a connection.
     */
    public static String getNetworkInfo(Context context) {
        return NetworkUtil.isWifiConnected(context) ? "wifi"
                : NetworkUtil.isPhoneDataConnected(context) ? "mobile" : "";
    }

    /**
     * Returns the first non-loopback address that parses as IPv4, in interface enumeration order.
     * IPv6 addresses are skipped, and "" is returned when none is found or enumeration fails.
     */
    public static String getHostIp() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
                    en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> ipAddr = intf.getInetAddresses();
                        ipAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = ipAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        if (InetAddressUtils.isIPv4Address(inetAddress.getHostAddress())) {
                            return inetAddress.getHostAddress();
                        }
                    }
                }
            }
        } catch (SocketException ex) {
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * Must run off the main thread; on the main thread the thrown exception is caught below, so
     * the call just returns null. It also returns null when Play services report a non-success
     * code, a class or method is missing, or ad tracking is limited.
     */
    public static String getAdvertisingId(Context context) {
        String advertisingId = null;
        try {
            if(Looper.myLooper() == Looper.getMainLooper()){
                throw new RuntimeException("getAndroidId cannot be called on the main thread.");
            }
            Method isGooglePlayServicesAvailableMethod = getMethodQuietly("com.google.android.gms.common.GooglePlayServicesUtil", "isGooglePlayServicesAvailable", Context.class);
            if(isGooglePlayServicesAvailableMethod != null){
                Object invokeResult = invokeMethodQuietly((Object)null, isGooglePlayServicesAvailableMethod, new Object[]{context});
                // Any result other than an Integer equal to CONNECTION_RESULT_SUCCESS (0) skips
                // the lookup and leaves the ID null.
                if(invokeResult != null && (invokeResult instanceof Integer) && ((Integer)invokeResult).intValue() == CONNECTION_RESULT_SUCCESS){
                    Method getAdvertisingIdInfoMethod = getMethodQuietly("com.google.android.gms.ads.identifier.AdvertisingIdClient", "getAdvertisingIdInfo", Context.class);
                    if(getAdvertisingIdInfoMethod == null){
                        return advertisingId;
                    }
                    Object advertisingIdInfo = invokeMethodQuietly((Object)null, getAdvertisingIdInfoMethod, new Object[]{context});
                    if(advertisingIdInfo == null){
                        return advertisingId;
                    }
                    Method getIdMethod = getMethodQuietly(advertisingIdInfo.getClass(), "getId", new Class[0]);
                    Method isLimitAdTrackingEnabledMethod = getMethodQuietly(advertisingIdInfo.getClass(), "isLimitAdTrackingEnabled", new Class[0]);
                    // The ID is read only when both accessors exist on the info object and ad
                    // tracking is not limited.
                    if(getIdMethod != null && isLimitAdTrackingEnabledMethod != null){
                        Object limitAdTracking = invokeMethodQuietly(advertisingIdInfo, isLimitAdTrackingEnabledMethod, new Object[0]);
                        // Boolean.FALSE.equals treats a null result from a failed invoke as
                        // limited, so no ID is read in that case.
                        if(Boolean.FALSE.equals(limitAdTracking)){
                            advertisingId = (String)invokeMethodQuietly(advertisingIdInfo, getIdMethod, new Object[0]);
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        return advertisingId;
    }

    private static final int CONNECTION_RESULT_SUCCESS = 0;

    /**
     * Uses getMethod, so only public methods, including inherited ones, are found; a missing
     * method gives null.
     */
    public static Method getMethodQuietly(Class<?> clazz, String name, Class<?> ... parameterTypes) {
        Method identifyClassMethod = null;
        try {
            identifyClassMethod = clazz.getMethod(name, parameterTypes);
        } catch (NoSuchMethodException e) {
        }
        return identifyClassMethod;
    }

    public static Method getMethodQuietly(String className, String name, Class<?> ... parameterTypes) {
        Method method = null;
        try {
            Class<?> clazz = Class.forName(className);
            method = getMethodQuietly(clazz, name, parameterTypes);
        } catch (ClassNotFoundException e) {
        }
        return method;
    }

    /**
     * Only access errors and exceptions thrown by the target become null; other reflection
     * exceptions propagate to the caller.
     */
    public static Object invokeMethodQuietly(Object receiver, Method method, Object ... args) {
        Object r = null;
        try {
            r = method.invoke(receiver, args);
        } catch (IllegalAccessException | InvocationTargetException e) {
        }
        return r;
    }
}
