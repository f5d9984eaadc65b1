/*
 * Builds the common part of every request body and checks the common status in responses. toJSON
 * puts a send time under key 0 and nests the user, device and host descriptions under keys 1 to 3;
 * subclasses call it and then add their own payload key. parseResponse accepts a reply only when
 * its status key 1 is 0. Each describer catches its own exceptions, so a failure yields a partial
 * object rather than an exception.
 */
package org.calnelix.zurich.protocol;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.util.Calendar;
import java.util.Currency;
import java.util.Locale;
import java.util.TimeZone;

import org.calnelix.zurich.protocol.bean.UserInfo;
import org.calnelix.zurich.utils.RootUtil;
import org.calnelix.zurich.utils.SystemInfo;
import org.obvabex.common.net.NetworkUtil;
import org.obvabex.common.utils.ApkRegisterUtils;
import org.obvabex.common.utils.Hex;
import org.obvabex.common.utils.ObvabexPref;
import org.obvabex.common.utils.PackageUtil;
import org.obvabex.common.utils.SimUtils;
import org.json.JSONObject;

public class ZurichProtocolBase {
    private static final String TAG = "ZurichProtocol";

    /**
     * Describes the device together with the ad-tracking settings passed in by the caller.
     */
    public class DeviceInfo {
        public final String advertisingId;
        public final boolean isLimitAdTracking;
        /**
         * Not set by the constructor; key 11 carries whatever was assigned before toJSON runs.
         */
        public String ip;

        public DeviceInfo(String advertisingId, boolean isLimitAdTracking) {
            this.advertisingId = advertisingId;
            this.isLimitAdTracking = isLimitAdTracking;
        }

        public JSONObject toJSON() {
            JSONObject jsonObject = new JSONObject();
            // All keys share one try block, so an exception at any step leaves out that key and
            // every later one.
            try {
                // org.json drops a key whose value is null, so key 1 is absent when no client id
                // has been stored.
                String clientId = ObvabexPref.getString(mContext, "r_cl_i", null);
                jsonObject.put("1", clientId);
                jsonObject.put("2", advertisingId);
                WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
                Display display = windowManager.getDefaultDisplay();
                Point screenSize = new Point();
                display.getSize(screenSize);
                String resolution = screenSize.x + "x" + screenSize.y;
                jsonObject.put("3", resolution);
                jsonObject.put("4", Build.MANUFACTURER);
                jsonObject.put("5", Build.MODEL);
                jsonObject.put("6", Build.VERSION.SDK_INT);
                jsonObject.put("7", Build.VERSION.RELEASE);
                byte connectionType = NetworkUtil.getConnectionType(mContext);
                jsonObject.put("8", connectionType);
                String overridedOperator = SimUtils.getOverridedSimOperator(mContext);
                jsonObject.put("9", overridedOperator);
                jsonObject.put("10", isLimitAdTracking ? 1 : 0);
                jsonObject.put("11", ip);
                long[] memoryInfo = SystemInfo.getMemoryInfo();
                // Byte counts become whole MiB by integer division, e.g. 3,221,225,472 bytes gives
                // 3072; keys 13 to 15 are converted the same way.
                long availableRam = memoryInfo[1] / 1024 / 1024;
                jsonObject.put("12", availableRam);
                long totalRam = memoryInfo[0] / 1024 / 1024;
                jsonObject.put("13", totalRam);
                long internalMemoryAvailable = SystemInfo.getAvailableInternalMemorySize() / 1024 / 1024;
                jsonObject.put("14", internalMemoryAvailable);
                long internalMemoryTotal = SystemInfo.getTotalInternalMemorySize() / 1024 / 1024;
                jsonObject.put("15", internalMemoryTotal);
                jsonObject.put("16", false);

                DisplayMetrics displayMetrics = new DisplayMetrics();
                display.getMetrics(displayMetrics);
                jsonObject.put("17", displayMetrics.densityDpi);
                String currencyCode = null;
                try {
                    // Currency.getInstance throws for a locale without a country; the currency
                    // then stays null and key 18 is omitted.
                    currencyCode = Currency.getInstance(Locale.getDefault()).getCurrencyCode();
                } catch (Throwable ignored) {
                }
                jsonObject.put("18", currencyCode);
            } catch (Exception e) {
            }
            return jsonObject;
        }
    }

