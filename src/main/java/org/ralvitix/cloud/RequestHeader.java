/*
 * Writes the per-request header into the compressed request stream as a fixed sequence of TLV
 * fields. The fields describe the app (client id, product, channel, version), the device and OS,
 * the network, figures saved from the previous session, SIM and locale data, a bit set of install
 * facts, and the signing hash. Fields whose lookup fails are written as null rather than stopping
 * the header.
 */
package org.ralvitix.cloud;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Currency;
import java.util.Locale;

import org.ralvitix.GuruLibLoader;
import org.ralvitix.utils.GuruSharedPref;
import org.obvabex.common.net.NetworkUtil;
import org.obvabex.common.utils.ApkRegisterUtils;
import org.obvabex.common.utils.ContextHelper;
import org.obvabex.common.utils.Hex;
import org.obvabex.common.utils.LauncherUtils;
import org.obvabex.common.utils.PackageUtil;
import org.obvabex.common.utils.SimUtils;
import org.obvabex.tlv.TLVOutputStream;

public class RequestHeader {

	private static final String TAG = "Guru.RequestHeader";

	/**
	 * Captured once in the constructor, so the locale and currency fields always describe the same
	 * locale.
	 */
	public final Locale locale;

	private final Context mContext;
	private final short mPoductId;

	public RequestHeader(Context context, short productId) {
		locale = Locale.getDefault();
		mContext = context;
		mPoductId = productId;
	}

	public void build(OutputStream os) throws IOException {
		TLVOutputStream tos = new TLVOutputStream(os);
		// A constant byte 23 leads the header.
		tos.writeByte((byte) 23);
		long ts = System.currentTimeMillis();
		tos.writeLong(ts);
		String s = ApkRegisterUtils.getClientId(mContext, null);
		byte[] buf;
		buf = buildClientId(s);
		tos.writeByteArray(buf);
		tos.writeShort(mPoductId);
		String pid = ApkRegisterUtils.getChannelId(mContext);
		tos.writeString(pid);
		int tmp = PackageUtil.getSelfVersionCode(mContext);
		tos.writeInt(tmp);
		String name = "";
		GuruLibLoader loader = GuruLibLoader.getInstance();
		if (loader != null) {
		    name = loader.mGuruLibConfigParam.VERSION_NAME;
		}
		// Falls back to "0.0" when there is no loader or no configured version name.
		if (TextUtils.isEmpty(name)) {
		    name = "0.0";
		}
		tos.writeString(name);
		tos.writeString(Build.MANUFACTURER);
		tos.writeString(Build.MODEL);
		tos.writeByte((byte) Build.VERSION.SDK_INT);
		tos.writeString(Build.VERSION.RELEASE);
		byte ct = NetworkUtil.getConnectionType(mContext);
		tos.writeByte(ct);
		String lastConnectedIP = GuruSharedPref.getString(mContext, "l_c_ip", null);
		tos.writeString(lastConnectedIP);
		long lastConnectTime = GuruSharedPref.getLong(mContext, "l_c_tm", -1L);
		// The cast keeps only the low 16 bits: 70000 ms is sent as 4464, and the missing value -1
		// stays -1.
		tos.writeShort((short) lastConnectTime);
		long lastResponseTime = GuruSharedPref.getLong(mContext, "l_r_tm", -1L);
		tos.writeShort((short) lastResponseTime);
		int lastTransferRate = GuruSharedPref.getInt(mContext, "l_tf_r", -1);
		tos.writeInt(lastTransferRate);
		String registeredCountryISO = GuruSharedPref.getString(mContext, "r_s_ct", null);
		tos.writeString(registeredCountryISO);
		String sim = null;
		String registeredOperator = GuruSharedPref.getString(mContext, "r_mc_mn", null);
		tos.writeString(registeredOperator);
		TelephonyManager telManager = (TelephonyManager) ContextHelper.getSystemService(mContext,
				Context.TELEPHONY_SERVICE);
		tos.writeByte(telManager.isNetworkRoaming() ? (byte) 1 : 0);
		sim = SimUtils.getOverridedSimOperator(mContext);
		tos.writeString(sim);
		String localeInfo = locale.toString();
		tos.writeString(localeInfo);
		String currency = null;
		try {
			// getInstance rejects locales without a supported country, for example a language-only
			// locale, so currency falls back to null.
			Currency cur = Currency.getInstance(locale);
			currency = cur.getCurrencyCode();
		} catch (Exception e) {
		}
		tos.writeString(currency);
		// Bit 0x01 means default launcher, 0x02 system app, 0x04 installed by the Play Store; a
		// system app installed from the Play Store sends 0x06.
		byte flag = 0;
		boolean isDefaultLauncher = LauncherUtils.isDefaultLauncher(mContext);
		if (isDefaultLauncher) {
			flag |= 0x01;
		}
		ApplicationInfo appInfo = mContext.getApplicationInfo();
		if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
			flag |= 0x02;
		}
		PackageManager pmm = mContext.getPackageManager();
		String installer = pmm.getInstallerPackageName(mContext.getPackageName());
		if ("com.android.vending".equals(installer)) {
			flag |= 0x04;
		}
		tos.writeByte(flag);
		PackageInfo pi = null;
		byte[] digest = null;
		try {
			pi = pmm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES);
			digest = PackageUtil.getSigHash(pi.signatures);
		} catch (Exception e) {
		}
		tos.writeByteArray(digest);
	}

	/**
	 * Returns null unless the stored id has at least 8 characters and decodes as hex; "0a1b2c3d"
	 * becomes the 4 bytes 0a 1b 2c 3d.
	 */
	private byte[] buildClientId(String s) {
		byte[] buf = null;
		if (!TextUtils.isEmpty(s) && s.length() >= 8) {
			try {
				buf = Hex.decodeHex(s);
			} catch (Exception e) {
			}
		}
		return buf;
	}
}
