/*
 * Batches request methods into one compressed, lightly encrypted POST body and hands each part of
 * the reply back to the method that asked for it. The constructor checks the URL and library
 * config once to decide whether update checks, statistics upload and registration may be sent.
 * initRequest drops expired methods and pushes the due built-in methods to the front of the queue.
 * buildRequestEntity then writes a plain version byte and session key, followed by a deflated and
 * encrypted header and method list. parse reads the reply with the same key. onServerFinished
 * stores connection timings for the next header and broadcasts the result with the caller's tag.
 */
package org.ralvitix.cloud;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ByteArrayEntity;
import org.ralvitix.GuruLibLoader;
import org.ralvitix.cloud.upgrade.mode.CheckUpdateMethod;
import org.ralvitix.openapi.AbstractGuruStatistics;
import org.ralvitix.utils.GuruSharedPref;
import org.ralvitix.utils.UpgradeHelper;
import org.obvabex.common.net.ManagedHttpClient;
import org.obvabex.common.net.ServerTaskBase;
import org.obvabex.common.utils.ApkRegisterUtils;
import org.obvabex.tlv.SimpleDecryptInputStream;
import org.obvabex.tlv.SimpleEncryptOutputStream;
import org.obvabex.tlv.TLVInputStream;
import org.obvabex.tlv.TLVOutputStream;

public class ApiServerTask extends ServerTaskBase {

	private static final int PROTOCOL_VERSION = 1;
	private static final String TAG = "Guru.ApiServerTask";

	private final Context mContext;
	private final boolean mForceRegister;
	private final boolean mForceUpdate;
	private final int mTag;
	private final short mPoductId;
	private final LinkedList<IRequestMethod> mRequestMethods = new LinkedList<IRequestMethod>();

	/**
	 * Low byte of the creation time, for example 0x1A2B3C → 0x3C. It is sent unencrypted in the
	 * request, and parse uses it again to decrypt the reply, so it must not change between the two
	 * calls.
	 */
	final byte SESSION_KEY = (byte) (System.currentTimeMillis() & 0xFF);

	private boolean mCanRequestUpdate;
	private boolean mCanRequestRegister;
	private boolean mCanRequestStat;

	public ApiServerTask(Context context, String url, short productId, boolean isForceRegister,
			boolean isForceUpdate, int tag) {
		super(url);
		mContext = context;
		mForceRegister = isForceRegister;
		mForceUpdate = isForceUpdate;
		mTag = tag;
		mPoductId = productId;
		initCanRequestMethod(url);
	}

	/**
	 * Update checks start allowed, while register and stat start denied. With an empty URL or no
	 * loader only update checks remain possible. Stat is only ever queued together with an update
	 * check in initRequest, so mCanRequestStat has no effect on its own.
	 */
	private void initCanRequestMethod(final String url) {
		mCanRequestUpdate = true;
		mCanRequestRegister = false;
		mCanRequestStat = false;
		if (!TextUtils.isEmpty(url)) {
			GuruLibLoader loader = GuruLibLoader.getInstance();
			if (null != loader) {
				if (!loader.mGuruLibOperator.isUpgradeUrl(url)) {
					mCanRequestUpdate = false;
				}
				if (loader.mGuruLibConfigParam.SUPPORT_STAT) {
					mCanRequestStat = true;
				}

				if (loader.mGuruLibConfigParam.SUPPORT_REGISTER) {
					if (loader.mGuruLibOperator.isRegisterUrl(url)) {
						mCanRequestRegister = true;
					}
				}
			}
		}
	}


	public void add(IRequestMethod request) {
		mRequestMethods.add(request);
	}

	public boolean isIdle() {
		return mRequestMethods.isEmpty();
	}

	@Override
	protected int initRequest() {
		// Expired methods are pruned before the built-ins are added, so the built-ins never pass
		// through this expiry check.
		Iterator<IRequestMethod> it = mRequestMethods.iterator();
		while (it.hasNext()) {
			IRequestMethod method = it.next();
			if (method.hasExpired()) {
				it.remove();
			}
		}

		// Each addFirst goes in front of the previous one, which gives the final order
		// RegisterMethod, UploadStatMethod, CheckUpdateMethod, then any methods queued through
		// add.
		if (mCanRequestUpdate) {
			if (mForceUpdate || UpgradeHelper.shouldCheckUpdate(mContext)) {
				mRequestMethods.addFirst(new CheckUpdateMethod(mContext, mForceUpdate, mTag));
				if (mCanRequestStat) {
					mRequestMethods.addFirst(new UploadStatMethod(mContext));
				}
			}
		}

		if (mCanRequestRegister) {
			if (mForceRegister || ApkRegisterUtils.shouldRegister(mContext)) {
				mRequestMethods.addFirst(new RegisterMethod(mContext, mForceRegister));
			}
		}

		// The count of queued methods; zero means nothing is due.
		return mRequestMethods.size();
	}

