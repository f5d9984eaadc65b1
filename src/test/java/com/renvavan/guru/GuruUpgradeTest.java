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
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvabex.common.utils.ApkRegisterUtils;
import org.obvabex.common.utils.FileUtil;
import org.ralvitix.openapi.AbstractGuruStatistics;
import org.ralvitix.GuruLibLoader;
import org.ralvitix.cloud.upgrade.mode.UpgradeInfo;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class GuruUpgradeTest {
    static final int PORT = 18765;
    private StandInServer server;
    private Application app;
    private GuruCallBack callBack;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        for (Class<?> c : new Class<?>[] {GuruLibLoader.class, GlobalProp.class, LocalBroadcastManager.class}) {
            for (Field f : c.getDeclaredFields()) {
                if (f.getType() == c) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        ShadowDialog.reset();
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    /** Serves a copy of stubs/data whose latest version code is the given one. */
    private void serve(int latestVersion) throws Exception {
        File data = Files.createTempDirectory("standin").toFile();
        copy(new File("stubs/data"), data);
        File update = new File(data, "guru/update.properties");
        String text = new String(Files.readAllBytes(update.toPath()), "UTF-8");
        Files.write(update.toPath(), text.replace("version.code=2", "version.code=" + latestVersion).getBytes("UTF-8"));
        server = new StandInServer(PORT, data).start();
    }

    private static void copy(File from, File to) throws Exception {
        for (File f : from.listFiles()) {
            File t = new File(to, f.getName());
            if (f.isDirectory()) {
                t.mkdirs();
                copy(f, t);
            } else {
                Files.copy(f.toPath(), t.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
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

    static boolean await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void startRegistersAndShowsTheUpdateDialogWhenOnTop() throws Exception {
        serve(2);
        onTop();
        startGuru();
        assertTrue(await(() -> ShadowDialog.getLatestDialog() != null));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Wooden Box 1.0.1", ((TextView) dialog.findViewById(R.id.update_dialog_title_tv)).getText().toString());
        assertEquals("Sharper keys and a warmer wood grain.", ((TextView) dialog.findViewById(R.id.update_dialog_message)).getText().toString());
        assertNotNull(ApkRegisterUtils.getClientId(app, null));
        assertTrue(GuruLibLoader.getInstance().mGuruLibOperator.getUpgradeInfo().hasNewVersion());
    }

    @Test
    public void updateOutsideTheAppIsANotification() throws Exception {
        serve(2);
        startGuru();
        assertTrue(await(() -> shadowOf(notifications()).getNotification(1609) != null));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void sameVersionShowsNothingAndManualCheckSaysSo() throws Exception {
        serve(1);
        onTop();
        startGuru();
        assertTrue(await(() -> ApkRegisterUtils.getClientId(app, null) != null));
        GuruMain.manualDoCheckUpgrade();
        assertTrue(await(() -> app.getString(R.string.update_check_no_update).equals(ShadowToast.getTextOfLatestToast())));
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(notifications()).getNotification(1609));
        assertFalse(GuruLibLoader.getInstance().mGuruLibOperator.getUpgradeInfo().hasNewVersion());
    }

    private Intent awaitStarted() throws InterruptedException {
        Intent[] started = new Intent[1];
        assertTrue(await(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null));
        return started[0];
    }

    @Test
    public void updateButtonDownloadsTheApkAndOpensTheInstaller() throws Exception {
        serve(2);
        onTop();
        startGuru();
        assertTrue(await(() -> ShadowDialog.getLatestDialog() != null));
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        Intent install = awaitStarted();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void notificationClickInstallsAndABadApkGoesToPlay() throws Exception {
        serve(2);
        Files.write(new File(server.dataDirectory(), "guru/woodenbox-update.apk").toPath(), "not an apk".getBytes("UTF-8"));
        startGuru();
        assertTrue(await(() -> shadowOf(notifications()).getNotification(1609) != null));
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
        serve(1);
        startGuru();
        assertTrue(await(() -> ApkRegisterUtils.getClientId(app, null) != null));
        StaticsLogger.log(12001);
        CrossProcessProviderHelper.log(app, 18001, 3);
        assertTrue(await(() -> {
            try {
                return holds(app, "c_12001") && holds(app, "c_18001");
            } catch (Exception e) {
                return false;
            }
        }));
        GuruMain.manualDoCheckUpgrade();
        assertTrue(await(() -> server.guru.lastStats != null && "3".equals(server.guru.lastStats.get("c_18001"))));
        assertEquals("1", server.guru.lastStats.get("c_12001"));
        assertTrue(await(() -> {
            try {
                return !holds(app, "c_12001");
            } catch (Exception e) {
                return false;
            }
        }));
    }

    @Test
    public void newerConfigFileIsFetchedAndReloaded() throws Exception {
        serve(1);
        assertEquals("market://details?id=com.renvavan.emoji.input", GlobalProp.getInstance(app).getPdkGpUrl());
        startGuru();
        assertTrue(await(() -> GlobalProp.getInstance(app).getPdkGpUrl().endsWith("&referrer=theme")));
        assertEquals(2, FileUtil.getFileVersionCode(app.getFileStreamPath(GlobalProp.PROP_FILE).getAbsolutePath(), false));
    }

    @Test
    public void installReferrerIsKeptOnceAndForcesARegister() throws Exception {
        serve(1);
        startGuru();
        assertTrue(await(() -> ApkRegisterUtils.getClientId(app, null) != null));
        String firstId = ApkRegisterUtils.getClientId(app, null);
        Intent referrer = new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName());
        app.sendBroadcast(referrer.putExtra("referrer", "id=777&subid=wood"));
        assertTrue(await(() -> !firstId.equals(ApkRegisterUtils.getClientId(app, null))));
        assertEquals("777", ApkRegisterUtils.getChannelId(app));
        app.sendBroadcast(new Intent(referrer).putExtra("referrer", "id=888"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("id=777&subid=wood", ApkRegisterUtils.getGooglePlayReferrerData(app));
        assertEquals("777", ApkRegisterUtils.getChannelId(app));
    }
}
