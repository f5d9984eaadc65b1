/*
 * Drives the app's screen-on handling through broadcasts and checks the notifications it posts,
 * the activities their taps open and the event keys counted. Each test gets the application in
 * setUp with external storage reported mounted, and all share one server started for the class.
 * Configuration is changed by write, which puts text into an app-private file and signs it with a
 * version through FileUtil, followed by a reload call. Tests then send ACTION_SCREEN_ON and wait
 * for a notification under id 120 for the ad or 1001 for the boost, and simulate a tap by building
 * the activity from the intent saved in its PendingIntent.
 */
package com.renvavan.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Collections;
import java.util.List;

import org.galvalor.ship.ApplicationProxy;
import org.galvalor.stark.nativeads.StarkNativeEvent;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lormetor.notify.FbDialogActivity;
import org.lormetor.notify.NotifyAdsProp;
import org.lormetor.notify.clean.NotificationActivity;
import org.lormetor.notify.clean.ad.NotifyCleanAdProp;
import org.obvabex.common.utils.FileUtil;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import com.renvavan.theme.guru.ReceiverCloudUpdateFile;

import standin.StandInServer;
import testsupport.NewProcessApplication;
import testsupport.TestHost;

/** What the app does when the screen comes on: the notification ad and the boost notification. */
@RunWith(RobolectricTestRunner.class)
@Config(application = NewProcessApplication.class)
public class NotificationAdsTest {
    private static StandInServer server;
    private Application app;

    @BeforeClass
    public static void serve() throws Exception {
        server = TestHost.serve();
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Set in @Before rather than @BeforeClass because Robolectric resets shadow state such as
        // this between tests.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** The notification shown under the id, or null. */
    private Notification posted(int id) {
        // Returns the first active notification whose id matches; the tag is ignored, so two
        // notifications sharing an id under different tags cannot be told apart.
        for (android.service.notification.StatusBarNotification shown : notifications().getActiveNotifications()) {
            if (shown.getId() == id) {
                return shown.getNotification();
            }
        }
        return null;
    }

    /** Whether the event was counted: still on the device, or already uploaded to the stand-in. */
    private boolean counted(String key) {
        return server.guru.uploadedStats.contains(key) || TestHost.counts(app, key);
    }

    @Test
    public void screenOnPostsTheAdNotificationThatOpensTheAd() throws Exception {
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        assertTrue(TestHost.await(() -> posted(120) != null));
        Notification notification = posted(120);
        assertEquals("Oak Keys", notification.extras.getString(Notification.EXTRA_TITLE));
        // getSavedIntent yields the intent wrapped in the notification's PendingIntent, so
        // building FbDialogActivity from it acts as the user's tap.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        ActivityController<FbDialogActivity> dialog = Robolectric.buildActivity(FbDialogActivity.class, tap).setup().visible();
        assertEquals("Oak Keys", ((TextView) dialog.get().findViewById(org.lormetor.notify.R.id.textview_title)).getText().toString());
        // c_18004 must be counted once the dialog is shown; clicking the banner must then count
        // c_18005 and c_18009 and finish the dialog.
        assertTrue(TestHost.await(() -> counted("c_18004")));
        dialog.get().findViewById(org.lormetor.notify.R.id.imageView_banner).performClick();
        assertTrue(TestHost.await(() -> counted("c_18005") && counted("c_18009")));
        // Checked without waiting, as these keys are expected to be counted before the click's
        // keys arrive.
        assertTrue(counted("c_18001") && counted("c_18002") && counted("c_18006"));
        assertTrue(dialog.get().isFinishing());
    }

    @Test
    public void aLoadWithNoSourceLeavesLaterScreenOnsFreeToLoad() throws Exception {
        // Writes an enabled config at version 2 and reloads it through ApplicationProxy, so the
        // screen-on below loads under this strategy.
        write(NotifyAdsProp.PROP_FILE, "enable=1\nnotify.type=0\nad.strategy=an:fb1\ninterval.second=0\n", 2);
        ApplicationProxy.getInstance(app).onConfigFileUpdate(app, NotifyAdsProp.PROP_FILE);
        // With no Facebook app installed the flag must first be off, so the first load has no
        // usable source, which the test expects to count c_18003 instead of posting.
        assertTrue(TestHost.await(() -> !StarkNativeEvent.isIsEnableFacebook()));
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        assertTrue(TestHost.await(() -> counted("c_18003")));

        // Installing the package and broadcasting ACTION_PACKAGE_ADDED must turn the flag back on;
        // the second screen-on must then post under 120, showing the failed first load left
        // nothing blocking later loads.
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        shadowOf(app.getPackageManager()).installPackage(facebook);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.facebook.katana")));
        assertTrue(TestHost.await(StarkNativeEvent::isIsEnableFacebook));
        // Queues the content that the next ad load returns.
        com.facebook.ads.Fill.queue("Birch Keys", "Pale birch.", "Install", null, null);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        assertTrue(TestHost.await(() -> posted(120) != null));
        Intent tap = shadowOf(posted(120).contentIntent).getSavedIntent();
        Robolectric.buildActivity(FbDialogActivity.class, tap).setup().visible();
        assertTrue(TestHost.await(() -> counted("c_18004")));
    }

    private void write(String name, String text, int version) throws Exception {
        // getFileStreamPath resolves the name in the app's private files directory;
        // FileOutputStream replaces any earlier content.
        File file = app.getFileStreamPath(name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes("UTF-8"));
        }
        // Signed only after the stream closes, so all bytes are on disk when the signature is
        // written.
        FileUtil.writeFileSignature(file.getAbsolutePath(), version);
    }

