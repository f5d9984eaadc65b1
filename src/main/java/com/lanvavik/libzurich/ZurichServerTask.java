package com.lanvavik.libzurich;

import com.lanvavik.libzurich.protocol.ZurichProtocolBase;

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
import org.obvabex.common.net.ServerTaskBase;
import org.obvabex.tlv.SimpleDecryptInputStream;
import org.obvabex.tlv.SimpleEncryptOutputStream;
import org.json.JSONObject;

public class ZurichServerTask extends ServerTaskBase {
    private static final String TAG = "ZurichServerTask";

    final byte SESSION_KEY = (byte) (System.currentTimeMillis() & 0xFF);
    final ZurichProtocolBase mRequest;

    public ZurichServerTask(String serverUrl, ZurichProtocolBase request) {
        super(serverUrl);
        mRequest = request;
    }

    @Override
    protected int initRequest() {
        return mRequest.isExpired() ? 0 : 1;
    }

    @Override
    protected HttpEntity buildRequestEntity() {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        byte[] buf = buildBody();

        try {
            // version
            dos.write(3);
            // content len
            dos.writeShort(buf.length & 0xFFFF);
            // session key.
            dos.write(SESSION_KEY);

            dos.write(buf);

            dos.flush();
            dos.close();
        } catch (Exception e) {
        }
        buf = baos.toByteArray();
        return new ByteArrayEntity(buf);
    }

    @Override
    protected int parse(InputStream is) {
        BufferedReader reader = null;
        try {
            int version = is.read();
            if (version == 3) {

                reader = new BufferedReader(new InputStreamReader(new SimpleDecryptInputStream(is,
                        SESSION_KEY)));
                StringBuilder rawJson = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    rawJson.append(line);
                }

                JSONObject json = new JSONObject(rawJson.toString());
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

    private byte[] buildBody() {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        final Deflater deflater = new Deflater(Deflater.BEST_COMPRESSION, true);
        final DeflaterOutputStream eos = new DeflaterOutputStream(
                new SimpleEncryptOutputStream(baos, SESSION_KEY), deflater);
        JSONObject json = mRequest.toJSON();
        String s = json.toString();
        try {
            eos.write(s.getBytes());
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
        return baos.toByteArray();
    }

    @Override
    protected void onServerFinished(SessionStat sessionStat) {
    }

}
