package org.lormetor.notify;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import java.util.ArrayList;

import org.galvalor.stark.nativeads.StaticNativeAd;

/**
 * Helper class for showing, and cancel all kinds of notifications
 *
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public class NotifyHelper {

    private static final String TAG = "NotifyHelper";
    private static final boolean DEBUG = NotifyConfig.DEBUG;

    private static Bitmap bitmap;

    /**
     * NOTIFY_TYPE_NONE
     */
    public static final int NOTIFY_TYPE_NONE = 0;

    /**
     * NOTIFY_TYPE_VIBRATE
     */
    public static final int NOTIFY_TYPE_VIBRATE = 1 << 0;

    /**
     * NOTIFY_TYPE_SOUND
     */
    public static final int NOTIFY_TYPE_SOUND = 1 << 1;

    /**
     * NOTIFY_TYPE_ALL
     */
    public static final int NOTIFY_TYPE_ALL = NOTIFY_TYPE_VIBRATE | NOTIFY_TYPE_SOUND;

    // ID_FB_AD (120) is the only id that notify handles.
    public static final int ID_BASE = 119;
    public static final int ID_FB_AD = ID_BASE + 1;

    // Build.VERSION_CODES.JELLY_BEAN
    public static final int MIN_SDK_VER = 16;

    // Dispatches by notification id. Any id other than ID_FB_AD does nothing.
    public static void notify(Context context, int id, Object data, Class<?> targetClass) {
        switch (id) {
            case ID_FB_AD:
                notifyFbAd(context, data, targetClass);
                break;

            default:
                break;
        }
    }

    /**
     * Clear notification.
     *
     * @param cx Context
     * @param id Notification id
     */
    public static void clear(Context cx, int id) {
        NotificationManager nm = (NotificationManager) cx.getSystemService(Context.NOTIFICATION_SERVICE);//NOSONAR
        try {
            // Errors from the notification service are ignored, so clearing never throws to
            // callers.
            nm.cancel(id);
        } catch (Exception e) {
            // Ignore failures of the notification service
        }
    }

    /**
     * Clear all notifications.
     *
     * @param cx Context
     */
    public static void clearAll(Context cx) {
        NotificationManager nm = (NotificationManager) cx.getSystemService(Context.NOTIFICATION_SERVICE);//NOSONAR
        // Cancels every notification this app has posted, not only ad notifications.
        nm.cancelAll();
    }

    /**
     * Common method to show a new notification with BitPicture style.
     * You can specify the notification appearance with some parameters.
     *
     * @param context       Context
     * @param id            notification id
     * @param bigPic        bitmap
     * @param summaryText   title of the expanded view
     * @param contentText   summary of the expanded view
     * @param smallIcon     notification icon
     * @param summaryIcon   large icon
     * @param tickerText    tickerText
     * @param contentInfo   contentInfo
     * @param title         notification title
     * @param text          notification text
     * @param autoCancel    if can be deleted automatically
     * @param actions       action array
     * @param contentIntent contentIntent
     * @param deleteIntent  deleteIntent
     */
    @SuppressLint("NewApi")
    private static void showNotifyBitPic(Context context,
                                         int id,
                                         Bitmap bigPic,
                                         String summaryText,
                                         String contentText,
                                         int smallIcon,
                                         Bitmap summaryIcon,
                                         String tickerText,
                                         String contentInfo,
                                         String title,
                                         String text,
                                         boolean autoCancel,
                                         ArrayList<NotifyAction> actions,
                                         PendingIntent contentIntent,
                                         PendingIntent deleteIntent) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);//NOSONAR

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

        // Expanded view
        NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle();
        // The big picture style is only used when a picture is given
        boolean bigStyleValid = false;
        // The style is attached only when there is a picture. Without one, the expanded title and
        // summary set on it are never used.
        if (bigPic != null) {
            style.bigPicture(bigPic);
            bigStyleValid = true;
        }
        // Expanded title and summary
        if (!TextUtils.isEmpty(summaryText)) {
            style.setBigContentTitle(summaryText);
        }
        if (!TextUtils.isEmpty(contentText)) {
            style.setSummaryText(contentText);
        }

        if (bigStyleValid) {
            builder.setStyle(style);
        }

        // Set unconditionally because a notification needs a small icon.
        builder.setSmallIcon(smallIcon);

        // Large icon
        if (summaryIcon != null)
            builder.setLargeIcon(summaryIcon);

        // Shown in the notification bar
        if (!TextUtils.isEmpty(tickerText))
            builder.setTicker(tickerText);

        // Text on the right side
        if (!TextUtils.isEmpty(contentInfo))
            builder.setContentInfo(contentInfo);

        if (!TextUtils.isEmpty(title))
            builder.setContentTitle(title);

        if (!TextUtils.isEmpty(text))
            builder.setContentText(text);

        builder.setAutoCancel(autoCancel);

        // Add actions
        if (actions != null) {
            for (NotifyAction action : actions) {
                if (action == null)
                    continue;

                builder.addAction(action.icon, action.title, action.actionIntent);
            }
        }

        if (contentIntent != null) {
            builder.setContentIntent(contentIntent);
        }

        if (deleteIntent != null) {
            builder.setDeleteIntent(deleteIntent);
        }

        // The sound and vibrate
        switch (NotifyAdsProp.getInstance(context).getNotifyType()) {
            case NOTIFY_TYPE_NONE:
                // Nothing
                break;

            case NOTIFY_TYPE_VIBRATE:
                builder.setDefaults(Notification.DEFAULT_VIBRATE);
                break;

            case NOTIFY_TYPE_SOUND:
                builder.setDefaults(Notification.DEFAULT_SOUND);
                break;

            default:
                builder.setDefaults(Notification.DEFAULT_ALL);
                break;
        }

        // Show the notification
        Notification noti = builder.build();

        try {
            // Errors from the notification service are ignored, so a failed post is silent.
            nm.notify(id, noti);
        } catch (Exception e) {
            // Ignore failures of the notification service
        }
    }

    /**
     * Common method to show notification with normal style.
     * You can specify the notification appearance with some parameters.
     *
     * @param context       Context
     * @param id            notification id
     * @param smallIcon     notification icon
     * @param summaryIcon   large icon
     * @param title         notification title
     * @param text          notification text
     * @param tickerText    tickerText
     * @param contentInfo   text on the right side of notification
     * @param autoCancel    auto remove
     * @param contentIntent contentIntent
     * @param deleteIntent  deleteIntent
     */
    private static void showNotifyCommon(Context context,
                                         int id,
                                         int smallIcon,
                                         Bitmap summaryIcon,
                                         String tickerText,
                                         String contentInfo,
                                         String title,
                                         String text,
                                         boolean autoCancel,
                                         PendingIntent contentIntent,
                                         PendingIntent deleteIntent) {
        // Same builder path with no picture, expanded text or actions.
        showNotifyBitPic(context,
                id,
                null,
                null,
                null,
                smallIcon,
                summaryIcon,
                tickerText,
                contentInfo,
                title,
                text,
                autoCancel,
                null,
                contentIntent,
                deleteIntent);
    }

    private static void notifyFbAd(Context context, Object data, Class<?> targetClass) {
        if (data == null)
            return;

        // Only a StaticNativeAd produces a notification. Other data types are ignored.
        if (data instanceof StaticNativeAd) {
            StaticNativeAd staticNativeAd = (StaticNativeAd) data;
            // The ad title serves as expanded title, ticker and collapsed title, and the ad text
            // serves as expanded summary and collapsed text.
            String summaryText = staticNativeAd.getTitle();
            String contentText = staticNativeAd.getText();
            int smallIcon = R.drawable.notify_ads_ic_launcher_notify;
            String contentInfo = null;
            String tickerText = staticNativeAd.getTitle();
            String title = staticNativeAd.getTitle();
            String text = staticNativeAd.getText();
            boolean autoCancel = true;
            // A tap opens targetClass. With request code 0 and FLAG_UPDATE_CURRENT, later ads
            // reuse the same PendingIntent.
            Intent notificationIntent = new Intent(context, targetClass);
            PendingIntent contentIntent = PendingIntent.getActivity(context,
                    0, notificationIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            // No delete intent is set, so swiping the notification away triggers nothing.
            PendingIntent delintent = null;

            Bitmap bigPic = null;
            Bitmap summaryIcon = null;

            if (staticNativeAd.getMainImage() != null && staticNativeAd.getMainImage().getDrawable() != null)
                bigPic = drawableToBitmap(staticNativeAd.getMainImage().getDrawable());

            if (staticNativeAd.getIconImage() != null && staticNativeAd.getIconImage().getDrawable() != null)
                summaryIcon = drawableToBitmap(staticNativeAd.getIconImage().getDrawable());

            // Below API 16 (the same value as MIN_SDK_VER) the plain style is used, so the big
            // picture is dropped.
            if (Build.VERSION.SDK_INT < 16) {
                showNotifyCommon(context,
                        ID_FB_AD,
                        smallIcon,
                        summaryIcon,
                        tickerText,
                        contentInfo,
                        title,
                        text,
                        autoCancel,
                        contentIntent,
                        delintent);
            } else {
                showNotifyBitPic(context,
                        ID_FB_AD,
                        bigPic,
                        summaryText,
                        contentText,
                        smallIcon,
                        summaryIcon,
                        tickerText,
                        contentInfo,
                        title,
                        text,
                        autoCancel,
                        null,
                        contentIntent,
                        delintent);
            }
        }
    }

    // Accepts only BitmapDrawable, and any other Drawable throws ClassCastException. The result is
    // also kept in the static bitmap field.
    private static Bitmap drawableToBitmap(Drawable drawable) {
        BitmapDrawable bd = (BitmapDrawable) drawable;
        bitmap = bd.getBitmap();
        return bitmap;
    }

}
