/*
 * Holds one notification action button: its icon resource id, its label, and the PendingIntent
 * fired when it is tapped.
 */
package org.lormetor.notify;

import android.app.PendingIntent;

/**
 * Action info for notification
 *
 */
class NotifyAction {
    public int icon;
    public CharSequence title;
    public PendingIntent actionIntent;

    public NotifyAction(int iconResId, CharSequence actionTitle, PendingIntent intent) {
        icon = iconResId;
        title = actionTitle;
        actionIntent = intent;
    }
}
