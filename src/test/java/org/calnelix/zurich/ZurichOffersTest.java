/*
 * Tests the Zurich ad library against the local server from TestHost.serve(), which is started and
 * stopped for each test. It covers offer fetching with its file cache, the queued event protocol,
 * and the download service reached through ZurichProvider. It also covers click handling, where
 * LoadingActivity follows redirects to a market URL. setUp runs TestHost.newProcess for ZurichLib
 * and LocalBroadcastManager before each test. Asynchronous results are read by calling get() on
 * the task futures, or by polling TestHost.await until a callback or a started activity appears.
 */
package org.calnelix.zurich;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;

import com.tools.g3.UnionAdCampaign;
import com.tools.g3.UnionAdClickHandler;
import com.tools.g3.loading.LoadingActivity;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.calnelix.zurich.download.FileDownloadTask;
import org.calnelix.zurich.protocol.ZurichEventProtocol;
import org.calnelix.zurich.utils.BinderParcel;
import org.calnelix.zurich.utils.CacheQueue;
import org.calnelix.zurich.utils.ZurichCache;
import org.obvabex.common.net.ServerTaskBase;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.StandInServer;
import testsupport.TestHost;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ZurichOffersTest {
    private Application app;
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        TestHost.newProcess(ZurichLib.class, LocalBroadcastManager.class);
        server = TestHost.serve();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void offersAreFetchedCachedAndNotAskedForAgainWithinAMinute() throws Exception {
        ZurichLib zurich = ZurichLib.getInstance(app);
        // Nothing is cached for key 1, 0, 0 before the first update, and that update yields 1.
        assertNull(zurich.getCachedOffers(1, 0, 0));
        assertEquals(1, (int) zurich.updateOfferList(1, 0, 0).get());
        AdvertisingProfile profile = zurich.getCachedOffers(1, 0, 0);
        assertFalse(profile.isExpired());
        // The parsed profile reflects the server's offer data: two positions, two apps in order,
        // and a click URL ending in the click path for ad-maple.
        assertEquals(2, profile.maxPositions);
        assertEquals("Maple Keys", profile.appList.get(0).label);
        assertEquals("com.example.slatekeys", profile.appList.get(1).packageName);
        assertTrue(profile.appList.get(0).clickUrl.endsWith("/zurich/click?ad=ad-maple"));

        // The freshness check counts the write's own millisecond as expired.
        Thread.sleep(2);
        // Within the minute the update yields 0 and the server's count stays at 1. The return
        // value therefore tells whether a request was sent.
        assertEquals(0, (int) zurich.updateOfferList(1, 0, 0).get());
        assertEquals(1, server.zurich.offerRequests);

        // The cache file for key 1, 0, 0 is named 1_0_0 under the cache path. Setting its
        // timestamp to 0 back-dates it, so the profile then reads as expired.
        ZurichCache.setTimestamp(new File(ZurichEnv.getCachePath(app), "1_0_0"), 0);
        Thread.sleep(5);
        assertTrue(zurich.getCachedOffers(1, 0, 0).isExpired());
    }

    @Test
    public void queuedEventsAreSentAndLeaveTheQueue() throws Exception {
        // Events go to queue 7, and the same number is passed to CacheQueue.getQueuedData to
        // inspect what is waiting.
        ZurichEventProtocol events = new ZurichEventProtocol(app, null, null, false, 7);
        events.addEvent(1000L, "show", 1);
        events.addEvent(2000L, "click", "ad-maple");
        assertEquals(2, CacheQueue.getQueuedData(app, 7).size());
        String nowhere = "http://127.0.0.1:" + TestHost.PORT + "/nowhere";
        // A path the server does not serve yields ERROR_HTTP_ERROR.
        assertEquals(ServerTaskBase.ERROR_HTTP_ERROR, (int) new ZurichServerTask(nowhere, events).execute().get());
        assertEquals("a failed send keeps the queue", 2, CacheQueue.getQueuedData(app, 7).size());
        assertEquals(1, (int) new ZurichServerTask(ZurichEnv.getServerUrl(app), events).execute().get());
        assertEquals(2, server.zurich.events.size());
        // After a good send the queue is empty, and getQueuedData then returns null rather than an
        // empty list.
        assertNull(CacheQueue.getQueuedData(app, 7));

        // Adds 501 new events. One send carries 500 of them, so the server total becomes 2 + 500 =
        // 502 and one entry stays queued.
        for (int i = 0; i < 501; i++) {
            events.addEvent(i, "show", i);
        }
        assertEquals(1, (int) new ZurichServerTask(ZurichEnv.getServerUrl(app), events).execute().get());
        assertEquals(502, server.zurich.events.size());
        assertEquals("one send takes 500, the rest wait", 1, CacheQueue.getQueuedData(app, 7).size());
    }

    @Test
    public void providerDownloadsAndCallsBackOrBroadcasts() throws Exception {
        // Querying path /d on the provider returns a cursor whose extras hold a BinderParcel
        // wrapping the download service binder.
        Uri downloads = Uri.parse("content://" + ZurichProvider.getZurichProviderAuthority(app) + "/d");
        String url = "http://127.0.0.1:" + TestHost.PORT + "/files/zurich/icon.png";
        File target = new File(app.getFilesDir(), "icon.png");
        Cursor cursor = app.getContentResolver().query(downloads, null, null, null, null);
        BinderParcel parcel = cursor.getExtras().getParcelable(ZurichProvider.EXTRA_KEY_BINDER);
        // status starts at 0, so the await ends on any result the callback reports.
        int[] status = {0};
        IZurichDownloadService.Stub.asInterface(parcel.getBinder()).download(url, target.getAbsolutePath(),
                new IZurichDownloadCallback.Stub() {
                    @Override
                    public void onFinished(String u, String path, int s) {
                        status[0] = s;
                    }
                });
        assertTrue(TestHost.await(() -> status[0] != 0));
        assertEquals(FileDownloadTask.STATUS_SUCCEED, status[0]);
        // The downloaded file has the same size as the source file in the server's data directory.
        assertEquals(Files.size(new File(server.dataDirectory(), "zurich/icon.png").toPath()), target.length());

        List<Intent> broadcasts = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        }, new IntentFilter(FileDownloadTask.ACTION_FILE_DOWNLOAD));
        // update passes the banner URL, a target path and tag 5 under the keys u, t and g, and
        // reports one row. With no callback given, the outcome comes back as a local broadcast
        // carrying the tag and the result code.
        ContentValues values = new ContentValues();
        values.put("u", url.replace("icon", "banner"));
        values.put("t", new File(app.getFilesDir(), "banner.png").getAbsolutePath());
        values.put("g", 5);
        assertEquals(1, app.getContentResolver().update(downloads, values, null, null));
        assertTrue(TestHost.await(() -> !broadcasts.isEmpty()));
        assertEquals(5, broadcasts.get(0).getIntExtra(FileDownloadTask.EXTRA_TAG, 0));
        assertEquals(FileDownloadTask.STATUS_SUCCEED, broadcasts.get(0).getIntExtra(FileDownloadTask.EXTRA_RESULT_CODE, 0));
    }

    /**
     * Builds a campaign for com.example.maplekeys whose click and impression URLs hit the server's
     * zurich paths for the given ad id, with a 60 s redirect timeout.
     */
    private UnionAdCampaign campaign(String ad) {
        UnionAdCampaign campaign = new UnionAdCampaign();
        campaign.setPackageName("com.example.maplekeys");
        campaign.setClickUrl("http://127.0.0.1:" + TestHost.PORT + "/zurich/click?ad=" + ad);
        campaign.setImpressionUrl("http://127.0.0.1:" + TestHost.PORT + "/zurich/imp?ad=" + ad);
        campaign.setRedirectTimeOut(60000L);
        return campaign;
    }

    @Test
    public void unionClickFollowsRedirectsToTheStoreAndFinishes() throws Exception {
        UnionAdClickHandler.handleClick(app, campaign("ad-maple"));
        // handleClick starts LoadingActivity rather than following the URL itself. The test then
        // builds that activity from the captured Intent so its work runs.
        Intent loading = shadowOf(app).getNextStartedActivity();
        assertEquals(LoadingActivity.class.getName(), loading.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(LoadingActivity.class, loading).setup().get();
        Intent[] store = new Intent[1];
        assertTrue(TestHost.await(() -> (store[0] = shadowOf(app).getNextStartedActivity()) != null));
        // The redirects end at a market details URL whose referrer is URL-encoded:
        // utm_source=zurich and utm_content=ad-maple.
        assertEquals("market://details?id=com.example.maplekeys&referrer=utm_source%3Dzurich%26utm_content%3Dad-maple",
                store[0].getDataString());
        // The loading screen finishes itself after starting the store Intent.
        assertTrue(TestHost.await(activity::isFinishing));
    }

    @Test
    public void leavingTheLoadingScreenCancelsTheClick() throws Exception {
        // A separate server waits 500 ms before answering each request with a 302 to a market URL.
        // This leaves time to leave the loading screen while the click is still in flight.
        HttpServer slowTracker = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        slowTracker.createContext("/", exchange -> {
            try {
                Thread.sleep(500);
            } catch (InterruptedException ignored) {
            }
            exchange.getResponseHeaders().add("Location", "market://details?id=com.example.maplekeys");
            exchange.sendResponseHeaders(302, -1);
            exchange.close();
        });
        slowTracker.start();
        UnionAdCampaign slow = campaign("ad-maple");
        slow.setClickUrl("http://127.0.0.1:" + slowTracker.getAddress().getPort() + "/click");
        Intent loading = new Intent(app, LoadingActivity.class).putExtra("UnionAdCampaign", slow);
        ActivityController<LoadingActivity> controller = Robolectric.buildActivity(LoadingActivity.class, loading).setup();
        // Pausing and stopping the activity finishes it before the redirect arrives.
        controller.pause().stop();
        assertTrue(controller.get().isFinishing());
        // The sleep outlasts the tracker's 500 ms delay and the looper idle runs anything posted.
        // Since no activity was started, the pending click was dropped.
        Thread.sleep(1000);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
        slowTracker.stop(0);
    }
}
