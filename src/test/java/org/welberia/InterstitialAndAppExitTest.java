/*
 * Covers the interstitial loader and the app-exit feature under Robolectric. An interstitial load
 * tries the strategy's sources in turn until one gives an ad, which is cached under the unit and
 * removed once shown; a native ad appears as NativeAdActivity. The app-exit tests feed usage
 * events to the shadow UsageStatsManager. AppExit then sees an app give way to the home screen and
 * starts AppExitActivity with that package, which shows the cached exit ad and closes on skip or
 * when its countdown ends. The last test checks when the usage-access guide dialog appears.
 */
package org.welberia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Process;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.calnelix.zurich.ZurichLib;
import org.galvalor.ship.ApplicationProxy;
import org.galvalor.stark.interstitial.comb.InterstitialAdParameters;
import org.galvalor.stark.interstitial.comb.InterstitialAdWrapper;
import org.galvalor.stark.interstitial.comb.InterstitialLoader;
import org.galvalor.stark.interstitial.comb.activity.NativeAdActivity;
import org.galvalor.stark.interstitial.comb.cache.InterstitialAdCache;
import org.galvalor.stark.nativeads.cache.SimpleLoopIdxCache;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.welberia.appexit.monitor.AppExitActivity;
import org.welberia.appexit.monitor.AppExitAdProp;
import org.welberia.appexit.out.AppExit;
import org.welberia.appexit.out.ILogger;
import org.welberia.guide.UsageAccessGuide;
import org.welberia.utils.AEConstants;

