package org.obvabex.common;

import android.app.Application;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ByteArrayEntity;
import org.galvalor.stark.fbhelper.FbHelperProp;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvabex.common.net.ServerTaskBase;
import org.obvabex.common.utils.ApkRegisterUtils;
import org.obvabex.common.utils.FileUtil;
import org.obvabex.common.utils.ObvabexPref;
import org.obvabex.tlv.SimpleDecryptInputStream;
import org.obvabex.tlv.SimpleEncryptOutputStream;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ObvabexUtilsTest {
    private HttpServer server;

    @After
    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    private static void write(File file, String text) throws Exception {
        OutputStream os = new FileOutputStream(file);
        os.write(text.getBytes("UTF-8"));
        os.close();
    }

    @Test
    public void propReadsAssetUntilFilesHoldANewerCopy() throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        FbHelperProp.reload(c);
        assertTrue(FbHelperProp.getInstance(c).isEnableFbHelper());

        File local = c.getFileStreamPath(FbHelperProp.PROP_FILE);
        write(local, "c.fb.hp.e=0\n");
        FileUtil.writeFileSignature(local.getAbsolutePath(), 0);
        FbHelperProp.reload(c);
        assertTrue("an older copy in files/ is not read", FbHelperProp.getInstance(c).isEnableFbHelper());

        FileUtil.writeFileSignature(local.getAbsolutePath(), 2);
        FbHelperProp.reload(c);
        assertFalse(FbHelperProp.getInstance(c).isEnableFbHelper());
        assertEquals(1, FileUtil.getAssetVersionCode(c, FbHelperProp.PROP_FILE));
        assertEquals(2, FileUtil.getFileVersionCode(local.getAbsolutePath(), false));
    }

    private static byte[] encrypt(byte[] plain, byte key) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DeflaterOutputStream out = new DeflaterOutputStream(new SimpleEncryptOutputStream(bytes, key), new Deflater(9, true));
        out.write(plain);
        out.close();
        return bytes.toByteArray();
    }

    private static byte[] decrypt(InputStream in, byte key) throws Exception {
        return readAll(new SimpleDecryptInputStream(in, key));
    }

    private static byte[] readAll(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[256];
        int n;
        while ((n = in.read(buf, 0, buf.length)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    @Test
    public void encryptedBodyReadsBack() throws Exception {
        byte[] plain = "request body, request body, request body".getBytes("UTF-8");
        byte[] cipher = encrypt(plain, (byte) 0x33);
        assertArrayEquals(plain, decrypt(new java.io.ByteArrayInputStream(cipher), (byte) 0x33));
    }

    /** A task that posts an encrypted text and reads the server's encrypted answer. */
    static class EchoTask extends ServerTaskBase {
        final AtomicReference<SessionStat> stat = new AtomicReference<>();
        String answer;
        long connectTime;
        String serverIp;

        EchoTask(String url) {
            super(url);
        }

        @Override
        protected int initRequest() {
            return 1;
        }

        @Override
        protected HttpEntity buildRequestEntity() {
            try {
                return new ByteArrayEntity(encrypt("ping".getBytes("UTF-8"), (byte) 9));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

        @Override
        protected int parse(InputStream is) {
            try {
                answer = new String(decrypt(is, (byte) 9), "UTF-8");
                return ERROR_SUCCEED;
            } catch (Exception e) {
                return ERROR_PARSE_ERROR;
            }
        }

        @Override
        protected void onServerFinished(SessionStat s) {
            stat.set(s);
            connectTime = s.httpClient.getConnectTime();
            serverIp = s.httpClient.getServerIp();
        }
    }

    private String serve(final int status) throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api", exchange -> {
            byte[] body = readAllQuietly(exchange.getRequestBody());
            byte[] reply;
            try {
                reply = encrypt(("pong:" + new String(decrypt(new java.io.ByteArrayInputStream(body), (byte) 9), "UTF-8")).getBytes("UTF-8"), (byte) 9);
            } catch (Exception e) {
                reply = new byte[0];
            }
            exchange.sendResponseHeaders(status, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api";
    }

    private static byte[] readAllQuietly(InputStream in) {
        try {
            return readAll(new DataInputStream(in));
        } catch (Exception e) {
            return new byte[0];
        }
    }

    @Test
    public void serverTaskExchangesAndRecordsTheConnection() throws Exception {
        EchoTask task = new EchoTask(serve(200));
        assertEquals(ServerTaskBase.ERROR_SUCCEED, (int) task.execute().get());
        assertEquals("pong:ping", task.answer);
        assertEquals(200, task.stat.get().statusCode);
        assertTrue(task.stat.get().contentLength > 0);
        assertEquals("127.0.0.1", task.serverIp);
        assertTrue(task.connectTime >= 0);
    }

    @Test
    public void serverTaskReportsHttpErrorsAndUnreachableServers() throws Exception {
        EchoTask refused = new EchoTask(serve(500));
        assertEquals(ServerTaskBase.ERROR_HTTP_ERROR, (int) refused.execute().get());
        server.stop(0);
        EchoTask unreachable = new EchoTask("http://127.0.0.1:1/api");
        assertEquals(ServerTaskBase.ERROR_UNKNOWN, (int) unreachable.execute().get());
    }

    @Test
    public void clientIdIsStoredWhereZurichReadsIt() {
        Context c = RuntimeEnvironment.getApplication();
        assertTrue(ApkRegisterUtils.shouldRegister(c));
        ApkRegisterUtils.saveClientId(c, "cid-42");
        assertEquals("cid-42", ObvabexPref.getString(c, "r_cl_i", null));
        assertFalse(ApkRegisterUtils.shouldRegister(c));
    }
}
