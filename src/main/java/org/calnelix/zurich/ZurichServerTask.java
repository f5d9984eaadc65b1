package org.calnelix.zurich;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ByteArrayEntity;
import org.calnelix.zurich.protocol.ZurichProtocolBase;
import org.obvabex.common.net.ServerTaskBase;
import org.obvabex.tlv.SimpleDecryptInputStream;
import org.obvabex.tlv.SimpleEncryptOutputStream;
import org.json.JSONObject;

/**
 * Logic for writing encrypted and deflated json to the server.
 * 
 */
public class ZurichServerTask extends ServerTaskBase {

	private static final String TAG = "ZurichServerTask";

	/**
	 * This key is employed to encrypt the request json and decrypt the
	 * response. It is taken from the low byte of the current time.
	 */
	final byte SESSION_KEY;

	final ZurichProtocolBase mRequest;

	/**
	 * Instantiate with request url and protocol.
	 */
	public ZurichServerTask(String url, ZurichProtocolBase request) {
		super(url);
		SESSION_KEY = (byte) (System.currentTimeMillis() & 0xFF);
		mRequest = request;
	}

	@Override
	protected int initRequest() {

		return mRequest.isExpired() ? 0 : 1;
	}

	@Override
	protected HttpEntity buildRequestEntity() {
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(os);
		byte[] buffer = buildBody();
		try {
			dos.write(0x03);

			dos.writeShort(buffer.length&0xffff);

			dos.write(SESSION_KEY);

			dos.write(buffer);
			dos.flush();
			dos.close();
		} catch (Exception e) {
		}
		buffer = os.toByteArray();
		return new ByteArrayEntity(buffer);
	}

	@Override
	protected int parse(InputStream is) {
		BufferedReader reader = null;
		try {
			int flag = is.read();
			if (flag == 0x03) {
				reader = new BufferedReader(new InputStreamReader(
						new SimpleDecryptInputStream(is, SESSION_KEY)));

				String line = null;
				StringBuilder sb = new StringBuilder();
				while ((line = reader.readLine()) != null) {
					sb.append(line);
				}
				JSONObject json = new JSONObject(sb.toString());
				if (mRequest.parseResponse(json)) {
					return 1;
				}
			}
		} catch (Exception e) {
		} finally {
			if (reader != null) {
				try {
					reader.close();

				} catch (IOException e) {
				}
			}
		}
		return -1;
	}

	@Override
	protected void onServerFinished(SessionStat sessionStat) {
		
	}
	
	/**
	 * Transform the jsonObject to byte[].
	 * <p>
	 * In order to reduce the transfer bandwidth,we compress the json bytes
	 * using {@link DeflaterOutputStream}.In order to encode the bytes,we
	 * encrypt the compressed bytes with a key.
	 */
	private byte[] buildBody() {
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		Deflater deflater = new Deflater(Deflater.BEST_COMPRESSION, true);
		DeflaterOutputStream eos = new DeflaterOutputStream(
				new SimpleEncryptOutputStream(os, SESSION_KEY), deflater);
		JSONObject json = mRequest.toJSON();
		String input = json.toString();

		try {
			eos.write(input.getBytes());
		} catch (Exception e) {
		}
		try {
			eos.finish();
			eos.flush();
			eos.close();
		} catch (IOException e) {
		} finally {
			deflater.end();
		}
		return os.toByteArray();
	}

}
