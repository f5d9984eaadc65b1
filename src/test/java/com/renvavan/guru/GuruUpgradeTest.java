package com.renvavan.guru;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.renvavan.theme.utils.CrossProcessProviderHelper;
import com.renvavan.theme.utils.GlobalProp;
import com.renvavan.theme.utils.UpdateService;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvabex.common.utils.ApkRegisterUtils;
import org.obvabex.common.utils.FileUtil;
import org.ralvitix.utils.UpgradeHelper;
import org.ralvitix.GuruLibLoader;
import org.ralvitix.cloud.upgrade.mode.UpgradeInfo;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;
import testsupport.NewProcessApplication;
import testsupport.TestHost;

/** The upgrade library as the app's start runs it, against the stand-in Guru server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = NewProcessApplication.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class GuruUpgradeTest {
    private StandInServer server;
    private Application app;

    @Before
    public void setUp() {
        ShadowDialog.reset();
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    /** Starts the app, as a new process does, once the test's server is up. */
    private void startApp() {
        // The update dialog is a system-alert window, which the user has let the app draw.
        org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(true);
        app = RuntimeEnvironment.getApplication();
    }

    private void onTop() {
        UsageStatsManager usm = (UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE);
        shadowOf(usm).addEvent(app.getPackageName(), System.currentTimeMillis(), UsageEvents.Event.MOVE_TO_FOREGROUND);
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void startRegistersAndShowsTheUpdateDialogWhenOnTop() throws Exception {
        server = TestHost.serve("version.code=2");
        startApp();
        onTop();
        assertTrue(TestHost.await(() -> ShadowDialog.getLatestDialog() != null));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Wooden Box 1.0.1", ((TextView) dialog.findViewById(R.id.update_dialog_title_tv)).getText().toString());
        assertEquals("Sharper keys and a warmer wood grain.", ((TextView) dialog.findViewById(R.id.update_dialog_message)).getText().toString());
        assertNotNull(ApkRegisterUtils.getClientId(app, null));
        assertTrue(GuruLibLoader.getInstance().mGuruLibOperator.getUpgradeInfo().hasNewVersion());
    }

    @Test
    public void updateOutsideTheAppIsANotification() throws Exception {
        server = TestHost.serve("version.code=2");
        startApp();
        assertTrue(TestHost.await(() -> shadowOf(notifications()).getNotification(1609) != null));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void sameVersionShowsNothingAndManualCheckSaysSo() throws Exception {
        server = TestHost.serve("version.code=1");
        startApp();
        onTop();
        assertTrue(TestHost.await(() -> ApkRegisterUtils.getClientId(app, null) != null));
        GuruMain.manualDoCheckUpgrade();
        assertTrue(TestHost.await(() -> app.getString(R.string.update_check_no_update).equals(ShadowToast.getTextOfLatestToast())));
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(notifications()).getNotification(1609));
        assertFalse(GuruLibLoader.getInstance().mGuruLibOperator.getUpgradeInfo().hasNewVersion());
    }

    private Intent awaitStarted() throws InterruptedException {
        Intent[] started = new Intent[1];
        assertTrue(TestHost.await(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null));
        return started[0];
    }

    @Test
    public void updateButtonDownloadsTheApkAndOpensTheInstaller() throws Exception {
        server = TestHost.serve("version.code=2");
        startApp();
        onTop();
        assertTrue(TestHost.await(() -> ShadowDialog.getLatestDialog() != null));
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        Intent install = awaitStarted();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void notificationClickInstallsAndABadApkGoesToPlay() throws Exception {
        server = TestHost.serve("version.code=2");
        Files.write(new File(server.dataDirectory(), "guru/woodenbox-update.apk").toPath(), "not an apk".getBytes("UTF-8"));
        startApp();
        assertTrue(TestHost.await(() -> shadowOf(notifications()).getNotification(1609) != null));
        Intent click = shadowOf(shadowOf(notifications()).getNotification(1609).contentIntent).getSavedIntent();
        org.robolectric.Robolectric.buildService(UpdateService.class, click).create().startCommand(0, 1);
        Intent play = awaitStarted();
        assertEquals("market://details?id=" + app.getPackageName(), play.getDataString());
    }

    @Test
    public void countedEventsAreUploadedAndThenReset() throws Exception {
        server = TestHost.serve("version.code=1");
        startApp();
        // The start's own check ends with the check time stored.
        assertTrue(TestHost.await(() -> !UpgradeHelper.shouldCheckUpdate(app)));
        CrossProcessProviderHelper.log(app, 18001, 3);
        assertTrue(TestHost.await(() -> TestHost.counts(app, "c_18001")));
        GuruMain.manualDoCheckUpgrade();
        assertTrue(TestHost.await(() -> server.guru.lastStats != null && "3".equals(server.guru.lastStats.get("c_18001"))));
        // The start counts 12001 once: its own check or this one sends it.
        assertTrue(server.guru.uploadedStats.contains("c_12001"));
        assertTrue(TestHost.await(() -> !TestHost.counts(app, "c_12001") && !TestHost.counts(app, "c_18001")));
    }

    @Test
    public void newerConfigFileIsFetchedAndReloaded() throws Exception {
        server = TestHost.serve("version.code=1");
        startApp();
        // Kept, as the theme list keeps it: the reload reaches this instance.
        GlobalProp prop = GlobalProp.getInstance(app);
        assertEquals("market://details?id=com.renvavan.emoji.input", prop.getPdkGpUrl());
        assertTrue(TestHost.await(() -> "market://details?id=com.renvavan.emoji.input&referrer=theme".equals(prop.getPdkGpUrl())));
        assertEquals(2, FileUtil.getFileVersionCode(app.getFileStreamPath(GlobalProp.PROP_FILE).getAbsolutePath(), false));
    }

    @Test
    public void installReferrerIsKeptOnceAndForcesARegister() throws Exception {
        server = TestHost.serve("version.code=1");
        startApp();
        assertTrue(TestHost.await(() -> ApkRegisterUtils.getClientId(app, null) != null));
        String firstId = ApkRegisterUtils.getClientId(app, null);
        Intent referrer = new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName());
        app.sendBroadcast(referrer.putExtra("referrer", "id=777&subid=wood"));
        assertTrue(TestHost.await(() -> !firstId.equals(ApkRegisterUtils.getClientId(app, null))));
        assertEquals("777", ApkRegisterUtils.getChannelId(app));
        app.sendBroadcast(new Intent(referrer).putExtra("referrer", "id=888"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("id=777&subid=wood", ApkRegisterUtils.getGooglePlayReferrerData(app));
        assertEquals("777", ApkRegisterUtils.getChannelId(app));
    }
}
