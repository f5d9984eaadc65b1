/*
 * Builds and posts Android notifications from a GuruNotifyParam, and cancels them by id. Public
 * callers go through notity, which validates the id before posting. notifyUpgrade fills a
 * parameter object from an UpgradeInfo instead, with no id check. Depending on SDK level and
 * whether an image path is present, it picks one of two private builders. Both builders copy the
 * parameter fields, set only the non-empty ones on a NotificationCompat.Builder, add any action
 * buttons and post under notifyId. Any exception while posting is swallowed.
 */
package org.ralvitix.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import java.util.ArrayList;

import org.ralvitix.GuruLibLoader;
import org.ralvitix.cloud.upgrade.mode.UpgradeInfo;
import org.obvabex.common.utils.ContextHelper;

public class GuruNotifyHelper {
    private static final boolean DEBUG = false;
    private static final String TAG = "Guru.GuluNotifyHelper";
    /**
     * Lowest id accepted from public callers; GuruNotifyParam.checkParamValid rejects anything
     * below 4168.
     */
    public static final int ID_BASE = 4168;
    private static final int ID_LOCAL_BASE = 1608;
    /**
     * Fixed id for the upgrade notification; reposting with it replaces the previous upgrade
     * notification. It lies below ID_BASE, which works only because notifyUpgrade never calls
     * checkParamValid.
     */
    public static final int ID_APP_UPGRADE = 1609;

    /**
     * Devices below this level get the upgrade notification without action buttons or a big
     * picture.
     */
    private static final int MIN_SDK_VER = Build.VERSION_CODES.JELLY_BEAN;

    /**
     * 用户设置notification 需要设置notifyId>=ID_BASE的值
     */
    public static void notity(Context cnt, GuruNotifyParam param) {
        // A null param is silently ignored. Otherwise the id check runs first, so an invalid id
        // throws a RuntimeException before anything is posted.
        if (null != param) {
            param.checkParamValid();
            // Passing no action list means public notifications never carry buttons.
            showNotifyBitPic(cnt, param, null);
        }
    }

    public static void clear(Context cnt, int id) {
        NotificationManager nm = (NotificationManager)ContextHelper.getSystemService(cnt, Context.NOTIFICATION_SERVICE);
        // A failing cancel is ignored, so clearing an id that was never shown is harmless.
        try {
            nm.cancel(id);
        } catch (Exception e) {
        }
    }

    public static void clearAll(Context cnt) {
        NotificationManager nm = (NotificationManager)ContextHelper.getSystemService(cnt, Context.NOTIFICATION_SERVICE);
        nm.cancelAll();
    }

    /**
     * Reads titles, ticker, button label and icons from the resource ids in info. Nothing is
     * posted when info is null.
     */
    static void notifyUpgrade(Context cnt, UpgradeInfo info) {

        if (info != null) {
            GuruNotifyParam param = new GuruNotifyParam();
            param.notifyId = ID_APP_UPGRADE;
            // Falls back to the default title resource when the server title is null or empty.
            param.bigTitle = TextUtils.isEmpty(info.title) ? cnt.getString(info.notifyDefaultTitle) : info.title;
            param.bigSummary = info.desc;
            param.ticker = cnt.getString(info.notifyTicker);
            param.contentInfo = null;
            // The collapsed view reuses the expanded title and summary.
            param.normalTitle = param.bigTitle;
            param.normalSummary = param.bigSummary;
            // On SDK 19 the previous PendingIntent is cancelled and recreated; on every other
            // level its extras are updated in place.
            int pengdingintentflag = (Build.VERSION.SDK_INT == 19 ? PendingIntent.FLAG_CANCEL_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT);
            // A tap starts info.notifyClickService with a fixed action string, limited to this
            // app's package.
            param.onClickintent = PendingIntent.getService(cnt, 0,
                    new Intent(cnt, info.notifyClickService).setAction("action_broadcast_upd_dld")
                            .setPackage(cnt.getPackageName()),
                    pengdingintentflag);
            param.smallIconResId = info.notifySmallIconId;
            Resources res = cnt.getResources();
            param.largeIcon = BitmapFactory.decodeResource(res, info.notifyLargeIconId);
            GuruLibLoader loader = GuruLibLoader.getInstance();
            // With SUPPORT_APK_CHANNEL set, the notification becomes ongoing, so the user cannot
            // swipe it away.
            if (loader.mGuruLibConfigParam.SUPPORT_APK_CHANNEL) {
                param.isNoClear = true;
            }

            if (Build.VERSION.SDK_INT < MIN_SDK_VER) {
                showNotifyBitPic(cnt, param, null);
            } else {
                ArrayList<GuruNotifyAction> actionList = new ArrayList<GuruNotifyAction>(1);
                // The single download button uses icon 0 and reuses the content tap intent, so
                // both start the same service.
                GuruNotifyAction download = new GuruNotifyAction(0, cnt.getString(info.notifyBtn), param.onClickintent);
                actionList.add(download);

                if (!TextUtils.isEmpty(info.imgFilePath)) {
                    // BitmapFactory.decodeFile returns null on an unreadable file.
                    // showNotifyBitPic then skips the picture style and shows a plain
                    // notification.
                    param.bigPic = BitmapFactory.decodeFile(info.imgFilePath);
                    showNotifyBitPic(cnt, param, actionList);
                } else {
                    showNotifyBitText(cnt, param, actionList);
                }
            }
        }
    }

