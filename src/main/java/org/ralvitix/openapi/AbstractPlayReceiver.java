/*
 * Handles Google Play referrer broadcasts. The first referrer seen is saved and then, by its
 * prefix, parsed as a native channel, an AppsFlyer string or a UTM string into channel info
 * through GuruUtils. After that, registration is requested again through the loaded lib operator.
 * Once one referrer is saved, later ones are ignored.
 */
package org.ralvitix.openapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Set;

import org.ralvitix.GuruLibLoader;
import org.ralvitix.utils.GuruUtils;
import org.obvabex.common.utils.ApkRegisterUtils;

public abstract class AbstractPlayReceiver extends BroadcastReceiver {


    private static final String TAG = "AbstractPlayReceiver";
	private static final boolean DEBUG = false;
    private static final boolean LOG = false;

    private static final String APPSFLYER_ID = "appsflyer";
    private static final String PARAM_ID = "id";
    private static final String PARAM_SUBID = "subid";
    

	@Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            String data = intent.getStringExtra("referrer");

            if (data != null) {
                Context c = context.getApplicationContext();

                // Only the first non-null referrer is acted on, and the registration request runs
                // even when no prefix matches.
                if (TextUtils.isEmpty(ApkRegisterUtils.getGooglePlayReferrerData(c))) {
                    ApkRegisterUtils.saveGooglePlayReferrerData(c, data);

                    if (data.startsWith(PARAM_ID)) {
                        processNativeChannel(c, data);
                    } else if (data.startsWith("af_tranid")) {
                        processAppsFlyer(intent, c, data);
                    }
                    else if (data.startsWith("utm_")) {
                    	processGoogleAnalytics(c, data);
                    }
                    
                    onManualDoRegisterApp();
                    
                }
            }
        }
    }
    
    /**
     * Does nothing when no GuruLibLoader instance exists.
     */
    protected void onManualDoRegisterApp() { 
    	GuruLibLoader loader = GuruLibLoader.getInstance();
        if (loader != null) {
            loader.mGuruLibOperator.manualDoRegisterApp(true);
        }       
    }

    protected abstract void onProcessAppsFlyer(Intent intent, Context c, String data);

    /**
     * The channel is "appsflyer|" plus pid, e.g. pid=abc gives appsflyer|abc and a missing pid
     * gives appsflyer|null. The subclass hook runs only when setChannelInfo does not throw.
     */
    private void processAppsFlyer(Intent intent, Context c, String data) {

        HashMap<String, String> p = parseData(data);
        String pid = p.get("pid");
        String campaign = p.get("c");
        String siteId = p.get("af_siteid");
        String advId = p.get("advertising_id");
        String contributor = p.get("clickid");
        
        try {            
            GuruUtils.setChannelInfo(c, APPSFLYER_ID + "|" + pid, campaign, siteId, advId, contributor);
            onProcessAppsFlyer(intent, c, data);
        } catch (Exception e) {
        }
    }

	private void processNativeChannel(Context c, String data) {
        HashMap<String, String> p = parseData(data);

        try {
            String cid = p.get(PARAM_ID);//渠道号
            String subcid = p.get(PARAM_SUBID);//二级渠道号
    		GuruUtils.setChannelInfo(c, cid, null, subcid, null, null);

        } catch (Exception e) {
        }
	}
	
	/**
	 * UTM fields fill the same slots: source as channel, campaign, medium as site id, term as
	 * advertising id and content as contributor.
	 */
	private void processGoogleAnalytics(Context c, String data) {
        HashMap<String, String> p = parseData(data);

        try {
            String pid = p.get("utm_source");//渠道号
            String campaign = p.get("utm_campaign");
            String siteid = p.get("utm_medium");
            String advId = p.get("utm_term");
            String contributor = p.get("utm_content");
    		GuruUtils.setChannelInfo(c, pid, campaign, siteid, advId, contributor);
        } catch (Exception e) {
        }
	}

    /**
     * Splits on & and then on =. Pieces without exactly one = are dropped, and a repeated key
     * keeps its last value. Example: "id=5&subid=a=b&x" gives only id=5. Values are not
     * URL-decoded.
     */
    private HashMap<String, String> parseData(String data) {
        HashMap<String, String> r = new HashMap<String, String>();

        String[] pairs = data.split("&");
        if (pairs != null) {
            for (String s : pairs) {
                String[] p = s.split("=");
                if (p != null && p.length == 2) {
                    r.put(p[0], p[1]);
                }
            }
        }

        return r;
    }

    /**
     * Logs every extra, iterating over a clone of the Bundle.
     */
    private void dumpIntent(Intent intent) {
    	// For Debug
        Log.i(TAG, intent.toString());
        Bundle extras = intent.getExtras();
        if (extras != null) {
            Bundle clone = (Bundle) extras.clone();
            Set<String> keys = clone.keySet();
            for (String key : keys) {
                Object value = clone.get(key);
                if (value != null) {
                    Log.i(TAG, key + " -> " + value);
                } else {
                    Log.i(TAG, key + " -> null");
                }
            }
        }
    }
}
