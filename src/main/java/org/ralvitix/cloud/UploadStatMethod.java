/*
 * Uploads collected statistics alongside an update check. It sends its id and the collected stat
 * objects, and resets the local statistics once the server's answer for this method is parsed. Its
 * expiry follows the same update-check condition that makes ApiServerTask queue it.
 */
package org.ralvitix.cloud;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.ralvitix.openapi.AbstractGuruStatistics;
import org.ralvitix.utils.UpgradeHelper;
import org.obvabex.tlv.TLVInputStream;
import org.obvabex.tlv.TLVOutputStream;

public class UploadStatMethod implements IRequestMethod {

	private static final boolean DEBUG = false;
	public static final int METHOD_ID = 104;
	public static final String TAG = "Guru.UpdateStatMethod";

	private final Context mContext;

	public UploadStatMethod(Context context) {
		mContext = context;
	}

	@Override
	public int getId() {
		return METHOD_ID;
	}

	@Override
	public boolean hasExpired() {
		return !UpgradeHelper.shouldCheckUpdate(mContext);
	}

	@Override
	public void build(OutputStream os) throws IOException {
		TLVOutputStream tos = new TLVOutputStream(os);
		tos.writeInt(METHOD_ID);
		Object[] buf = null;
		try {
			buf = AbstractGuruStatistics.collectAllStatDatatOnlyGuru(mContext);
		} catch (Exception e) {
		}
		// A failed collection sends null instead of aborting the request.
		tos.writeObjectArray(buf);
	}

	@Override
	public void parse(TLVInputStream tis) throws IOException {
        // The int in the reply is read and discarded; reaching it is enough to clear the stats, so
        // data is only reset after the server answered.
        tis.readInt();
		AbstractGuruStatistics.reset(mContext);
	}

	/**
	 * Builds a standalone TLV buffer holding the key then the value, apart from the request
	 * stream.
	 */
	byte[] toByteArray(String key, String value) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		TLVOutputStream tos = new TLVOutputStream(baos);
		tos.writeString(key);
		tos.writeString(value);
		tos.close();
		return baos.toByteArray();
	}
	
}