import standin.StandInServer;
import testsupport.TestHost;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InterstitialAndAppExitTest {
    private Application app;
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Resets these singletons as a fresh process would have them, so cached ads, exit state
        // and the guide's once-a-day limit do not carry over between tests.
        TestHost.newProcess(ZurichLib.class, SimpleLoopIdxCache.class, InterstitialAdCache.class, AppExit.class,
                AppExitAdProp.class, UsageAccessGuide.class);
        // Clears the recorded dialogs so getLatestDialog can only return the guide shown in this
        // test.
        ShadowDialog.reset();
        server = TestHost.serve();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static class Outcome implements InterstitialLoader.InterstitialAdCallback {
        InterstitialAdWrapper ad;
        String error;

        @Override
        public void onAdLoaded(InterstitialAdWrapper cacheAd) {
            ad = cacheAd;
        }

        @Override
        public void onAdFailed(String errorMessage) {
            error = errorMessage;
        }
    }

    /**
     * Passes the strategy text and 5000 to setAdStrategy, starts the load and returns once the
     * callback has given an ad or an error message.
     */
    private Outcome load(String strategy, int unit) throws Exception {
        InterstitialLoader loader = new InterstitialLoader(app,
                new InterstitialAdParameters.Builder().setAdStrategy(strategy, 5000).build(), unit);
        Outcome outcome = new Outcome();
        loader.startLoad(outcome);
        assertTrue(TestHost.await(() -> outcome.ad != null || outcome.error != null));
        return outcome;
    }

    @Test
    public void strategyFallsThroughToANativeAdThatShowsAsAScreen() throws Exception {
        // No Facebook or AdMob fill is queued, so both fail and the union source un0:1 supplies
        // the native Maple Keys ad, which is also cached under unit 41.
        Outcome outcome = load("an1:fb-exit,ab1:adm-exit,un0:1", 41);
        assertNotNull(outcome.ad);
        assertEquals(outcome.ad, InterstitialAdCache.getInstance().getAd(41));
        List<String> events = new ArrayList<>();
        outcome.ad.setInterstitialAdEventListener(new InterstitialAdWrapper.InterstitialAdEventListener() {
            @Override
            public void onInterstitialAdShow() {
                events.add("show");
            }

            @Override
            public void onInterstitialAdClosed() {
                events.add("closed");
            }

            @Override
            public void onInterstitialAdClicked() {
                events.add("click");
            }
        });
        // show starts NativeAdActivity; Robolectric records the intent, and the test builds the
        // activity from it so it can drive the lifecycle.
        outcome.ad.show();
        Intent started = shadowOf(app).getNextStartedActivity();
        ActivityController<NativeAdActivity> screen = Robolectric.buildActivity(NativeAdActivity.class, started).setup().visible();
        NativeAdActivity activity = screen.get();
        assertEquals("Maple Keys", ((TextView) activity.findViewById(org.galvalor.stark.interstitial.comb.R.id.textview_title)).getText().toString());
        assertEquals("A keyboard theme in warm maple.",
                ((TextView) activity.findViewById(org.galvalor.stark.interstitial.comb.R.id.textview_summary)).getText().toString());
        assertTrue(TestHost.await(() -> events.contains("show")));
        // The ad leaves the cache once it is shown, so it cannot be shown a second time.
        assertNull(InterstitialAdCache.getInstance().getAd(41));
        // The close button finishes the screen without a click event and without starting another
        // activity; the closed event only comes on destroy.
        activity.findViewById(org.galvalor.stark.interstitial.comb.R.id.button_close).performClick();
        assertTrue(activity.isFinishing());
        assertEquals("Close only closes", List.of("show"), events);
        assertNull(shadowOf(app).getNextStartedActivity());
        // Clicking the banner records a click, and destroying the screen adds closed, giving show,
        // click, closed in that order.
        activity.findViewById(org.galvalor.stark.interstitial.comb.R.id.imageView_banner).performClick();
        screen.pause().stop().destroy();
        assertEquals(List.of("show", "click", "closed"), events);
        // The impression report for ad-maple reaches the local server asynchronously, so the test
        // waits for the server's count.
        assertTrue(TestHost.await(() -> server.zurich.impressions.getOrDefault("ad-maple", 0) >= 1));
    }

    @Test
    public void strategyUsedUpReportsFailure() throws Exception {
        // When neither network has a fill and there is no fallback source, the load ends with an
        // error message.
        assertNotNull(load("an1:fb-exit,ab1:adm-exit", 42).error);
    }

    /**
     * Sets the usage-stats app-op for this app; MODE_IGNORED stands for access that was not
     * granted.
     */
    private void grantUsageAccess(boolean granted) {
        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(),
                granted ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_IGNORED);
    }

    /** The app comes to the front; the event is in the past when the next poll asks for events up to now. */
    private void foreground(String pkg) throws InterruptedException {
        UsageStatsManager usm = (UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE);
        shadowOf(usm).addEvent(pkg, System.currentTimeMillis(), UsageEvents.Event.MOVE_TO_FOREGROUND);
        Thread.sleep(5);
    }

    @Test
    public void leavingAnAppShowsTheExitAdWithThatAppsName() throws Exception {
        PackageInfo game = new PackageInfo();
        game.packageName = "com.example.game";
        game.applicationInfo = new ApplicationInfo();
        game.applicationInfo.packageName = "com.example.game";
        // The label that the exit screen must show for this package.
        game.applicationInfo.nonLocalizedLabel = "Forest Game";
        shadowOf(app.getPackageManager()).installPackage(game);
        grantUsageAccess(true);
        List<Integer> logged = new ArrayList<>();
        // Collects logged ids; the assertions expect each id to be the base 18010 plus one of
        // AppExit's event constants.
        AppExit.setStatisticLogger(new ILogger() {
            @Override
            public int getStatisticBaseCode() {
                return 18010;
            }

            @Override
            public void logEvent(Context context, int logId) {
                logged.add(logId);
            }
        });
        // Registers a MAIN/HOME activity so that this package counts as the home screen; moving to
        // it is what counts as leaving an app.
        ComponentName home = new ComponentName("com.example.launcher", "com.example.launcher.Home");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(home);
        IntentFilter homeFilter = new IntentFilter(Intent.ACTION_MAIN);
        homeFilter.addCategory(Intent.CATEGORY_HOME);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(home, homeFilter);
        // Starting AppExit preloads an exit ad under AppExit.UNIT_ID; the test waits for that ad
        // before sending any usage events.
        AppExit.checkAppExit(app);
        assertTrue(TestHost.await(() -> InterstitialAdCache.getInstance().getAd(AppExit.UNIT_ID) != null));
        // Launcher first and then the game: coming from the home screen into an app must start
        // nothing.
        foreground("com.example.launcher");
        // Gives two seconds of main-looper time for scheduled work such as the next poll.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        foreground("com.example.game");
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertNull("the home screen is no app left", shadowOf(app).getNextStartedActivity());
        // Leaving the game for the launcher starts AppExitActivity with the game's package name.
        foreground("com.example.launcher");
        Intent[] exit = {null};
        // The assignment inside the lambda keeps the intent that the waiting condition found.
        assertTrue(TestHost.await(() -> (exit[0] = shadowOf(app).getNextStartedActivity()) != null));
        assertEquals("com.example.game", exit[0].getStringExtra(AEConstants.PACKAGE_NAME));

        ActivityController<AppExitActivity> screen = Robolectric.buildActivity(AppExitActivity.class, exit[0]).setup();
        AppExitActivity activity = screen.get();
        // The exit screen looks up the package's label, Forest Game, shows the ad's action text,
        // and logs base plus EVENT_SHOW.
        assertEquals("Forest Game", ((TextView) activity.findViewById(com.renvavan.publicrepository.R.id.open_app_name)).getText().toString());
        assertEquals("Install", ((TextView) activity.findViewById(com.renvavan.publicrepository.R.id.button_action)).getText().toString());
        assertTrue(logged.contains(18010 + AppExit.EVENT_SHOW));
        // Clicking the countdown view skips: the screen finishes and logs base plus EVENT_SKIP.
        activity.findViewById(com.renvavan.publicrepository.R.id.countdown).performClick();
        assertTrue(activity.isFinishing());
        assertTrue(logged.contains(18010 + AppExit.EVENT_SKIP));
    }

    @Test
    public void exitScreenClosesWhenTheCountdownEnds() throws Exception {
        // Caches a native exit ad from the union source under AppExit.UNIT_ID, which the exit
        // screen then shows.
        assertNotNull(load("un0:1", AppExit.UNIT_ID).ad);
        Intent intent = new Intent(app, AppExitActivity.class).putExtra(AEConstants.PACKAGE_NAME, app.getPackageName());
        AppExitActivity activity = Robolectric.buildActivity(AppExitActivity.class, intent).setup().get();
        assertFalse(activity.isFinishing());
        // Six seconds of main-looper time let the countdown run out, and that finishes the screen.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(6));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aRealInterstitialAsTheExitAdIsShownOnce() throws Exception {
        // With an AdMob interstitial queued, the exit ad is a real interstitial instead of a
        // native one.
        com.google.android.gms.ads.Fill.queueInterstitial();
        InterstitialAdWrapper ad = load("an1:fb-exit,ab1:adm-exit", AppExit.UNIT_ID).ad;
        assertEquals(org.galvalor.stark.interstitial.CustomEventType.ADMOB_INTERSTITIAL, ad.interstitialAd.getCustomEventType());
        Intent intent = new Intent(app, AppExitActivity.class).putExtra(AEConstants.PACKAGE_NAME, "com.example.game");
        // With an interstitial as the exit ad, the activity finishes at once and the interstitial
        // is shown and then removed from the cache.
        assertTrue(Robolectric.buildActivity(AppExitActivity.class, intent).setup().get().isFinishing());
        assertTrue(TestHost.await(ad.interstitialAd::isShown));
        assertNull(InterstitialAdCache.getInstance().getAd(AppExit.UNIT_ID));
    }

    @Test
    public void usageGuideShowsOnlyWhileAccessIsMissing() {
        grantUsageAccess(true);
        // With usage access granted the guide is not needed.
        assertFalse(UsageAccessGuide.getInstance(app).checkShowUsageAccessGuide());
        grantUsageAccess(false);
        ApplicationProxy.getInstance(app).setExitGuideResource(android.R.drawable.ic_dialog_info, "Exit ads", null);
        // Access is missing, but overlays are not allowed yet, so no guide appears.
        assertFalse("an overlay needs the permission", UsageAccessGuide.getInstance(app).checkShowUsageAccessGuide());
        org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(true);
        assertTrue(UsageAccessGuide.getInstance(app).checkShowUsageAccessGuide());
        android.app.Dialog guide = ShadowDialog.getLatestDialog();
        assertTrue(guide.findViewById(com.renvavan.publicrepository.R.id.imageView_icon).isShown());
        assertEquals("Exit ads", ((TextView) guide.findViewById(com.renvavan.publicrepository.R.id.textview_title)).getText().toString());
        TextView text = (TextView) guide.findViewById(com.renvavan.publicrepository.R.id.guide_text);
        assertEquals(app.getString(com.renvavan.publicrepository.R.string.usage_access_guide), text.getText().toString());
        // Tapping the guide text opens the usage-access settings screen.
        text.performClick();
        assertEquals(android.provider.Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        // A second check right after the guide was shown returns false.
        assertFalse("at most once a day", UsageAccessGuide.getInstance(app).checkShowUsageAccessGuide());
    }
}
