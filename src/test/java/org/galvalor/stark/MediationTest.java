/*
 * Exercises native-ad mediation end to end under Robolectric. Each test builds a loader for its
 * own unit id, gives it a strategy text or a builder choice, and waits until a listener holds an
 * ad or an error. setUp resets the process-wide state: library singletons, the native ad cache,
 * the Facebook switch and queued Facebook fills. It then starts the local server, which tearDown
 * stops, so ads cached or queued by one test cannot reach the next. The tests cover serial
 * fall-through, parallel loading that caches the spare ads, duplicate filtering, batch loading,
 * rendered views, and each adapter's success and failure.
 */
package org.galvalor.stark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.my.target.nativeads.banners.NativePromoBanner;

import java.util.ArrayList;
import java.util.List;

import org.calnelix.zurich.ZurichLib;
import org.galvalor.stark.filter.DuplicateAdFilter;
import org.galvalor.stark.nativeads.CustomEventType;
import org.galvalor.stark.nativeads.NativeAd;
import org.galvalor.stark.nativeads.NativeAdLoader;
import org.galvalor.stark.nativeads.NativeAdOptions;
import org.galvalor.stark.nativeads.NativeAdsManager;
import org.galvalor.stark.nativeads.NativeErrorCode;
import org.galvalor.stark.nativeads.RenderNativeAd;
import org.galvalor.stark.nativeads.RenderNativeAdLoader;
import org.galvalor.stark.nativeads.StarkNativeEvent;
import org.galvalor.stark.nativeads.ViewBinder;
import org.galvalor.stark.nativeads.Listener.NativeAdListener;
import org.galvalor.stark.nativeads.Listener.NativeAdsListener;
import org.galvalor.stark.nativeads.Listener.RenderNativeAdListener;
import org.galvalor.stark.nativeads.cache.NativeAdsCache;
import org.galvalor.stark.nativeads.cache.SimpleLoopIdxCache;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;
import testsupport.TestHost;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MediationTest {
    private Application app;
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Resets ZurichLib and SimpleLoopIdxCache as a new process would have them, because
        // Robolectric keeps classes loaded between tests.
        TestHost.newProcess(ZurichLib.class, SimpleLoopIdxCache.class);
        // The parallel test leaves an ad cached under unit 12, so the cache is cleared or a later
        // load could be served from it.
        NativeAdsCache.getInstance().clear();
        // Facebook sources are dropped from a strategy while this switch is off (see
        // StrategyAndFbGateTest), so it is turned on for the an: sources here.
        StarkNativeEvent.setEnableFacebook(true);
        // Drops queued Facebook fills; with none queued a Facebook load ends in NETWORK_NO_FILL,
        // which the serial and adapter tests rely on.
        com.facebook.ads.Fill.clear();
        // The adapter test's image URLs point at this server's port.
        server = TestHost.serve();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** What a load ended in: the ad or the error. */
    static class Result implements NativeAdListener {
        NativeAd ad;
        NativeErrorCode error;

        @Override
        public void onNativeLoad(NativeAd nativeAd) {
            ad = nativeAd;
        }

        @Override
        public void onNativeFail(NativeErrorCode errorCode) {
            error = errorCode;
        }

        /**
         * The condition that loads wait on is true once either callback has fired, so a load
         * returns on success and on failure alike and the test then checks which one happened.
         */
        boolean done() {
            return ad != null || error != null;
        }
    }

    /**
     * Builds a loader from the strategy text with 5000 passed alongside it, sets serial or
     * parallel requests with a best-waiting time of 1000, starts the load and returns once the
     * Result is done. The cache and the duplicate filter are both keyed by unit, so each test uses
     * its own unit ids.
     */
    private Result load(int unit, String strategy, boolean parallel) throws Exception {
        NativeAdLoader loader = new NativeAdLoader.Builder(app, unit)
                .forNativeAdSourcesByStrategy(strategy, 5000)
                .withNativeAdOptions(new NativeAdOptions.Builder().setParallelRequest(parallel).setBestWaitingTime(1000).build())
                .build();
        Result result = new Result();
        loader.setNativeAdListener(result);
        loader.loadAd();
        assertTrue(TestHost.await(result::done));
        return result;
    }

    @Test
    public void serialLoaderFallsThroughNoFillToTheNextNetwork() throws Exception {
        // No Facebook fill is queued, so the an: source fails and the serial loader moves on to
        // AppLovin, whose ad is titled Oak Keys.
        Result result = load(11, "an:fb-home,al:home", false);
        assertEquals("Oak Keys", result.ad.getStaticNativeAd().getTitle());
        assertEquals(CustomEventType.APP_LOVIN_NATIVE, result.ad.getCustomEventType());
    }

    @Test
    public void parallelLoaderTakesTheBestAdAndCachesTheRest() throws Exception {
        // With a Facebook fill queued both sources give an ad; the test expects the Facebook one
        // delivered and the AppLovin one kept for unit 12.
        com.facebook.ads.Fill.queue("Birch Keys", "Pale birch.", "Install", null, null);
        Result result = load(12, "an:fb-home,al:home", true);
        assertEquals("Birch Keys", result.ad.getStaticNativeAd().getTitle());
        // The spare ad reaches the cache asynchronously, so the test waits for unit 12's cache
        // size to become 1 before loading again.
        assertTrue(TestHost.await(() -> NativeAdsCache.getInstance().getCachedNativeAdsSize(12) == 1));
        // No Facebook fill is left, and the second load returns Oak Keys, the AppLovin ad held
        // back by the first load.
        Result cached = load(12, "an:fb-home,al:home", true);
        assertEquals("Oak Keys", cached.ad.getStaticNativeAd().getTitle());
    }

    @Test
    public void duplicateAdsAreHeldBack() throws Exception {
        // Registers a filter on unit 14 with 60000L, 1 and true; after one Oak Keys ad, an
        // identical second ad is refused with DUPLICATE_AD and no ad is given.
        DuplicateAdFilter.getInstance().addFilter(14, 60000L, 1, true);
        assertEquals("Oak Keys", load(14, "al:home", false).ad.getStaticNativeAd().getTitle());
        Result again = load(14, "al:home", false);
        assertNull(again.ad);
        assertEquals(NativeErrorCode.DUPLICATE_AD, again.error);
    }

    @Test
    public void batchLoaderReturnsSeveralAds() throws Exception {
        // forUnionAd(1, 0, 0) takes the same three numbers as the un:1-0-0 strategy form, and
        // loadAds(2) asks for two ads.
        NativeAdsManager manager = new NativeAdsManager.Builder(app, 15).forUnionAd(1, 0, 0).build();
        List<NativeAd> ads = new ArrayList<>();
        // A one-element array lets the anonymous listener store the error from inside its
        // callback.
        NativeErrorCode[] error = {null};
        manager.setNativeAdsListener(new NativeAdsListener() {
            @Override
            public void onNativeLoad(List<NativeAd> nativeAds) {
                ads.addAll(nativeAds);
            }

            @Override
            public void onNativeFail(NativeErrorCode errorCode) {
                error[0] = errorCode;
            }
        });
        manager.loadAds(2);
        // The wait ends once any ads arrive, so the test expects both ads to have been delivered
        // by then.
        assertTrue(TestHost.await(() -> !ads.isEmpty() || error[0] != null));
        assertEquals(2, ads.size());
    }

    @Test
    public void renderLoaderMakesTheAdView() throws Exception {
        LinearLayout template = new LinearLayout(app);
        // Binds the title and text to the two TextViews of the platform's two_line_list_item
        // layout, which the assertions read back by id.
        ViewBinder binder = new ViewBinder.Builder(android.R.layout.two_line_list_item)
                .titleId(android.R.id.text1).textId(android.R.id.text2).build();
        RenderNativeAdLoader loader = new RenderNativeAdLoader.Builder(app, 16, binder).forAppLovinAd("home").build();
        RenderNativeAd[] loaded = {null};
        loader.setRenderNativeAdListener(new RenderNativeAdListener() {
            @Override
            public void onNativeLoad(RenderNativeAd nativeAd) {
                loaded[0] = nativeAd;
            }

            @Override
            public void onNativeFail(NativeErrorCode errorCode) {
            }
        });
        loader.loadAd();
        assertTrue(TestHost.await(() -> loaded[0] != null));
        // createAdView makes the view from the bound layout, and renderAdView fills it with the
        // ad's title and text.
        View view = loaded[0].createAdView(new FrameLayout(app));
        loaded[0].renderAdView(view);
        assertEquals("Oak Keys", ((TextView) view.findViewById(android.R.id.text1)).getText().toString());
        assertEquals("Solid oak, carved for typing.", ((TextView) view.findViewById(android.R.id.text2)).getText().toString());
    }

    @Test
    public void eachAdapterTurnsItsSourceIntoAnAdOrAnError() throws Exception {
        // Each adapter is loaded twice on fresh units: once after a fill is queued, which it turns
        // into an ad, and once with nothing queued, which gives its error code.
        com.facebook.ads.Fill.queue("Birch Keys", "Pale birch.", "Install", null, null);
        assertEquals("Birch Keys", load(21, "an:fb", false).ad.getStaticNativeAd().getTitle());
        assertEquals(NativeErrorCode.NETWORK_NO_FILL, load(22, "an:fb", false).error);

        // The AdMob install ad carries icon and banner URLs on the local server's port, so its
        // images can be fetched.
        com.google.android.gms.ads.Fill.queue(new NativeAppInstallAd("Elm Keys", "Elm grain.", "Get", "Store",
                "http://127.0.0.1:" + TestHost.PORT + "/files/zurich/icon.png", "http://127.0.0.1:" + TestHost.PORT + "/files/zurich/banner.png"));
        assertEquals("Elm Keys", load(23, "ab:unit", false).ad.getStaticNativeAd().getTitle());
        assertEquals(NativeErrorCode.NETWORK_NO_FILL, load(24, "ab:unit", false).error);

        com.my.target.nativeads.NativeAd.queue(new NativePromoBanner("Ash Keys", "Ash grey.", "Install", null, null));
        assertEquals("Ash Keys", load(25, "ta:42", false).ad.getStaticNativeAd().getTitle());
        // With nothing queued, myTarget reports UNSPECIFIED rather than the NETWORK_NO_FILL that
        // the other adapters give.
        assertEquals(NativeErrorCode.UNSPECIFIED, load(26, "ta:42", false).error);

        assertEquals(NativeErrorCode.NETWORK_NO_FILL, load(27, "al:nowhere", false).error);
        // Union entry 1 gives Maple Keys, while entry 9 in the last load gives only an error.
        assertEquals("Maple Keys", load(28, "un:1-0-0", false).ad.getStaticNativeAd().getTitle());
        assertNotNull(load(29, "unr:1-0-0", false).ad);
        assertNotNull(loadFamily(30, false).ad);
        assertNotNull(loadFamily(31, true).ad);
        assertNotNull(load(32, "un:9-0-0", false).error);
    }

    /**
     * Waits in the same way as load, but picks the family-app builder method, plain or recommend,
     * with 1, 0, 0 instead of a strategy text and with default options.
     */
    private Result loadFamily(int unit, boolean recommend) throws Exception {
        NativeAdLoader.Builder builder = new NativeAdLoader.Builder(app, unit);
        NativeAdLoader loader = (recommend ? builder.forFamilyAppRecommendAd(1, 0, 0) : builder.forFamilyAppAd(1, 0, 0)).build();
        Result result = new Result();
        loader.setNativeAdListener(result);
        loader.loadAd();
        assertTrue(TestHost.await(result::done));
        return result;
    }
}
