package org.welberia.guide;

import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvavan.publicrepository.R;

import org.obvabex.common.share.CommonSharedPref;
import org.welberia.appexit.monitor.AppExitAdProp;
import org.welberia.appexit.out.AppExit;

/**
 * Asks for usage access, which the app-exit ad needs: while the exit ad is on and access is not
 * granted, a guide (with the logo and title the host app gives, if any) is shown at most once a
 * day; tapping it opens the usage-access settings.
 */
public class UsageAccessGuide {
    private static final String PREFS = "usage_guide";
    private static final String KEY_LAST_SHOWN = "last_shown";
    private static final long SHOW_INTERVAL = 24 * 60 * 60 * 1000L;

    private static UsageAccessGuide sInstance;
    private final Context mContext;

    private UsageAccessGuide(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized UsageAccessGuide getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new UsageAccessGuide(context);
        }
        return sInstance;
    }

    public static boolean isUsageAccessGranted(Context context) {
        if (Build.VERSION.SDK_INT < 21) {
            return true;
        }
        try {
            AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            return appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getPackageName())
                    == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            return false;
        }
    }

    /** Shows the guide when it is due; true when it did. */
    public boolean checkShowUsageAccessGuide() {
        if (!AppExitAdProp.getInstance(mContext).isEnable() || isUsageAccessGranted(mContext)) {
            return false;
        }
        long now = System.currentTimeMillis();
        long last = CommonSharedPref.getLong(PREFS, mContext, KEY_LAST_SHOWN, 0);
        if (now >= last && now - last < SHOW_INTERVAL) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= 23 && !Settings.canDrawOverlays(mContext)) {
            return false;
        }
        CommonSharedPref.setLong(PREFS, mContext, KEY_LAST_SHOWN, now);
        show();
        return true;
    }

    private void show() {
        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.usage_guide_dialog);
        if (AppExit.getUsageAccessGuideLogo() != 0) {
            ImageView logo = (ImageView) dialog.findViewById(R.id.imageView_icon);
            logo.setImageResource(AppExit.getUsageAccessGuideLogo());
            logo.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(AppExit.getUsageAccessGuideTitle())) {
            TextView title = (TextView) dialog.findViewById(R.id.textview_title);
            title.setText(AppExit.getUsageAccessGuideTitle());
            title.setVisibility(View.VISIBLE);
        }
        TextView text = (TextView) dialog.findViewById(R.id.guide_text);
        String description = AppExit.getUsageAccessGuideDescription();
        text.setText(TextUtils.isEmpty(description) ? mContext.getString(R.string.usage_access_guide) : description);
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    mContext.startActivity(intent);
                } catch (Exception e) {
                }
            }
        });
        dialog.getWindow().setType(Build.VERSION.SDK_INT >= 26
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE);
        dialog.show();
    }
}
