/*
 * Holds one pending app update and keeps it in shared preferences so it survives restarts. The
 * constructor loads the stored fields, UpgradeParse.parseIntent fills them from a check broadcast,
 * and saveUpdateInfo writes them back. That save also records a timestamp and a token, which
 * checkRepeatUpdate later compares against. A stored local version ties a recorded update to the
 * running build, so hasNewVersion and forceUpdate report true only while it matches the current
 * version name. The two clear methods undo the stored state at different depths.
 */
package org.ralvitix.cloud.upgrade.mode;

import android.content.Intent;
import android.text.TextUtils;

import org.ralvitix.GuruLibLoader;
import org.ralvitix.utils.GuruSharedPref;
import org.obvabex.common.utils.ConvertUtil;

/**
 * <ul>
 *     <li>本地记录下载的apk文件的信息</li>
 *     <li>本地记录更新用的图片</li>
 * </ul>
 *
 */
public class UpgradeInfo extends UpgradeClientInfo {

    private static final boolean DEBUG = false;
    private static final String TAG = "Guru.UpgradeInfo";

    /**
     * <ul>
     *     <li>NOTIFICATION: 通知栏提示</li>
     *     <li>DIALOG: 弹窗提示</li>
     *     <li>NONE: 默认值</li>
     * </ul>
     */
    public enum NotifyType {
        NOTIFICATION, DIALOG, NONE
    }

    public static final String ACTION_UPDATE_NOTIFY_CLICK = "action_broadcast_upd_dld";
    public static final String ACTION_UPDATE_NOTIFY_DEL = "action_broadcast_upd_del";

    /**
     * Three days in milliseconds: 1000*60*60*24*3 = 259,200,000, which still fits in an int.
     */
    private static final int MIN_REPEAT_DURATION = 1000*60*60*24*3; //repeat update version interval 3 days

    public static final boolean useFakeData = false;

    private static final String KEY_STR_TARGET_VERSION = "sp_key_upd_target_version";
    public String version;

    /** apk全路径 */
    private static final String KEY_STR_APK_FILE_FULL_PATH = "sp_key_upd_apk";
    public String apkFilePath;

    private static final String KEY_STR_IMG_FILE_PATH = "sp_key_upd_img";
    public String imgFilePath;

    /** apk下载地址 */
    private static final String KEY_STR_DOWNLOAD_URL = "sp_key_upd_dl_url";
    public String downloadUrl;

    /** 下载apk的MD5 */
    private static final String KEY_STR_MD5_VALUE = "sp_key_upd_md5";
    public String md5String;

    /** 是否需要到GP下载更新 */
    private static final String KEY_BOOL_USE_GOOGLE_PLAY = "sp_key_upd_from_gp";
    public boolean downloadFromGP;

    /** 是否需要强制更新 */
    private static final String KEY_BOOL_FORCE_UPDATE = "sp_key_upd_force";
    boolean forceUpdate;

    /** 更新的提示方式，默认是NONE */
    public NotifyType notifyType = NotifyType.NONE;

    /** 弹窗与Notification标题 */
    private static final String KEY_STR_TITLE = "sp_key_upd_title";
    public String title;

    /** 弹窗与Notification内容 */
    private static final String KEY_STR_DESC = "sp_key_upd_desc";
    public String desc;

    /** 弹窗图片 */
    public String imgUrlDialog;
    /** Notification图片*/
    public String imgUrlNotification;


    /** 用于Update Push Notification 请求的码tag */
    public int requestTag;

    /**
     * Set from bit 0 of the update type by parseIntent; it is not persisted, so a fresh instance
     * starts false.
     */
    public boolean shouldUpdate ;

    /** 最近一次更新的时间戳 */
    private static final String KEY_LONG_LATEST_TIMESTAMP = "sp_key_upd_lat_stp";
    /** 最近一次更新的token */
    private static final String KEY_STR_LATEST_TOKEN = "sp_key_upd_lat_tkn";
    /** 保存的本地app的版本 */
    private static final String KEY_STR_LOCAL_VERSION = "sp_key_upd_local_version";
    /** 当前版本 */
    final String VERSION_NAME;
    /**
     * Version name stored when an update was recorded; null when nothing is stored, which makes
     * hasNewVersion false.
     */
    String savedLocalVersion;