	@Override
	protected HttpEntity buildRequestEntity() {
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		// The second argument true selects raw deflate with no zlib header or checksum. Data is
		// compressed first and then encrypted, because the deflater wraps the encrypting stream.
		Deflater deflater = new Deflater(Deflater.BEST_COMPRESSION, true);
		DeflaterOutputStream eos = new DeflaterOutputStream(new SimpleEncryptOutputStream(os, SESSION_KEY),
				deflater);
		try {
			// These two bytes go straight to os, outside the compress/encrypt chain, so the
			// receiver can read the version and key before decoding the rest.
			os.write(PROTOCOL_VERSION);

			// write plain session key
			os.write(SESSION_KEY);

			// write header
			RequestHeader header = new RequestHeader(mContext, mPoductId);
			header.build(eos);

			// write methods
			int n = mRequestMethods.size();
			TLVOutputStream tos = new TLVOutputStream(eos);
			// The count is cast to a byte, so it only holds values up to 127 when read back as a
			// signed byte.
			tos.writeByte((byte) n);

			for (IRequestMethod method : mRequestMethods) {
				method.build(eos);
			}
		} catch (Exception e) {
			deflater.end();
			return null;
		}

		// finish flushes the remaining compressed data through the encrypting stream into os, so
		// the body is only complete after this block. Errors while closing are ignored.
		try {
			eos.finish(); // superfluous
			eos.flush();
			eos.close();
		} catch (IOException e) {
		} finally {
			deflater.end();
		}

		byte[] buf = os.toByteArray();
		return new ByteArrayEntity(buf);
	}

	/**
	 * Returns 1 on success, -2 when the server reports an error status,
	 * -1 on a protocol version mismatch or a parse exception.
	 */
	@Override
	protected int parse(InputStream is) {
	    int ret = -1;
		try {
			// Unlike the request, the reply carries no key byte, and its body is decrypted but not
			// inflated.
			int x = is.read();
			if (x == PROTOCOL_VERSION) {
				InputStream pis = new SimpleDecryptInputStream(is, SESSION_KEY);
				TLVInputStream tis = new TLVInputStream(pis);
				int serverError = tis.readInt();
				if (0 == serverError) {
					// A byte follows the status; it is read and discarded.
					tis.readByte();
					// Results are read in queue order, each headed by an int method id. A method
					// parses its body only when its id matches.
					for (IRequestMethod requestMethod: mRequestMethods) {
						int methodId = tis.readInt();
						if (requestMethod.getId() == methodId) {
							requestMethod.parse(tis);
						}
					}
					ret = 1;
				} else {
					AbstractGuruStatistics.logOnlyGuru(mContext, 1, null);
					ret = -2;
				}
			} else {
				AbstractGuruStatistics.logOnlyGuru(mContext, 2, null);
				ret = -1;
			}
		} catch (Exception e) {
			AbstractGuruStatistics.logOnlyGuru(mContext, 3, null);
			ret = -1;
		}
		return ret;
	}

	@Override
	protected void onServerFinished(SessionStat result) {
		ManagedHttpClient stat = null;
		stat = result.httpClient;
		GuruSharedPref.setString(mContext, "l_c_ip", stat.getServerIp());
		GuruSharedPref.setLong(mContext, "l_c_tm", stat.getConnectTime());
		GuruSharedPref.setLong(mContext, "l_r_tm", stat.getServerResponseTime());
		GuruSharedPref.setInt(mContext, "l_tf_r", result.transferRate);
		// Local broadcast only; receivers tell requests apart by the tag extra.
		Intent intent = new Intent("org.tool.guru.action.SVRF");
		intent.putExtra("err_code", result.errorCode);
		intent.putExtra("tag", mTag);
		LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
	}

	@Override
	public String toString() {
		return super.toString();
	}

}
