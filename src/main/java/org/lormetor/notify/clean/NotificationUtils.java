/*
 * Posts a single notification that opens NotificationActivity, picking at random between two title
 * and summary pairs. The intent flags start the activity in a fresh task. The fixed notification
 * id and request code make each new post replace the previous one.
 */
package org.lormetor.notify.clean;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import java.util.Random;

public class NotificationUtils {
    private static final boolean DEBUG = false;
    private static final String TAG = "NotificationUtils";
    private static final int NOTIFICATION_CPU_TEMP_HIGH = 1001;
    private static final int NOTIFICATION_REQUEST_CODE = 10001;

    /**
     * Does nothing for a null context; any exception while building or posting is printed and
     * swallowed, so callers get no failure signal.
     */
    public static void showBoostNotification(Context context){
        if(context != null) {
            try {
                NotificationManager notificationManager = getNotificationManager(context);
                if (notificationManager != null) {
                    Intent intent = new Intent(context, NotificationActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    Random r = new Random();
                    // nextInt(2) returns 0 or 1, so randomResult is 1 or 2 and one of the two
                    // cases below always applies; case 1 keeps the clean texts set just above.
                    int randomResult = r.nextInt(2) + 1;
                    String title = context.getString(R.string.notify_scene_clean_title);
                    String summary = context.getString(R.string.notify_scene_clean_summary);
                    switch (randomResult) {
                        case 1:
                            intent.putExtra("extra_from", NotificationActivity.INTENT_FROM_BOOST);
                            break;
                        case 2:
                            intent.putExtra("extra_from", NotificationActivity.INTENT_FROM_CLEAN);
                            title = context.getString(R.string.notify_scene_booster_title);
                            summary = context.getString(R.string.notify_scene_booster_summary);
                            break;
                    }
                    // FLAG_CANCEL_CURRENT cancels any earlier PendingIntent with this request
                    // code, so a stale notification cannot launch with old extras.
                    PendingIntent pIntent = PendingIntent.getActivity(context, NOTIFICATION_REQUEST_CODE, intent, PendingIntent.FLAG_CANCEL_CURRENT);

                    NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
                    Notification notification = builder
                            .setContentTitle(title)//标题
                            .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.notify_clean_notification_icon))
                            .setSmallIcon(R.drawable.notify_clean_notification_small_icon)//小图标
                            .setContentText(summary)//内容
                            .setTicker(context.getString(R.string.boost_remind_alert_title2))
                            .setAutoCancel(true)
                            .setContentIntent(pIntent)
                            .build();
                    // Reusing one id replaces the previous notification instead of stacking a new
                    // one.
                    notificationManager.notify(NOTIFICATION_CPU_TEMP_HIGH, notification);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Casts the system service; the caller's null check covers a missing manager.
     */
    private static NotificationManager getNotificationManager(Context cxt){
        return (NotificationManager) cxt.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