    public UpgradeInfo(UpgradeClientInfo upgradeClientInfo) {
        super(upgradeClientInfo);

        VERSION_NAME = GuruLibLoader.getInstance().mGuruLibConfigParam.VERSION_NAME;

        // Reloads every persisted field from preferences; notifyType, the image URLs, requestTag
        // and shouldUpdate are not stored and keep their defaults.
        version = GuruSharedPref.getString(mContext, KEY_STR_TARGET_VERSION, "");
        downloadUrl = GuruSharedPref.getString(mContext, KEY_STR_DOWNLOAD_URL, "");
        md5String = GuruSharedPref.getString(mContext, KEY_STR_MD5_VALUE, "");
        // With nothing stored, an update defaults to going through Google Play.
        downloadFromGP = GuruSharedPref.getBoolean(mContext, KEY_BOOL_USE_GOOGLE_PLAY, true);

        forceUpdate = GuruSharedPref.getBoolean(mContext, KEY_BOOL_FORCE_UPDATE, false);

        title = GuruSharedPref.getString(mContext, KEY_STR_TITLE, "");
        desc = GuruSharedPref.getString(mContext, KEY_STR_DESC, "");

        imgFilePath = GuruSharedPref.getString(mContext, KEY_STR_IMG_FILE_PATH, "");
        apkFilePath = GuruSharedPref.getString(mContext, KEY_STR_APK_FILE_FULL_PATH, "");

        savedLocalVersion = GuruSharedPref.getString(mContext, KEY_STR_LOCAL_VERSION, null);

    }

    @Override
    public UpgradeInfo newUpgradeInfo() {
        // The constructor reads the subclass fields again from preferences, so values set on this
        // instance but not yet saved are not carried over.
        UpgradeInfo upgradeInfo = new UpgradeInfo(this);
        return upgradeInfo;
    }

    @Override
    public String toString() {
        return super.toString();
    }

    public boolean parseIntent(Intent intent) {
        return UpgradeParse.parseIntent(this, intent);
    }

    public void saveUpdateInfo() {
        // Must run after the update fields are filled, since the token is an MD5 of the current
        // version and desc; the timestamp and token written here are what checkRepeatUpdate reads
        // back.
        long timestamp = System.currentTimeMillis();
        String token = makeToken();
        GuruSharedPref.setLong(mContext, KEY_LONG_LATEST_TIMESTAMP, timestamp);
        GuruSharedPref.setString(mContext, KEY_STR_LATEST_TOKEN, token);

        // Recording the running version name lets hasNewVersion report true on later loads until
        // clearUpdate or clearUpdateSaveInfo blanks it.
        GuruSharedPref.setString(mContext, KEY_STR_LOCAL_VERSION, VERSION_NAME);

        GuruSharedPref.setString(mContext, KEY_STR_TARGET_VERSION, version);
        GuruSharedPref.setString(mContext, KEY_STR_DOWNLOAD_URL, downloadUrl);
        GuruSharedPref.setString(mContext, KEY_STR_MD5_VALUE, md5String);
        GuruSharedPref.setBoolean(mContext, KEY_BOOL_USE_GOOGLE_PLAY, downloadFromGP);

        GuruSharedPref.setBoolean(mContext, KEY_BOOL_FORCE_UPDATE, forceUpdate);

        GuruSharedPref.setString(mContext, KEY_STR_DESC, desc);
        GuruSharedPref.setString(mContext, KEY_STR_TITLE, title);

        GuruSharedPref.setString(mContext, KEY_STR_IMG_FILE_PATH, imgFilePath);

        GuruSharedPref.setString(mContext, KEY_STR_APK_FILE_FULL_PATH, apkFilePath);
    }

    public void saveApkFilePath() {
        GuruSharedPref.setString(mContext, KEY_STR_APK_FILE_FULL_PATH, apkFilePath);
    }

    /**
     * 重设下载信息的数据
     */
    public void reset() {
        // Only clears memory; preferences are untouched until saveUpdateInfo or
        // clearUpdateSaveInfo. forceUpdate, apkFilePath and notifyType are left as they are.
        downloadUrl = null;
        md5String = null;
        version = null;
        desc = null;
        title = null;
        imgFilePath = null;
        imgUrlDialog = null;
        imgUrlNotification = null;
        downloadFromGP = false;
    }