    /**
     * Applies BigPictureStyle only when a picture is present. Without one, the big title and
     * summary set on the style are dropped and only the normal title and text show.
     */
    private static void showNotifyBitPic(Context ctx, GuruNotifyParam param, ArrayList<GuruNotifyAction> actionList) {
        int id = param.notifyId;
        Bitmap bigPic = param.bigPic;
        String bigTitle = param.bigTitle;
        String bigSummary = param.bigSummary;

        int smallIconResId = param.smallIconResId;
        Bitmap largeIcon = param.largeIcon;
        String ticker = param.ticker;
        String contentInfo = param.contentInfo;

        String normalTitle = param.normalTitle;
        String normalSummary = param.normalSummary;

        boolean isAutoCancel = param.isAutoCancel;
        boolean isNoClear = param.isNoClear;

        PendingIntent intent = param.onClickintent;
        PendingIntent delIntent = param.deleteIntent;

        NotificationManager nm = (NotificationManager)ContextHelper.getSystemService(ctx, Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(ctx);
        NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle();
        // Guards setStyle, because the style's text fields alone do not make it applied.
        boolean isCool = false;
        if (bigPic != null) {
            style.bigPicture(bigPic);
            isCool = true;
        }
        if (!TextUtils.isEmpty(bigTitle)) {
            style.setBigContentTitle(bigTitle);
        }
        if (!TextUtils.isEmpty(bigSummary)) {
            style.setSummaryText(bigSummary);
        }
        if (isCool) {
            builder.setStyle(style);
        }

        builder.setSmallIcon(smallIconResId);
        if (largeIcon != null) {
            builder.setLargeIcon(largeIcon);
        }

        // Empty or null strings are skipped, so the builder keeps its own defaults for them.
        if (!TextUtils.isEmpty(ticker))
            builder.setTicker(ticker);
        if (!TextUtils.isEmpty(contentInfo))
            builder.setContentInfo(contentInfo);

        if (!TextUtils.isEmpty(normalTitle))
            builder.setContentTitle(normalTitle);
        if (!TextUtils.isEmpty(normalSummary))
            builder.setContentText(normalSummary);

        builder.setAutoCancel(isAutoCancel);
        // A null action list and null entries are both tolerated.
        if (actionList != null)
            for (GuruNotifyAction action : actionList) {
                if (action != null) {
                    builder.addAction(action.icon, action.title, action.actionIntent);
                }

            }

        if (intent != null)
            builder.setContentIntent(intent);
        if (delIntent != null)
            builder.setDeleteIntent(delIntent);
        // DEFAULT_ALL requests the default sound, vibration and lights for every notification
        // posted here.
        Notification notification = builder.setDefaults(Notification.DEFAULT_ALL).build();

        try {
            if (isNoClear) {
                // The ongoing flag is OR-ed onto the built Notification rather than set on the
                // builder, keeping the auto-cancel and default flags already present.
                notification.flags |= Notification.FLAG_ONGOING_EVENT;
            }

            // Posting with an id already showing replaces that notification.
            nm.notify(id, notification);
        } catch (Exception e) {
        }
    }

    /**
     * Same flow as showNotifyBitPic, except BigTextStyle is always applied, so the expanded view
     * shows the full summary even without a picture.
     */
    private static void showNotifyBitText(Context ctx, GuruNotifyParam param, ArrayList<GuruNotifyAction> actionList) {
        int id = param.notifyId;
        String bigTitle = param.bigTitle;
        String bigSummary = param.bigSummary;

        int smallIconResId = param.smallIconResId;
        Bitmap largeIcon = param.largeIcon;
        String ticker = param.ticker;
        String contentInfo = param.contentInfo;

        String normalTitle = param.normalTitle;
        String normalSummary = param.normalSummary;

        boolean isAutoCancel = param.isAutoCancel;
        boolean isNoClear = param.isNoClear;

        PendingIntent intent = param.onClickintent;
        PendingIntent delIntent = param.deleteIntent;

        NotificationManager nm = (NotificationManager)ContextHelper.getSystemService(ctx, Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(ctx);
        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();

        if (!TextUtils.isEmpty(bigTitle)) {
            style.setBigContentTitle(bigTitle);
        }
        if (!TextUtils.isEmpty(bigSummary)) {
            style.bigText(bigSummary);
        }

        builder.setStyle(style);

        builder.setSmallIcon(smallIconResId);
        if (largeIcon != null) {
            builder.setLargeIcon(largeIcon);
        }

        if (!TextUtils.isEmpty(ticker))
            builder.setTicker(ticker);
        if (!TextUtils.isEmpty(contentInfo))
            builder.setContentInfo(contentInfo);

        if (!TextUtils.isEmpty(normalTitle))
            builder.setContentTitle(normalTitle);
        if (!TextUtils.isEmpty(normalSummary))
            builder.setContentText(normalSummary);

        builder.setAutoCancel(isAutoCancel);
        if (actionList != null)
            for (GuruNotifyAction action : actionList) {
                if (action != null) {
                    builder.addAction(action.icon, action.title, action.actionIntent);
                }
            }

        if (intent != null)
            builder.setContentIntent(intent);
        if (delIntent != null)
            builder.setDeleteIntent(delIntent);
        Notification notification = builder.setDefaults(Notification.DEFAULT_ALL).build();

        try {
            if (isNoClear) {
                notification.flags |= Notification.FLAG_ONGOING_EVENT;
            }
            nm.notify(id, notification);
        } catch (Exception e) {
        }

    }
}
