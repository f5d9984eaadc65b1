/*
 * Holds the library's start-up configuration as an immutable object built through the nested
 * Builder. Required values go to the Builder constructor, optional ones through chained setters,
 * and create() copies everything into final fields. GuruLibLoader.loadGuruLib calls
 * checkParamInitSuccess before keeping the object as its single instance. The two newInstance
 * methods build the app-supplied statistics and UI helper classes by reflection, so each call
 * returns a fresh object.
 */
package org.ralvitix;

import android.content.Context;

import org.ralvitix.openapi.AbstractGuruStatistics;
import org.ralvitix.openapi.AbstractGuruUiUtilities;

/**
 * 初始化库参数，由App传入
 */
public final class GuruLibConfigParam {
    public static final String TAG = "Guru.LibConfigParam";

    /**
     * Set from getApplicationContext() of the passed context, so keeping this config for the life
     * of the process does not keep an Activity or Service alive.
     */
    public final Context mContext;

    public final String PACKAGE_NAME;
    public final String VERSION_NAME;
    public final String EXTERNAL_CACHE_DIR;

    public final boolean SUPPORT_APK_CHANNEL;
    public final boolean SUPPORT_REGISTER;
    public final short PRODUCTID;

    /**
     * Optional in the Builder; if it is never set, newInstanceGuruStatistics throws instead of
     * returning null.
     */
    public final Class<? extends AbstractGuruStatistics> GuruStatisticsClass;
    // 必须设置的一个类，需要App定制
    public final Class<? extends AbstractGuruUiUtilities> GuruUiUtilitiesClass;



    // 是否需要统计打点
    public final boolean SUPPORT_STAT;
    /**
     * Delay in milliseconds between upgrade prompts; the Builder default works out to 15 days.
     */
    public final long REGULAR_SHOW_UPGRADE_NOTIFY_INTERVAL;


    private GuruLibConfigParam(Context cnt, Builder builder) {
        mContext = cnt.getApplicationContext();

        PACKAGE_NAME = builder.PACKAGE_NAME;
        VERSION_NAME = builder.VERSION_NAME;
        EXTERNAL_CACHE_DIR = builder.EXTERNAL_CACHE_DIR;
        SUPPORT_APK_CHANNEL = builder.SUPPORT_APK_CHANNEL;
        SUPPORT_REGISTER = builder.SUPPORT_REGISTER;
        PRODUCTID = builder.PRODUCTID;

        GuruStatisticsClass = builder.GuruStatisticsClass;
        GuruUiUtilitiesClass = builder.GuruUiUtilitiesClass;

        SUPPORT_STAT = builder.SUPPORT_STAT;

        REGULAR_SHOW_UPGRADE_NOTIFY_INTERVAL = builder.REGULAR_SHOW_UPGRADE_NOTIFY_INTERVAL;
    }

    public AbstractGuruStatistics newInstanceGuruStatistics() {
        AbstractGuruStatistics res = null;
        try {
            // Class.newInstance needs a public no-argument constructor; a missing class, a failing
            // constructor and a null class reference all end in the catch below.
            res = GuruStatisticsClass.newInstance();
        } catch (Exception e) {
        }
        // Any failure leaves res null and becomes a RuntimeException here, so callers never
        // receive null.
        if (res == null) {
            throw new RuntimeException("newInstanceGuruStatistics error!");
        }
        return res;
    }

    public AbstractGuruUiUtilities newInstanceGuruUiUtilities() {
        AbstractGuruUiUtilities res = null;
        try {
            res = GuruUiUtilitiesClass.newInstance();
        } catch (Exception e) {
        }
        if (res == null) {
            throw new RuntimeException("newInstanceGuruUiUtilities error!");
        }
        return res;
    }


    @Override
    public String toString() {
        // Starts from Object.toString (class name and hash) and adds only four fields; "sc" is
        // SUPPORT_APK_CHANNEL.
        String res = super.toString();
        StringBuilder builder = new StringBuilder(res);
        builder.append("{PACKAGE_NAME:");
        builder.append(PACKAGE_NAME);
        builder.append(", VERSION_NAME:");
        builder.append(VERSION_NAME);
        builder.append(", EXTERNAL_CACHE_DIR:");
        builder.append(EXTERNAL_CACHE_DIR);
        builder.append(",sc:");
        builder.append(SUPPORT_APK_CHANNEL);
        builder.append("}");
        res = builder.toString();
        return res;
    }