    /**
     * Describes the host app: its package, install source, versions, root status, signature,
     * locale and time zone.
     */
    public class HostInfo {
        public JSONObject toJSON() {
            JSONObject jsonObject = new JSONObject();
            try {
                String packageName = mContext.getPackageName();
                jsonObject.put("1", packageName);
                String channelId = ApkRegisterUtils.getChannelId(mContext);
                jsonObject.put("2", channelId);
                String referrer = ApkRegisterUtils.getGooglePlayReferrerData(mContext);
                jsonObject.put("3", referrer);
                jsonObject.put("4", PackageUtil.getSelfVersionCode(mContext));
                String locale = Locale.getDefault().toString();
                jsonObject.put("5", locale);
                String installerPkgName = mContext.getPackageManager().getInstallerPackageName(packageName);
                jsonObject.put("6", installerPkgName);
                int rootStatus = RootUtil.checkRoot();
                jsonObject.put("7", rootStatus);
                long firstInstallTime = PackageUtil.getPackageFirstInstallTime(mContext, packageName);
                jsonObject.put("8", firstInstallTime);
                long packageUpdateTime = PackageUtil.getPackageUpdateTime(mContext, packageName);
                jsonObject.put("9", packageUpdateTime);
                byte[] signature = PackageUtil.getPackageSignature(mContext, packageName);
                // Key 11 is written only when a signature could be read.
                if (signature != null) {
                    String signatureHash = Hex.encodeHexString(signature);
                    jsonObject.put("11", signatureHash);
                }
                Calendar cal = Calendar.getInstance();
                TimeZone tz = cal.getTimeZone();
                // Takes the offset at the current instant, so daylight saving is included, and
                // converts it from milliseconds to minutes; e.g. UTC+5:30 gives 19,800,000 ms and
                // then 330.
                int tzOffset = tz.getOffset(cal.getTimeInMillis()) / 1000 / 60;
                jsonObject.put("12", tzOffset);
            } catch (Exception ignored) {
            }
            return jsonObject;
        }
    }

    public final Context mContext;
    public final UserInfo userInfo;
    public final DeviceInfo deviceInfo;
    /**
     * The inner describers read mContext from this object, so each toJSON call collects fresh
     * values.
     */
    public final HostInfo hostInfo = new HostInfo();

    public ZurichProtocolBase(Context context, String userId, String advertisingId, boolean isLimitAdTracking) {
        mContext = context;
        this.userInfo = new UserInfo(userId);
        this.deviceInfo = new DeviceInfo(advertisingId, isLimitAdTracking);
    }

    public boolean parseResponse(JSONObject jsonObject) {
        try {
            // A missing or non-numeric key 1 makes getInt throw, which ends in false just like any
            // nonzero status.
            int requestStatus = jsonObject.getInt("1");
            if (requestStatus == 0) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    public JSONObject toJSON() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("0", System.currentTimeMillis());
            // Key 1 is left out entirely for a request with no user id.
            if (userInfo.userId != null) {
                jsonObject.put("1", userInfo.toJSON());
            }
            jsonObject.put("2", deviceInfo.toJSON());
            jsonObject.put("3", hostInfo.toJSON());
        } catch (Exception ignored) {
        }
        return jsonObject;
    }

    /**
     * Always false here; ZurichEventProtocol and ZurichGetOfferProtocol override it, and the event
     * protocol also loads its queue in its override.
     */
    public boolean isExpired() {
        return false;
    }
}
