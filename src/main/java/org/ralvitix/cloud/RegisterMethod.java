/*
 * Registers the device with the server. The request sends the method id followed by a fixed-order
 * array of device identifiers, install data, stored campaign values and the advertising id. From
 * the reply it saves the assigned client id and records SIM operator and country, then announces
 * completion by local broadcast.
 */
package org.ralvitix.cloud;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.io.OutputStream;

import org.obvabex.common.utils.ApkRegisterUtils;
import org.obvabex.common.utils.ContextHelper;
import org.obvabex.common.utils.ObvabexPref;
import org.obvabex.common.utils.PackageUtil;
import org.obvabex.common.utils.PhoneId;
import org.obvabex.tlv.TLVInputStream;
import org.obvabex.tlv.TLVOutputStream;

public class RegisterMethod implements IRequestMethod {

	public static final int METHOD_ID = 100;
	
	private static final String TAG = "Guru.RegisterMethod";

	private final Context mContext;
	private final boolean mForceRegister;
	
	public RegisterMethod(Context context, boolean isForceRegister) {
		mContext = context;
		mForceRegister = isForceRegister;
	}
	
	@Override
	public int getId() {
		return METHOD_ID;
	}
	
	@Override
	public boolean hasExpired() {
        // Stays live while registration is forced or still needed; ApiServerTask drops it once
        // neither holds.
        return (!mForceRegister && !ApkRegisterUtils.shouldRegister(mContext));
    }
	
	@Override
	public void build(OutputStream os) throws IOException {
		TLVOutputStream tos = new TLVOutputStream(os);
		tos.writeInt(METHOD_ID);
		// Stays empty when Play services cannot supply an advertising id; every failure is
		// swallowed so registration still proceeds.
		String gaid = "";
        try {
        	AdvertisingIdClient.Info aidInfo = AdvertisingIdClient.getAdvertisingIdInfo(mContext);
        	gaid = aidInfo.getId();
        } catch (GooglePlayServicesNotAvailableException e) {
        	// ensure the device has installed google play services.
        } catch (GooglePlayServicesRepairableException e) {
        	// ensure the device has the latest version of google play services.
        } catch (IllegalStateException ex) {
        	
        } catch (IOException e) {
        	
        } catch (Exception ex) {
        	
        }
		String[] buf = null;
		try {
			// The position of each entry is its field order in the request, 13 strings with the
			// advertising id last. If any lookup throws, buf stays null and null is passed to
			// writeStringArray.
			buf = new String[]{PhoneId.getIMEI(mContext), PhoneId.getCPUSerial(),
				PhoneId.getSerial(), PhoneId.getAndroidId(mContext), PhoneId.getMacAddress(mContext),
				String.valueOf(PackageUtil.getPackageFirstInstallTime(mContext, mContext.getPackageName())),
				ApkRegisterUtils.getChannelId(mContext),
				ObvabexPref.getString(mContext, "r_cmp", null),
				ObvabexPref.getString(mContext, "r_stid", null),
				ObvabexPref.getString(mContext, "r_av_id", null),
				ObvabexPref.getString(mContext, "r_ctrb", null),
				ApkRegisterUtils.getGooglePlayReferrerData(mContext), gaid};
		} catch (Exception e) {
		}
		tos.writeStringArray(buf);
	}
	
	@Override
	public void parse(TLVInputStream is) throws IOException {
		Intent intent = null;
		String clientId = is.readString();
		// The client id is saved before the SIM lookup, so a failure below cannot lose it.
		ApkRegisterUtils.saveClientId(mContext, clientId);
		try {
			String code = null;
			String imsi = null;
			TelephonyManager tm = (TelephonyManager) ContextHelper.getSystemService(mContext, Context.TELEPHONY_SERVICE);
			// Operator code and SIM country go under r_mc_mn and r_s_ct, the key names
			// RequestHeader later reads. Any exception here also skips the REGRF broadcast.
			code = tm.getSimOperator();
			imsi = tm.getSimCountryIso();
			ObvabexPref.setString(mContext, "r_mc_mn", code);
			ObvabexPref.setString(mContext, "r_s_ct", imsi);
			intent = new Intent("org.tool.guru.action.REGRF");
			LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
		} catch (Exception e) {
		}
	}

}
