/*
 * Builds query-string fragments of device, app, locale and time values for HTTP requests, through
 * a lazily created singleton. The public getters pass a fixed list of ParamKey values to
 * buildParams, which appends one "&name=value" pair per key in the order given. Package,
 * signature, installer and screen values are read by initDeviceInfo during a build call while
 * packageName is still empty, then kept in instance fields. The product id comes from the static
 * initParms and the version name from setVersionName, so both should be set before building.
 * getCommonParams drops the leading ampersand, and getCommonDesParams encrypts that string,
 * Base64-encodes it and then URL-encodes it.
 */
package org.obvabex.common.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class ParamUtils implements Runnable {

    /**
     * Static, so it is shared by every caller and stays empty until initParms runs; it is emitted
     * as pid.
     */
    private static String productId = "";
    /**
     * Volatile so that the double-checked locking in getInstance never hands out a partly built
     * object.
     */
    private static volatile ParamUtils instance;

    public void updateParams(Context context) {
        context = context.getApplicationContext();
    }

    /**
     * These cached values stay empty or zero until initDeviceInfo fills them, and they are not
     * refreshed afterwards.
     */
    private String installerPackageName = "";
    private String signatureMd5 = "";
    private String packageName = "";
    private int screenWidth = 0;
    private int screenHeight = 0;
    private int screenDpi = 0;
    /**
     * Gives fourteen digits from year to second with no separators; Locale.US keeps the digits
     * ASCII whatever the device locale is.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat(
            "yyyyMMddHHmmss", Locale.US);
    private String versionName = "";

    /**
     * Joins language and country and lowercases the result, so en/US becomes "en_us"; a locale
     * with no country gives "en_".
     */
    private String getLocaleString() {
        Locale cLocale = Locale.getDefault();
        String localeStr = "";
        if (null != cLocale) {
            localeStr = cLocale.getLanguage() + "_" + cLocale.getCountry();
        }
        return localeStr.toLowerCase(Locale.ENGLISH);
    }

    /**
     * Each constant selects one case in buildParams, and the emitted name can differ from the
     * constant, e.g. mode emits model and pkg emits packageName.
     */
    private enum ParamKey {
        client_id, android_id, product_id, channel_id, version_code, version_name, mode, manufacturer, sdk, os, network, country_code, locale,
        /** 签名MD5 */
        sigHash,
        /** 包名 */
        pkg,
        /** 屏幕宽度 */
        width,
        /** 屏幕高度 */
        height,
        /** 屏幕dpi */
        densityDpi,
        /** 安装源 */
        installSource, network_int, localTime, timezoneOffset,
    }

    /**
     * Returns "" when there are no keys or the context is null. Every pair starts with "&", so any
     * non-empty result begins with one, and a repeated key is appended twice. URLEncode affects
     * only channelId, model and net; every other value is appended as it is.
     */
    private String buildParams(Context context, boolean URLEncode,
            ParamKey... keys) {
        if (keys == null || keys.length == 0) {
            return "";
        }

        if (context == null) {
            return "";
        }

        Context appContext = context.getApplicationContext();
        StringBuilder sbf = new StringBuilder(256);

        // packageName is assigned first thing in initDeviceInfo, so an exception inside its try
        // block does not cause a retry on the next call.
        if (TextUtils.isEmpty(packageName)) {
            initDeviceInfo(context);
        }

        for (ParamKey item : keys) {
            switch (item) {
            case client_id:
                sbf.append("&clientId=").append(
                        ApkRegisterUtils.getClientId(appContext, ""));
                break;
            case android_id:
                sbf.append("&androidId=").append(PhoneId.getAndroidId(appContext));
                break;
            case product_id:
                // If initParms stored null, String.valueOf gives the text "null".
                sbf.append("&pid=").append(String.valueOf(productId));
                break;
            case channel_id:
                String channelId = ApkRegisterUtils.getChannelId(appContext);
                if (URLEncode) {
                    channelId = getEncoded(channelId);
                }
                sbf.append("&channelId=").append(channelId);
                break;
            case version_code:
                sbf.append("&versionCode=").append(
                        String.valueOf(PackageInfoUtil
                                .getSelfVersionCode(appContext)));
                break;
            case version_name:
                sbf.append("&versionName=").append(getVersionName(appContext));
                break;
            case mode:

                // String.valueOf turns a null MODEL into "null" before lowercasing.
                String model = String.valueOf(Build.MODEL).toLowerCase(
                        Locale.ENGLISH);
                if (URLEncode) {
                    model = getEncoded(model);
                }
                sbf.append("&model=").append(model);
                break;
            case network:

                String networkStr = getNetworkType(appContext);
                if (URLEncode) {
                    networkStr = getEncoded(networkStr);
                }
                sbf.append("&net=").append(networkStr);
                break;
            case manufacturer:

                String manufacturer = String.valueOf(Build.MANUFACTURER)
                        .toLowerCase(Locale.ENGLISH);

                if (URLEncode) {
                    manufacturer = getEncoded(manufacturer);
                }

                sbf.append("&manufacturer=").append(manufacturer);
                break;
            case sdk:

                sbf.append("&sdk=").append(
                        String.valueOf(Build.VERSION.SDK_INT));
                break;
            case os:
                sbf.append("&os=").append(String.valueOf(Build.VERSION.RELEASE));
                break;
            case country_code:
                String countryCode = MccUtil.getMccCountryCode(appContext);
                sbf.append("&ccode=").append(countryCode);
                break;
            case locale:
                String localeStr = getLocaleString();
                sbf.append("&locale=").append(localeStr);
                break;
            case sigHash:
                sbf.append("&sigHash=").append(signatureMd5);
                break;
            case pkg:
                sbf.append("&packageName=").append(packageName);
                break;
            case width:
                sbf.append("&screenWidth=").append(screenWidth);
                break;
            case height:
                sbf.append("&screenHeight=").append(screenHeight);
                break;
            case densityDpi:
                sbf.append("&screenDpi=").append(screenDpi);
                break;
            case installSource:
                sbf.append("&installSource=").append(installerPackageName);
                break;
            case localTime:
                sbf.append("&localTime=").append(
                        dateFormat.format(new java.util.Date()));
                break;
            case timezoneOffset:
                sbf.append("&localZone=");
                Calendar cal = Calendar.getInstance();
                // getOffset returns milliseconds and includes daylight saving; UTC+8 gives
                // 28800000 / 1000 / 60 = 480.
                int offset = cal.getTimeZone().getOffset(
                        cal.getTimeInMillis());
                // offset in minutes
                sbf.append(offset / 1000 / 60);
                break;
            default:
                break;
            }
        }

        String result = sbf.toString();
        return result;

    }

    private ParamUtils() {
    }

    /**
     * Uses form encoding, so a space becomes "+"; returns null if the encoder throws.
     */
    public static String getEncoded(String str) {
        String encodeString = null;
        try {
            encodeString = URLEncoder.encode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        return encodeString;
    }

    /**
     * Needs at least one argument, or indexing throws; only the first value is used, and it
     * replaces the static for all callers.
     */
    public static void initParms(String... parms) {
        productId = parms[0];
    }

    /**
     * The values here are URL-encoded and the result keeps its leading "&", so it can be appended
     * to a query string that already exists.
     */
    public String getAppSearchExtend(Context context) {
        return buildParams(context, true, ParamKey.client_id, ParamKey.product_id,
                ParamKey.version_name, ParamKey.mode, ParamKey.network);
    }

    /**
     * The DES key comes from ConvertUtil. URL encoding is needed because Base64 output can contain
     * "+", "/" and "=". Returns "" if that encoding throws.
     */
    public String getCommonDesParams(Context context) {
        String result = Libs.encodeBase64(Libs.DES_encrypt(
                getCommonParams(context),
                ConvertUtil.getHttpDesKey()));
        String encoded = "";
        try {
            encoded = URLEncoder.encode(result, "UTF-8");
        } catch (Exception e) {
        }
        return encoded;
    }

    /**
     * Builds without URL encoding and then strips the leading "&", giving e.g.
     * "clientId=...&androidId=...&pid=..." in the key order listed.
     */
    public String getCommonParams(Context context) {

        return adjustAmpersand(buildParams(context, false, ParamKey.client_id,
                ParamKey.android_id, ParamKey.product_id, ParamKey.channel_id,
                ParamKey.version_code, ParamKey.version_name, ParamKey.mode,
                ParamKey.manufacturer, ParamKey.sdk, ParamKey.os, ParamKey.network,
                ParamKey.country_code, ParamKey.locale, ParamKey.sigHash, ParamKey.pkg,
                ParamKey.width, ParamKey.height, ParamKey.densityDpi, ParamKey.installSource,
                ParamKey.localTime, ParamKey.timezoneOffset), true);
    }

    /**
     * true removes a single leading "&", and false adds one if it is missing; null or "" is
     * returned unchanged.
     */
    private String adjustAmpersand(String src, boolean isOriginEncode) {
        if (!TextUtils.isEmpty(src)) {
            if (isOriginEncode) {
                if (src.startsWith("&")) {
                    src = src.substring(1);
                }
            } else {
                if (!src.startsWith("&")) {
                    src = "&" + src;
                }
            }
        }
        return src;
    }

    /**
     * Only the first signing certificate is hashed. The screen size is read once, so a later
     * rotation does not update it.
     */
    private void initDeviceInfo(Context context) {
        PackageManager pm = context.getPackageManager();
        packageName = context.getPackageName();
        try {
            PackageInfo info = pm
                    .getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            if (info != null && info.signatures != null
                    && info.signatures.length > 0) {
                signatureMd5 = ConvertUtil.getMD5(info.signatures[0]
                        .toByteArray());
            }

            // This can return null, which the StringBuilder later appends as "installSource=null".
            installerPackageName = pm.getInstallerPackageName(packageName);
        } catch (Exception e) {
            // ignore exception
        }

        // This step runs outside the try, so a failure here propagates to the caller of
        // buildParams.
        Display display = ((WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        screenDpi = dm.densityDpi;
    }

    private String getVersionName(Context context) {
        return versionName;
    }

    /**
     * Returns the active network's type name, such as WIFI or MOBILE, or "" when there is no
     * active network.
     */
    private String getNetworkType(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        return info == null ? "" : info.getTypeName();
    }

    /**
     * Same encoded, "&"-prefixed form as getAppSearchExtend, but with channelId in place of
     * clientId.
     */
    public String getHotWordExtend(Context context) {
        return buildParams(context, true, ParamKey.product_id, ParamKey.channel_id,
                ParamKey.version_name, ParamKey.mode, ParamKey.network);
    }

    public static ParamUtils getInstance() {
        if (instance == null) {
            synchronized (ParamUtils.class) {
                if (instance == null) {
                    instance = new ParamUtils();
                }
            }
        }
        return instance;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    /**
     * Picks the separator from the url: with no "?" it adds "?", with a "?" not at the end it adds
     * "&", and with a trailing "?" it adds nothing, so "a/b" becomes "a/b?rf=widget&cid=...". If
     * an exception occurs, the pairs built so far are still appended. lang uses Locale.toString,
     * e.g. en_US, which is not lowercased.
     */
    public String getWebGameUrl(Context context, String url) {
        StringBuilder sb = new StringBuilder();
        try {
            if (context != null && !TextUtils.isEmpty(url)) {
                if (url.contains("?")) {
                    if (!url.endsWith("?")) {
                        sb.append("&");
                    }
                } else {
                    sb.append("?");
                }
                sb.append("rf=widget");
                sb.append("&cid=").append(ApkRegisterUtils.getClientId(context, null));
                sb.append("&ver=").append(PackageInfoUtil.getSelfVersionCode(context));
                sb.append("&lang=").append(Locale.getDefault().toString());
            }
        } catch (Exception e) {
        }
        return url + sb.toString();
    }

    @Override
    public void run() {
    }

}
