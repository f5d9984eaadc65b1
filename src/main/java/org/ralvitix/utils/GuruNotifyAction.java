/*
 * Holds the icon resource id, label and PendingIntent of one notification button, which
 * GuruNotifyHelper hands to NotificationCompat.Builder.addAction.
 */
package org.ralvitix.utils;

import android.app.PendingIntent;

class GuruNotifyAction {
    public int icon;
    public CharSequence title; 
    public PendingIntent actionIntent;
    
    
    public GuruNotifyAction(int inid, CharSequence intitle,PendingIntent inintent) {
        icon = inid;
        title = intitle;
        actionIntent = inintent;
    }
}
