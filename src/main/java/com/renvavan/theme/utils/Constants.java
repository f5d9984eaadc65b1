/*
 * Builds the common request header: getCommonNetHeader writes app, device, network, locale and
 * time fields into the JSONObject the caller passes in, and RecommendThemeManager adds its
 * request-specific fields to that same object before sending it. It reads
 * ThemeApplication.globalContext, so that context must be set before any request is built.
 */
package com.renvavan.theme.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.renvavan.theme.ThemeApplication;
import com.renvavan.theme.BuildConfig;

import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.obvabex.common.net.NetworkUtil;
import org.obvabex.common.utils.ApkRegisterUtils;
import org.obvabex.common.utils.DateUtils;
import org.obvabex.common.utils.Hex;
import org.obvabex.common.utils.PackageUtil;
import org.obvabex.common.utils.PhoneId;
import org.obvabex.common.utils.SimUtils;
import org.json.JSONObject;

public class Constants {

    public static final int VALIDATE_REQUEST_CODE = 4200;

    /**
     * Mutates the given object in place and returns nothing. Any failure from the helpers or from
     * put is thrown to the caller, which in RecommendThemeManager is logged as a service error.
     */
    public static void getCommonNetHeader(JSONObject json) throws Exception {

        Context context = ThemeApplication.globalContext;
        String pkgName = context.getPackageName();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();

        json.put("clientId", ApkRegisterUtils.getClientId(context, null));
        json.put("androidId", PhoneId.getAndroidId(context));
        json.put("pid", 343);
        json.put("channelId", ApkRegisterUtils.getChannelId(context));

        json.put("versionCode", PackageUtil.getVersionCode(context, pkgName));
        // With the shown BuildConfig values this sends "1.0.0.1701201001".
        json.put("versionName", BuildConfig.APP_VERSION + "." + BuildConfig.APP_BUILD);
        json.put("model", Build.MODEL);
        json.put("sdk", Build.VERSION.SDK_INT);
        json.put("os", Build.VERSION.RELEASE);

        json.put("net", NetworkUtil.getConnectionType(context));
        json.put("ccode", SimUtils.getCurrentOperator(context));
        json.put("locale", getLang());
        // The package signature bytes are sent as a hex string rather than raw bytes.
        json.put("sigHash", Hex.encodeHexString(PackageUtil.getPackageSignature(context, pkgName)));
        json.put("packageName", pkgName);

        json.put("screenWidth", dm.widthPixels);
        json.put("screenHeight", dm.heightPixels);
        json.put("screenDpi", dm.densityDpi);

        PackageManager pm = context.getPackageManager();
        // getInstallerPackageName returns null when the installer is unknown, for example for a
        // sideloaded APK.
        json.put("installSource", pm.getInstallerPackageName(context.getPackageName()));

        json.put("manufacturer", Build.MANUFACTURER);
        json.put("localTime", DateUtils.getDateToString(new Date(), "yyyyMMddHHmmss"));
        // The raw offset is in milliseconds and ignores daylight saving time; for example, UTC+8
        // gives 28800000.
        json.put("localZone", TimeZone.getDefault().getRawOffset());
    }

    /**
     * Joins the language and country of the default locale with an underscore, for example
     * "en_US", or just "en" when the country is empty.
     */
    private static String getLang() {
        Locale l = Locale.getDefault();
        String language = l.getLanguage();
        String country = l.getCountry();

        StringBuilder sb = new StringBuilder();
        sb.append(language);
        if (!TextUtils.isEmpty(country)) {
            sb.append("_").append(country);
        }
        return sb.toString();
    }
}