    public boolean hasNewVersion() {
        // True only when an update was recorded while this same version name was running; once the
        // app runs under another version name the stored value no longer matches and this turns
        // false.
        if (VERSION_NAME.equals(savedLocalVersion)) {
            return true;
        }
        return false;
    }

    public boolean forceUpdate() {
        return hasNewVersion() && forceUpdate;
    }

    public boolean needDowloadImage() {
        boolean ret = false;
        // Only the image URL for the chosen notify type counts; with NONE nothing is downloaded.
        if (notifyType == NotifyType.NOTIFICATION && !TextUtils.isEmpty(imgUrlNotification)) {
            ret = true;
        } else if (notifyType == NotifyType.DIALOG && !TextUtils.isEmpty(imgUrlDialog)) {
            ret = true;
        }
        return ret;
    }

    /**
     * 判断是否是重复更新，向前追溯{@link #MIN_REPEAT_DURATION}
     */
    public boolean checkRepeatUpdate() {
        boolean ret = false;
        long latestTimestamp = GuruSharedPref.getLong(mContext, KEY_LONG_LATEST_TIMESTAMP, 0);
        String latestToken = GuruSharedPref.getString(mContext, KEY_STR_LATEST_TOKEN, "non");
        long now = System.currentTimeMillis();
        // The window is [latest, latest + 3 days): saved at T and checked at T + 2 days goes on to
        // the token test, at T + 4 days it does not. A clock earlier than the saved time also
        // fails, and with no saved timestamp (0) the window has long passed.
        if (now >= latestTimestamp && now - latestTimestamp < MIN_REPEAT_DURATION) {
            String currentToken = makeToken();
            // A repeat means the same version and desc as the saved token; the default and cleared
            // token is the string non.
            if (currentToken != null && currentToken.equals(latestToken)) {
                ret = true;
            }
        }
        return ret;
    }

    public void clearUpdate() {
        savedLocalVersion = null;
        // Blanks the stored local version and token but leaves the timestamp and update details,
        // so a later saveUpdateInfo starts a new record.
        GuruSharedPref.setString(mContext, KEY_STR_LOCAL_VERSION, "");
        GuruSharedPref.setString(mContext, KEY_STR_LATEST_TOKEN, "non");
    }

    /**
     * 清除保存的所有数据，包括之前记录的更新的信息
     */
    public void clearUpdateSaveInfo() {
        // Memory and every stored key are reset; in storage the Google Play flag goes back to its
        // default of true, even though reset sets it false in memory.
        reset();
        forceUpdate = false;
        savedLocalVersion = null;
        apkFilePath = "";

        GuruSharedPref.setLong(mContext, KEY_LONG_LATEST_TIMESTAMP, 0);
        GuruSharedPref.setString(mContext, KEY_STR_LATEST_TOKEN, "non");

        GuruSharedPref.setString(mContext, KEY_STR_LOCAL_VERSION, "");

        GuruSharedPref.setString(mContext, KEY_STR_TARGET_VERSION, "");
        GuruSharedPref.setString(mContext, KEY_STR_DOWNLOAD_URL, "");
        GuruSharedPref.setString(mContext, KEY_STR_MD5_VALUE, "");
        GuruSharedPref.setBoolean(mContext, KEY_BOOL_USE_GOOGLE_PLAY, true);

        GuruSharedPref.setBoolean(mContext, KEY_BOOL_FORCE_UPDATE, false);

        GuruSharedPref.setString(mContext, KEY_STR_DESC, "");
        GuruSharedPref.setString(mContext, KEY_STR_TITLE, "");

        GuruSharedPref.setString(mContext, KEY_STR_IMG_FILE_PATH, "");

        GuruSharedPref.setString(mContext, KEY_STR_APK_FILE_FULL_PATH, "");
    }

    private String makeToken() {
        // String concatenation turns a null field into the text null, so the token can still be
        // computed after reset.
        String token = version + desc;
        return ConvertUtil.getMD5(token);
    }

}