    @Test
    public void updatedConfigFilesAreReloaded() throws Exception {
        write(NotifyAdsProp.PROP_FILE, "enable=0\n", 2);
        // The same kind of reload goes two ways here, through ReceiverCloudUpdateFile for
        // NotifyAdsProp and through ApplicationProxy.onConfigFileUpdate for NotifyCleanAdProp;
        // each is checked without waiting, so each must take effect before its call returns.
        new ReceiverCloudUpdateFile(app).receiverUpdateFile(NotifyAdsProp.PROP_FILE);
        assertFalse(NotifyAdsProp.getInstance(app).isEnable());

        // Notify clean is enabled before its file is reloaded, as the boost test below also does.
        ApplicationProxy.getInstance(app).setEnableNotifyClean(true);
        write(NotifyCleanAdProp.PROP_FILE, "boost_notification_threshhold=0.1\n", 2);
        ApplicationProxy.getInstance(app).onConfigFileUpdate(app, NotifyCleanAdProp.PROP_FILE);
        // A 0.0001 tolerance because the threshold is a float parsed from text.
        assertEquals(0.1f, NotifyCleanAdProp.getInstance(app).getNotifyThreshhold(), 0.0001f);
    }

    @Test
    public void boostNotificationScansClearsAndThenRests() throws Exception {
        // Threshold 0 with the ad notification disabled leaves the boost under id 1001 as what
        // screen-on is expected to post.
        ApplicationProxy.getInstance(app).setEnableNotifyClean(true);
        write(NotifyCleanAdProp.PROP_FILE, "boost_notification_threshhold=0\n", 2);
        ApplicationProxy.getInstance(app).onConfigFileUpdate(app, NotifyCleanAdProp.PROP_FILE);
        write(NotifyAdsProp.PROP_FILE, "enable=0\n", 2);
        ApplicationProxy.getInstance(app).onConfigFileUpdate(app, NotifyAdsProp.PROP_FILE);

        // A cached process of an installed package gives the boost something to clear; the
        // shadow's getBackgroundPackage reports it once ActivityManager is asked to kill its
        // background processes.
        PackageInfo game = new PackageInfo();
        game.packageName = "com.example.game";
        game.applicationInfo = new ApplicationInfo();
        game.applicationInfo.packageName = "com.example.game";
        shadowOf(app.getPackageManager()).installPackage(game);
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo("com.example.game", 77,
                new String[] {"com.example.game"});
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(am).setProcesses(Collections.singletonList(process));

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        assertTrue(TestHost.await(() -> posted(1001) != null));
        Intent tap = shadowOf(posted(1001).contentIntent).getSavedIntent();
        NotificationActivity boost = Robolectric.buildActivity(NotificationActivity.class, tap).setup().visible().get();
        assertTrue(TestHost.await(() -> "com.example.game".equals(shadowOf(am).getBackgroundPackage())));
        TextView result = (TextView) boost.findViewById(org.lormetor.notify.clean.R.id.clean_icon_toast_top_title);
        // Idling the looper five seconds lets the boost screen's delayed steps run, after which
        // the result title must show along with the ad titled Oak Keys.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(result.isShown());
        assertEquals("Oak Keys", ((TextView) boost.findViewById(org.lormetor.notify.clean.R.id.textview_title)).getText().toString());

        // Notifications are cleared and screen-on sent again; the sleep gives background work time
        // and the idle runs what it posted, yet the boost must not post again right after one ran.
        notifications().cancelAll();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull("cooling down after a boost", posted(1001));
    }
}
