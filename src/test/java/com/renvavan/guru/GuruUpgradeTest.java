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
import android.support.v4.content.LocalBroadcastManager;
import android.widget.TextView;

import com.renvavan.theme.AppConfig;
import com.renvavan.theme.guru.GuruConfigBuilder;
import com.renvavan.theme.guru.GuruLibOperator;
import com.renvavan.theme.guru.ReceiverCloudUpdateFile;
import com.renvavan.theme.log.StaticsLogger;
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
import org.ralvitix.openapi.AbstractGuruStatistics;
import org.ralvitix.utils.UpgradeHelper;
import org.ralvitix.GuruLibLoader;
import org.ralvitix.cloud.upgrade.mode.UpgradeInfo;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;
import testsupport.TestHost;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GuruUpgradeTest {
    private StandInServer server;
    private Application app;
    private GuruCallBack callBack;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        TestHost.newProcess(GuruLibLoader.class, GlobalProp.class, LocalBroadcastManager.class);
        ShadowDialog.reset();
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    /** Starts the library the way ThemeApplication.initMainProcess does. */
    private void startGuru() {
        Context context = app;
        GuruLibLoader.loadGuruLib(new GuruConfigBuilder(context).create());
        GuruLibLoader.getInstance().initGuruLibOperator(
                new GuruLibOperator(context, new ReceiverCloudUpdateFile(context),
                        new GuruUpgradeBuilder(context, UpdateService.class, AppConfig.GURU_CACHE_DIR,
                                AppConfig.GURU_DOWNLOAD_TAG_UPDATE_INFO,
                                com.google.android.gms.R.drawable.common_google_signin_btn_icon_dark)));
        callBack = new GuruCallBack(context, false);
        GuruMain.registerCallback(callBack);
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
        onTop();
        startGuru();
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
        startGuru();
        assertTrue(TestHost.await(() -> shadowOf(notifications()).getNotification(1609) != null));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void sameVersionShowsNothingAndManualCheckSaysSo() throws Exception {
        server = TestHost.serve("version.code=1");
        onTop();
        startGuru();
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
        onTop();
        startGuru();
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
        startGuru();
        assertTrue(TestHost.await(() -> shadowOf(notifications()).getNotification(1609) != null));
        Intent click = shadowOf(shadowOf(notifications()).getNotification(1609).contentIntent).getSavedIntent();
        org.robolectric.Robolectric.buildService(UpdateService.class, click).create().startCommand(0, 1);
        Intent play = awaitStarted();
        assertEquals("market://details?id=" + app.getPackageName(), play.getDataString());
    }

    private static boolean holds(Context c, String key) throws Exception {
        for (Object item : AbstractGuruStatistics.collectAllStatDatatOnlyGuru(c)) {
            if (new String((byte[]) item, "ISO-8859-1").contains(key)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void countedEventsAreUploadedAndThenReset() throws Exception {
        server = TestHost.serve("version.code=1");
        startGuru();
        // The start's own check ends with the check time stored.
        assertTrue(TestHost.await(() -> !UpgradeHelper.shouldCheckUpdate(app)));
        StaticsLogger.log(12001);
        CrossProcessProviderHelper.log(app, 18001, 3);
        assertTrue(TestHost.await(() -> {
            try {
                return holds(app, "c_12001") && holds(app, "c_18001");
            } catch (Exception e) {
                return false;
            }
        }));
        GuruMain.manualDoCheckUpgrade();
        assertTrue(TestHost.await(() -> server.guru.lastStats != null && "3".equals(server.guru.lastStats.get("c_18001"))));
        assertEquals("1", server.guru.lastStats.get("c_12001"));
        assertTrue(TestHost.await(() -> {
            try {
                return !holds(app, "c_12001");
            } catch (Exception e) {
                return false;
            }
        }));
    }

    @Test
    public void newerConfigFileIsFetchedAndReloaded() throws Exception {
        server = TestHost.serve("version.code=1");
        assertEquals("market://details?id=com.renvavan.emoji.input", GlobalProp.getInstance(app).getPdkGpUrl());
        startGuru();
        assertTrue(TestHost.await(() -> GlobalProp.getInstance(app).getPdkGpUrl().endsWith("&referrer=theme")));
        assertEquals(2, FileUtil.getFileVersionCode(app.getFileStreamPath(GlobalProp.PROP_FILE).getAbsolutePath(), false));
    }

    @Test
    public void installReferrerIsKeptOnceAndForcesARegister() throws Exception {
        server = TestHost.serve("version.code=1");
        startGuru();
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
