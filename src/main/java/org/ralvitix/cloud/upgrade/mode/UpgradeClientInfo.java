/*
 * Immutable settings for the upgrade feature. These are the notification click Service, a download
 * tag, the download directory, resource ids for notification and toast text and icons, and a
 * download network setting. A Builder takes the required values in its constructor and the
 * optional ones through chained setters. create passes the Builder to the private constructor,
 * which copies every field. The protected copy constructor copies the same fields from another
 * instance. newUpgradeInfo hands this configuration to the UpgradeInfo constructor.
 */
package org.ralvitix.cloud.upgrade.mode;

import android.app.Service;
import android.content.Context;

/**
 * 配置信息
 */
public class UpgradeClientInfo {

    /**
     * This is always the application context, because the Builder converts whatever context it is
     * given.
     */
    final Context mContext;

    /* 点击通知要启动的Service */
    public final Class<? extends Service> notifyClickService;

    public final int downloadTag;

    /**
     * 文件保存路径
     */
    public final String downloadPathDir;

    /**
     * 通知使用的title
     */
    public final int notifyDefaultTitle;

    /**
     * 通知上下拉栏显示的东西
     */
    public final int notifyTicker;

    /**
     * 通知的按钮文字
     */
    public final int notifyBtn;

    /**
     * Stays at 0 unless setDownloadUpgradeApkToast is called. The same holds for the other int
     * text and icon fields that have setters.
     */
    public final int downloadUpgradeApkToast;

    public final int regular_show_upgrade_notify_title;

    public final int regular_show_upgrade_notify_msg;

    /**
     * 点击更新显示没有升级时的toast文字
     */
    public final int update_check_no_upgrade;
    public final int update_check_start;
    public final int update_network_err;

    /**
     * 通知显示的小图标
     */
    public final int notifySmallIconId;

    /**
     * 通知显示的大图标
     */
    public final int notifyLargeIconId;

    /**
     * 下载更新包时是否检测网络环境
     */
    public final int downloadNetEnv;

    /**
     * Reachable only through Builder.create. Every field is copied, so later setter calls on the
     * Builder do not change an instance that already exists.
     */
    private UpgradeClientInfo(Builder builder) {
        this.notifyClickService = builder.notifyClickService;
        this.downloadTag = builder.downloadTag;

        this.mContext = builder.mContext;
        this.downloadPathDir = builder.downloadPathDir;
        this.notifyDefaultTitle = builder.notifyDefaultTitle;
        this.notifyTicker = builder.notifyTicker;
        this.notifyBtn = builder.notifyBtn;
        this.downloadUpgradeApkToast = builder.downloadUpgradeApkToast;

        this.regular_show_upgrade_notify_title = builder.regular_show_upgrade_notify_title;
        this.regular_show_upgrade_notify_msg = builder.regular_show_upgrade_notify_msg;
        this.update_check_no_upgrade = builder.update_check_no_upgrade;
        this.update_check_start = builder.update_check_start;
        this.update_network_err = builder.update_network_err;
        this.notifySmallIconId = builder.notifySmallIconId;
        this.notifyLargeIconId = builder.notifyLargeIconId;
        this.downloadNetEnv = builder.downloadNetEnv;

    }

    /**
     * Copies all fields, including the context, from another instance. It is protected, so it
     * serves subclasses and this package.
     */
    protected UpgradeClientInfo(UpgradeClientInfo info) {
        this.notifyClickService = info.notifyClickService;
        this.downloadTag = info.downloadTag;
        this.mContext = info.mContext;
        this.downloadPathDir = info.downloadPathDir;
        this.notifyDefaultTitle = info.notifyDefaultTitle;
        this.notifyTicker = info.notifyTicker;
        this.notifyBtn = info.notifyBtn;
        this.downloadUpgradeApkToast = info.downloadUpgradeApkToast;

        this.regular_show_upgrade_notify_title = info.regular_show_upgrade_notify_title;
        this.regular_show_upgrade_notify_msg = info.regular_show_upgrade_notify_msg;
        this.update_check_no_upgrade = info.update_check_no_upgrade;
        this.update_check_start = info.update_check_start;
        this.update_network_err = info.update_network_err;
        this.notifySmallIconId = info.notifySmallIconId;
        this.notifyLargeIconId = info.notifyLargeIconId;
        this.downloadNetEnv = info.downloadNetEnv;

    }

    /**
     * Each call builds a new UpgradeInfo from this configuration.
     */
    public UpgradeInfo newUpgradeInfo() {
        return new UpgradeInfo(this);
    }

    /**
     * The four constructor arguments are final. Everything else can be set in any order, and a
     * repeated setter call overrides the earlier value.
     */
    public static class Builder {
        protected final Context mContext;
        private final Class<? extends Service> notifyClickService;
        private final int downloadTag;
        private final String downloadPathDir;
        private int notifyDefaultTitle;
        private int notifyTicker;
        private int notifyBtn;
        private int downloadUpgradeApkToast;
        private int regular_show_upgrade_notify_title;
        private int regular_show_upgrade_notify_msg;
        private int update_check_no_upgrade;
        private int update_check_start;
        private int update_network_err;
        private int notifySmallIconId;
        private int notifyLargeIconId;
        private int downloadNetEnv;

        /**
         * The context must not be null, because getApplicationContext is called on it right away.
         */
        public Builder(Context cnt, Class<? extends Service> notifyClickService, String downloadPathDir, int downloadTag) {
            this.mContext = cnt.getApplicationContext();
            this.notifyClickService = notifyClickService;
            this.downloadPathDir = downloadPathDir;
            this.downloadTag = downloadTag;
            // Starts at 7 unless setDownloadNetEnv overrides it. Every other int setting starts at
            // 0.
            this.downloadNetEnv = 7;
        }

        public Builder setNotifyDefaultTitle(int titleid) {
            this.notifyDefaultTitle = titleid;
            return this;
        }

        public Builder setNotifyTicker(int tickerid){
            this.notifyTicker = tickerid;
            return this;
        }

        public Builder setNotifyBtnText(int btnid) {
            this.notifyBtn = btnid;
            return this;
        }

        public Builder setDownloadUpgradeApkToast(int textid) {
            this.downloadUpgradeApkToast = textid;
            return this;
        }

        public Builder setRegularShowUpgradeNotifyTitle(int textid) {
            this.regular_show_upgrade_notify_title = textid;
            return this;
        }

        public Builder setRegularShowUpgradeNotifyMsg(int msgid) {
            this.regular_show_upgrade_notify_msg = msgid;
            return this;
        }

        public Builder setUpdateCheckNoUpgradeText(int textid) {
            this.update_check_no_upgrade = textid;
            return this;
        }

        public Builder setUpdateCheckStartText(int textid) {
            this.update_check_start = textid;
            return this;
        }

        public Builder setUpdateNetworkErrText(int textid) {
            this.update_network_err = textid;
            return this;
        }

        public Builder setNotifySmallIconId(int iconid) {
            this.notifySmallIconId = iconid;
            return this;
        }

        public Builder setNotifyLargeIconId(int iconid) {
            this.notifyLargeIconId = iconid;
            return this;
        }

        public Builder setDownloadNetEnv(int checkNet) {
            this.downloadNetEnv = checkNet;
            return this;
        }

        /**
         * Can be called more than once. Each call takes a snapshot of the Builder's current
         * values.
         */
        public UpgradeClientInfo create() {
            return new UpgradeClientInfo(this);
        }

        /**
         * Adds nothing to Object's default identity string.
         */
        @Override
        public String toString() {
            String res = super.toString();
            return res;
        }

    }
}
