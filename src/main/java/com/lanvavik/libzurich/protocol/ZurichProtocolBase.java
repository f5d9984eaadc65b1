package com.lanvavik.libzurich.protocol;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.lanvavik.libzurich.protocol.bean.UserInfo;
import com.lanvavik.libzurich.utils.RootUtil;
import com.lanvavik.libzurich.utils.SystemInfo;

import java.util.Calendar;
import java.util.Currency;
import java.util.Locale;

import org.obvabex.common.net.NetworkUtil;
import org.obvabex.common.utils.ApkRegisterUtils;
import org.obvabex.common.utils.Hex;
import org.obvabex.common.utils.ObvabexPref;
import org.obvabex.common.utils.PackageUtil;
import org.obvabex.common.utils.SimUtils;
import org.json.JSONObject;

public class ZurichProtocolBase {
    private static final String TAG = "ZurichProtocol";

    public class DeviceInfo {

        public final String advertisingId;
        public final boolean isLimitAdTracking;
        public String ip;

        public DeviceInfo(String advertisingId, boolean isLimitAdTracking) {
            this.advertisingId = advertisingId;
            this.isLimitAdTracking = isLimitAdTracking;
        }

        public JSONObject toJSON() {
            JSONObject json = new JSONObject();
            try {
                final String sdkInstallId = ObvabexPref.getString(mContext, "r_cl_i", null);
                json.put("1", sdkInstallId);
                json.put("2", advertisingId);
                // resolution
                Display display = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE))
                        .getDefaultDisplay();


                Point size = new Point();
                display.getSize(size);

                String resolution = size.x + "x" + size.y;
                json.put("3", resolution);

                json.put("4", Build.MANUFACTURER);
                json.put("5", Build.MODEL);
                json.put("6", Build.VERSION.SDK_INT);
                json.put("7", Build.VERSION.RELEASE);

                byte netType = NetworkUtil.getConnectionType(mContext);
                json.put("8", netType);

                String simOperator = SimUtils.getOverridedSimOperator(mContext);
                json.put("9", simOperator);

                json.put("10", isLimitAdTracking ? 1 : 0);

                json.put("11", ip); // NOSONAR

                long memInfo[] = SystemInfo.getMemoryInfo();
                // free
                long memFree = memInfo[1] / 1024 / 1024;
                json.put("12", memFree);

                // total
                long memTotal = memInfo[0] / 1024 / 1024;
                json.put("13", memTotal);

                long storFree = SystemInfo.getAvailableInternalMemorySize() / 1024 / 1024;
                json.put("14", storFree);
                long storTotal = SystemInfo.getTotalInternalMemorySize() / 1024 / 1024;
                json.put("15", storTotal);

                json.put("16", false);

                DisplayMetrics dm = new DisplayMetrics();
                display.getMetrics(dm);
                json.put("17", dm.densityDpi);

                String currencyCode = null;
                try {
                    currencyCode = Currency.getInstance(Locale.getDefault()).getCurrencyCode();
                } catch (Throwable e) { // NOSONAR
                }
                json.put("18", currencyCode);

            } catch (Exception e) { // NOSONAR
            }
            return json;
        }
    }

    // host info

    public class HostInfo {

        public JSONObject toJSON() {
            JSONObject json = new JSONObject();
            try {
                String packageName = mContext.getPackageName();
                json.put("1", packageName);
                String channelId = ApkRegisterUtils.getChannelId(mContext);
                json.put("2", channelId);
                String referrer = ApkRegisterUtils.getGooglePlayReferrerData(mContext);
                json.put("3", referrer);
                json.put("4", PackageUtil.getSelfVersionCode(mContext));
                json.put("5", Locale.getDefault().toString());
                json.put("6", mContext.getPackageManager().getInstallerPackageName(packageName));
                int root = RootUtil.checkRoot();
                json.put("7", root);
                long firstInstallTime = PackageUtil.getPackageFirstInstallTime(mContext, packageName);
                json.put("8", firstInstallTime);

                long lastUpdateTime = PackageUtil.getPackageUpdateTime(mContext, packageName);
                json.put("9", lastUpdateTime);
                byte[] signature = PackageUtil.getPackageSignature(mContext, packageName);
                if (signature != null) {
                    String signHash = Hex.encodeHexString(signature);
                    json.put("11", signHash);
                }

                Calendar calendar = Calendar.getInstance();
                int offset = calendar.getTimeZone().getOffset(calendar.getTimeInMillis())
                        / 1000 / 60;
                json.put("12", offset);
            } catch (Exception e) {
            }
            return json;
        }
    }

    public final UserInfo userInfo;
    public final DeviceInfo deviceInfo;
    public final HostInfo hostInfo = new HostInfo();
    public final Context mContext;

    public ZurichProtocolBase(Context context, String userId, String googlePlayAdId,
            boolean limitAdTracking) {
        mContext = context;
        userInfo = new UserInfo(userId);
        deviceInfo = new DeviceInfo(googlePlayAdId, limitAdTracking);
    }

    public boolean parseResponse(JSONObject json) {
        try {
            int status = json.getInt("1");
            if (status == 0) {
                return true;
            }
        } catch (Exception e) { // NOSONAR
        }
        return false;
    }

    public JSONObject toJSON() {
        JSONObject json = new JSONObject();
        try {
            json.put("0", System.currentTimeMillis());
            if (userInfo.userId != null) { // not null.
                json.put("1", userInfo.toJSON());
            }
            json.put("2", deviceInfo.toJSON());
            json.put("3", hostInfo.toJSON());
        } catch (Exception e) { // NOSONAR
        }
        return json;
    }

    public boolean isExpired() {
        return false;
    }

}
