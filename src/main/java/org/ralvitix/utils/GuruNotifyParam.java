/*
 * Mutable bag of notification settings that GuruNotifyHelper reads field by field; callers set
 * fields directly before passing it in.
 */
package org.ralvitix.utils;

import android.app.PendingIntent;
import android.graphics.Bitmap;

public class GuruNotifyParam {
    public int notifyId;
    public Bitmap bigPic ;
    public String bigTitle;
    public String bigSummary;

    public int smallIconResId;
    public Bitmap largeIcon;
    public String ticker;
    public String contentInfo;

    public String normalTitle;
    public String normalSummary;

    /**
     * Defaults: tapping dismisses the notification, and the user can clear it.
     */
    public boolean isAutoCancel = true;
    public boolean isNoClear = false;
    
    public PendingIntent onClickintent = null;
    public PendingIntent deleteIntent = null;
    
    /**
     * Ids below GuruNotifyHelper.ID_BASE (4168) throw; 4168 itself passes.
     */
    public final void checkParamValid() {
        if(notifyId < GuruNotifyHelper.ID_BASE) {
            throw new RuntimeException("notifyId="+notifyId+";notifyId must > GuruNotifyHelper.ID_BASE");
        }
    }
    
     @Override
     public String  toString() {
         String res = super.toString();
         return res;
     }

    
}