    void checkParamInitSuccess() {
        boolean res = true;

        // Only null is rejected, so empty strings pass; PRODUCTID and GuruStatisticsClass are not
        // checked at all.
        if (this.PACKAGE_NAME == null || this.VERSION_NAME == null ||
                this.EXTERNAL_CACHE_DIR == null || this.GuruUiUtilitiesClass == null) {
            res = false;
        }

        if (!res) {
            throw new RuntimeException("check init GuruLibConfigParam fail!");
        }
    }

    /**
     * Collects values for GuruLibConfigParam; nothing is validated until loadGuruLib runs
     * checkParamInitSuccess.
     */
    public static class Builder {
        protected final Context mContext;

        private final String PACKAGE_NAME;
        private final String VERSION_NAME;
        private final short PRODUCTID;
        private final boolean SUPPORT_APK_CHANNEL;
        private boolean SUPPORT_REGISTER;
        private boolean SUPPORT_STAT;
        private long REGULAR_SHOW_UPGRADE_NOTIFY_INTERVAL;

        private String EXTERNAL_CACHE_DIR;
        private Class<? extends AbstractGuruStatistics> GuruStatisticsClass;
        private Class<? extends AbstractGuruUiUtilities> GuruUiUtilitiesClass;


        /**
         * The package name, version name, product id and channel flag can only be given here;
         * register and stat support default to false and the notify interval to 15 days.
         */
        public Builder(Context cnt, String packageName, String versionName, short productid, boolean supportApkChannel) {
            mContext = cnt;

            PACKAGE_NAME = packageName;
            VERSION_NAME = versionName;
            PRODUCTID = productid;
            SUPPORT_APK_CHANNEL = supportApkChannel;

            SUPPORT_REGISTER = false;

            SUPPORT_STAT = false;
            // 15天
            REGULAR_SHOW_UPGRADE_NOTIFY_INTERVAL = 1296000000L;
        }


        /**
         * 设置自定义的打点接口，
         * see GuruLibConfigParam.newInstanceGuruStatistics()
         */
        public Builder setGuruStatisticsClass(Class<? extends AbstractGuruStatistics> guruStatisticsClass) {
            this.GuruStatisticsClass = guruStatisticsClass;
            return this;
        }

        /**
         * 设置自定义的UI工具接口，
         * see GuruLibConfigParam.newInstanceGuruUiUtilities()
         * 不能为null
         */
        public Builder setGuruUiUtilitiesClass(Class<? extends AbstractGuruUiUtilities> guruUiUtilitiesClass) {
            this.GuruUiUtilitiesClass = guruUiUtilitiesClass;
            return this;
        }


        /**
         * Must be non-null before loadGuruLib, together with the UI utilities class, or the check
         * there throws.
         */
        public Builder setExternalCacheDir(String externalCacheDir) {
            this.EXTERNAL_CACHE_DIR = externalCacheDir;
            return this;
        }

        public Builder setSupportRegister(boolean supportRegister) {
            this.SUPPORT_REGISTER = supportRegister;
            return this;
        }

        public Builder setSupportStat(boolean supportStat) {
            this.SUPPORT_STAT = supportStat;
            return this;
        }


        /**
         * 设置上次弹出升级后，下一次弹出升级的间隔时长，例如：15天
         */
        public Builder setRegularShowUpgradeNotifyInterval(long intervalMillisecond) {
            this.REGULAR_SHOW_UPGRADE_NOTIFY_INTERVAL = intervalMillisecond;
            return this;
        }


        /**
         * The private constructor calls getApplicationContext on mContext, so a null context fails
         * here rather than in the later check.
         */
        public GuruLibConfigParam create() {
            GuruLibConfigParam param = new GuruLibConfigParam(mContext, this);
            return param;
        }
    }
}
