/*
 * Starts the app under Robolectric against a server that TestHost.serve starts once for the whole
 * class, then checks start-up side effects and the splash screen's timing. launcherIntent asks the
 * package manager for this package's launch intent, and launch turns its component class name into
 * an Activity class and drives it through setup, so each test gets the activity the launcher would
 * open. The first test checks what the application set up before any activity runs. The other two
 * advance the main looper's clock to check when the splash hands over to MainActivity.
 */
package com.renvavan.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.renvavan.theme.woodenbox.R;

import org.belvera.CrashHandler;
import org.galvalor.stark.nativeads.StarkNativeEvent;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.ralvitix.GuruLibLoader;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.StandInServer;
import testsupport.NewProcessApplication;
import testsupport.TestHost;

/** The app as it starts from the launcher, with its servers' stand-in up. */
@RunWith(RobolectricTestRunner.class)
@Config(application = NewProcessApplication.class)
public class AppStartTest {
    private static StandInServer server;

    @BeforeClass
    public static void serve() throws Exception {
        server = TestHost.serve();
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    public static Intent launcherIntent() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertNotNull(launch);
        return launch;
    }

    @SuppressWarnings("unchecked")
    public static ActivityController<Activity> launch() throws Exception {
        Intent launch = launcherIntent();
        // The unchecked cast assumes the launch component is an Activity subclass; Class.forName
        // throws if that class is not on the test classpath.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        return (ActivityController<Activity>) Robolectric.buildActivity(type, launch).setup();
    }

    @Test
    public void startRunsTheApplicationsModules() throws Exception {
        ThemeApplication app = (ThemeApplication) RuntimeEnvironment.getApplication();
        // Start-up is checked through its effects: CrashHandler installed as the default uncaught
        // exception handler and the loader's operator field filled in.
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
        assertNotNull(GuruLibLoader.getInstance().mGuruLibOperator);
        // Either a stats upload or a client id reaching the server shows the module talked to it;
        // the c_12001 key is accepted whether it was already uploaded or is still counted on the
        // device.
        assertTrue(TestHost.await(() -> server.guru.lastStats != null || server.guru.lastClientId != null));
        assertTrue(TestHost.await(() -> server.guru.uploadedStats.contains("c_12001") || TestHost.counts(app, "c_12001")));
        assertTrue("no Facebook app: Facebook sources are off", TestHost.await(() -> !StarkNativeEvent.isIsEnableFacebook()));
        ActivityController<Activity> splash = launch();
        assertEquals(SplashActivity.class, splash.get().getClass());
    }

    @Test
    public void splashRequestsThemesAndOpensTheMainScreenAfterTwoSeconds() throws Exception {
        // Read before launching, since earlier tests may already have sent requests; the check is
        // only that launching adds at least one more.
        int before = server.themes.requests;
        ActivityController<Activity> splash = launch();
        assertNotNull(splash.get().findViewById(R.id.rl_icon_view));
        assertTrue(TestHost.await(() -> server.themes.requests > before));
        // Nothing may start before the delay; idling the main looper by 2100 ms, just past two
        // seconds, then runs the delayed hand-over.
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(2100));
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.get().isFinishing());
    }

    @Test
    public void leavingTheSplashEarlyOpensNothingUntilTheUserComesBack() throws Exception {
        ActivityController<Activity> splash = launch();
        // Pausing and stopping before the delay, then idling 3000 ms, well past two seconds, shows
        // the pending hand-over does not fire while the splash is stopped.
        splash.pause().stop();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(3000));
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
        // Coming back through restart, start and resume must schedule it again, so MainActivity
        // starts only after another 2100 ms of idle.
        splash.restart().start().resume();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(2100));
        assertEquals(MainActivity.class.getName(), shadowOf(splash.get()).getNextStartedActivity().getComponent().getClassName());
    }
}
