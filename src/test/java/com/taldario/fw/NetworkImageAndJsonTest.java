/*
 * Exercises the fw image cache managers and the JSON request path against a JDK HttpServer on a
 * loopback port. setUp builds an 8x6 PNG served at /img.png with a one-hour max-age. It also adds
 * an /api endpoint whose JSON code is 0 when the query contains ok and 5 otherwise, plus a running
 * hit count. One DefaultRequestManager is shared by each test and handed to every cache manager,
 * so network access and its disk cache sit beneath them. The load and getJson helpers turn
 * asynchronous callbacks into return values by polling with TestHost.await.
 */
package com.taldario.fw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.TransitionDrawable;

import com.android.volley.CommonJsonRequest;
import com.android.volley.CommonResponse;
import com.android.volley.Request;
import com.sun.net.httpserver.HttpServer;
import com.taldario.fw.base.ExternalInterface;
import com.taldario.fw.cache.CountingImageCacheManager;
import com.taldario.fw.cache.DummyImageCacheManager;
import com.taldario.fw.cache.IImageCacheManager;
import com.taldario.fw.cache.ImageCacheHelper;
import com.taldario.fw.network.DefaultRequestManager;
import com.taldario.fw.protocol.api.DataAdapter;
import com.taldario.fw.view.RemoteImageView;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import testsupport.TestHost;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetworkImageAndJsonTest {
    private HttpServer server;
    /**
     * Incremented inside the /api handler, which runs on the server's thread, so it is atomic. It
     * ends up equal to the number of requests that reached /api.
     */
    private final AtomicInteger jsonHits = new AtomicInteger();
    private Application app;
    private DefaultRequestManager requests;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // ExternalInterface is initialised with the application before any fw object is built in
        // this test.
        ExternalInterface.init(app);
        Bitmap bitmap = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF8D6E63);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        // Port 0 lets the OS choose a free port, and url() reads the chosen port back from
        // server.getAddress().
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/img.png", exchange -> {
            exchange.getResponseHeaders().add("Cache-Control", "max-age=3600");
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        server.createContext("/api", exchange -> {
            // On the first hit with query ok, the body carries code 0, name oak and n 1. Each
            // later hit raises n by one.
            byte[] body = ("{\"code\":" + (exchange.getRequestURI().getQuery().contains("ok") ? 0 : 5)
                    + ",\"name\":\"oak\",\"n\":" + jsonHits.incrementAndGet() + "}").getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        requests = new DefaultRequestManager(app, "images", -1, DefaultRequestManager.CONNECTION_TYPE_URL_CONNECTION);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private String url(String path) {
        // This is the base for every request URL. The port is only known once the server has been
        // created.
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** Loads through the data-adapter path; returns the code the adapter got. */
    private int load(IImageCacheManager images, String url, AtomicReference<Bitmap> got) throws Exception {
        // The value -1 means no answer has arrived yet, and the await below spins until onResponse
        // stores a different code.
        AtomicInteger code = new AtomicInteger(-1);
        images.loadImage(url, new DataAdapter<Bitmap>() {
            @Override
            public void onResponse(int retCode, String errInfo, Bitmap result) {
                // Callbacks with retCode 3 are ignored and do not end the wait. Only another code
                // is kept together with its bitmap.
                if (retCode != 3) {
                    code.set(retCode);
                    got.set(result);
                }
            }
        }, 0, 0, null);
        assertTrue(TestHost.await(() -> code.get() != -1));
        return code.get();
    }

    @Test
    public void remoteImageViewLoadsCachesAndReportsFailure() throws Exception {
        // The view and the later loads share this one instance, so whatever the view caches is
        // visible to load().
        IImageCacheManager images = ImageCacheHelper.initCommonInstance(app, requests);
        RemoteImageView view = new RemoteImageView(app);
        view.setImageCahceManager(images);
        view.setImageURL(url("/img.png"), R.drawable.cancel);
        assertTrue(TestHost.await(() -> images.isMemoryCached(url("/img.png"))));
        // The loaded bitmap fades in over the default image.
        TransitionDrawable shown = (TransitionDrawable) view.getDrawable();
        // Layer 1 of the transition holds the downloaded bitmap. Its width of 8 matches the PNG
        // built in setUp.
        assertEquals(8, ((BitmapDrawable) shown.getDrawable(1)).getBitmap().getWidth());
        // The request manager also kept the response on disk, where it can be found by URL.
        assertNotNull(requests.getCachedImageFile(url("/img.png")));

        AtomicReference<Bitmap> bitmap = new AtomicReference<>();
        // The URL is already memory cached from the view's load, and load reports 1 for it.
        // /missing.png has no context on the server, so the JDK server answers 404 and load
        // reports 2 with a null bitmap.
        assertEquals(1, load(images, url("/img.png"), bitmap));
        assertEquals(2, load(images, url("/missing.png"), bitmap));
        assertNull(bitmap.get());
    }

    @Test
    public void countingAndDummyManagersLoadAndKeepAsTheySay() throws Exception {
        IImageCacheManager counting = CountingImageCacheManager.create(app, requests, 1);
        AtomicReference<Bitmap> bitmap = new AtomicReference<>();
        // On a fresh network load both managers report 0. Afterwards the counting manager holds
        // the URL in memory, while the dummy one returns the bitmap (height 6) but keeps nothing.
        assertEquals(0, load(counting, url("/img.png"), bitmap));
        assertTrue(counting.isMemoryCached(url("/img.png")));
        IImageCacheManager dummy = DummyImageCacheManager.create(app, requests);
        assertEquals(0, load(dummy, url("/img.png"), bitmap));
        assertEquals(6, bitmap.get().getHeight());
        assertFalse(dummy.isMemoryCached(url("/img.png")));
    }

    private CommonResponse<String> getJson(String query) throws Exception {
        AtomicReference<CommonResponse<String>> got = new AtomicReference<>();
        AtomicInteger code = new AtomicInteger(-1);
        // The parser joins name and n, so the first ok request yields oak1.
        requests.addRequest(new CommonJsonRequest<String>(Request.Method.GET, url("/api?" + query),
                (JSONObject json) -> json.getString("name") + json.getInt("n"),
                new DataAdapter<CommonResponse<String>>() {
                    @Override
                    public void onResponse(int retCode, String errInfo, CommonResponse<String> result) {
                        got.set(result);
                        code.set(retCode);
                    }
                }, null), null);
        // code starts at -1 and is set in onResponse, so the await ends on the first callback
        // whatever code it carries.
        assertTrue(TestHost.await(() -> code.get() != -1));
        return got.get();
    }

    @Test
    public void jsonAnswersAreParsedAndServedFromTheCache() throws Exception {
        CommonResponse<String> first = getJson("ok");
        assertEquals(0, first.code);
        assertEquals("oak1", first.response);
        // The repeat ok request still yields oak1 and jsonHits stays at 1, so the answer came from
        // the cache, not from the server.
        assertEquals("oak1", getJson("ok").response);
        assertEquals(1, jsonHits.get());
        // The bad query is a different URL. The server's code 5 in its JSON surfaces as code 2 in
        // the CommonResponse.
        assertEquals(2, getJson("bad").code);
    }
}
