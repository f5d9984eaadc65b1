/*
 * Covers the crash path. CrashHandler catches an uncaught exception, writes crash/crash.log and
 * starts UploadActivity with the upload settings as extras. Other tests cover the one-minute
 * recent-crash window, and UploadActivity and UploadService sending the log to the local server
 * from TestHost.serve(). setUp runs TestHost.newProcess for CrashHandler and CrashCollectorProp
 * and installs a SecurityManager that turns exit calls into exceptions. tearDown puts back the
 * saved manager and default uncaught handler so later tests are unaffected. The upload tests build
 * their own log and Intent with uploadIntent and press the dialog buttons through
 * ShadowAlertDialog.
 */
package org.belvera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.renvavan.crashupload.CrashCollectorProp;
import com.renvavan.theme.AppConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.security.Permission;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandInServer;
import testsupport.NewProcessApplication;
import testsupport.TestHost;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CrashReportTest {
    private Application app;
    private StandInServer server;
    private Thread.UncaughtExceptionHandler hostHandler;
    private SecurityManager hostSecurity;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        TestHost.newProcess(CrashHandler.class, CrashCollectorProp.class);
        hostHandler = Thread.getDefaultUncaughtExceptionHandler();
        // The host's manager is saved before being replaced, so tearDown can restore it.
        hostSecurity = System.getSecurityManager();
        // The app ends its process after a crash; the test host stays alive instead.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                // Throwing SecurityException here turns System.exit into an exception the test can
                // catch.
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        });
    }

    @After
    public void tearDown() {
        System.setSecurityManager(hostSecurity);
        // Restores the default handler saved in setUp, whatever the test installed in its place.
        Thread.setDefaultUncaughtExceptionHandler(hostHandler);
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Throws on a new thread so the exception reaches the default uncaught handler instead of
     * failing the test thread. join returns once that thread, and the handler it ran, has
     * finished.
     */
    private static void crashOnAThread() throws InterruptedException {
        Thread t = new Thread(() -> {
            throw new IllegalStateException("wood split");
        });
        t.start();
        t.join();
    }

    private File crashLog() {
        return new File(app.getFilesDir(), "crash/crash.log");
    }

    @Test
    @Config(application = NewProcessApplication.class)
    public void crashWritesTheLogAndAsksToUploadOnce() throws Exception {
        crashOnAThread();
        Intent[] started = new Intent[1];
        // The Intent is stored inside the await lambda so it is kept once it appears.
        assertTrue(TestHost.await(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null));
        assertEquals(UploadActivity.class.getName(), started[0].getComponent().getClassName());
        // The extras es_hs, es_lb and es_vr carry the values that uploadIntent later sets by hand.
        assertEquals("127.0.0.1:18765", started[0].getStringExtra("es_hs"));
        assertEquals("Wooden Box", started[0].getStringExtra("es_lb"));
        assertEquals("1.0.0.1701201001", started[0].getStringExtra("es_vr"));
        String log = new String(Files.readAllBytes(crashLog().toPath()), "UTF-8");
        assertTrue(log.contains("wood split"));
        assertTrue(log.contains("pkg=" + app.getPackageName()));
        assertTrue(BelveRaIntegration.hasRecentCrash(app));

        // The second crash comes soon after the first and must start no activity. The sleep and
        // the looper idle let any delayed start land before the test asserts that none did.
        crashOnAThread();
        Thread.sleep(1500);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void recentCrashLastsAMinute() {
        assertFalse(BelveRaIntegration.hasRecentCrash(app));
        // l_crash_time in the crash preferences holds a time in milliseconds. 59000 ms ago still
        // counts as recent and 61000 ms ago does not, which brackets a 60 s window.
        app.getSharedPreferences("crash", Context.MODE_PRIVATE).edit()
                .putLong("l_crash_time", System.currentTimeMillis() - 59000).commit();
        assertTrue(BelveRaIntegration.hasRecentCrash(app));
        app.getSharedPreferences("crash", Context.MODE_PRIVATE).edit()
                .putLong("l_crash_time", System.currentTimeMillis() - 61000).commit();
        assertFalse(BelveRaIntegration.hasRecentCrash(app));
    }

    /**
     * Writes a one-line crash log where the uploader looks for it, and builds the Intent a crash
     * would start, with es_hs pointing at TestHost.PORT.
     */
    private Intent uploadIntent() throws Exception {
        File dir = new File(app.getFilesDir(), "crash");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "crash.log"))) {
            out.write("{STACK_TRACE=java.lang.IllegalStateException: wood split}".getBytes("UTF-8"));
        }
        return new Intent(app, UploadActivity.class).putExtra("es_hs", "127.0.0.1:" + TestHost.PORT)
                .putExtra("es_lb", "Wooden Box").putExtra("es_nm", AppConfig.CRASH_SRC_TYPE).putExtra("es_vr", "1.0.0.1701201001");
    }

    private String uploadAndReadResult() throws Exception {
        Robolectric.buildActivity(UploadActivity.class, uploadIntent()).setup();
        // Presses the positive button of the prompt, then waits until the latest dialog's positive
        // button reads Restart, which marks the result dialog. The message of that dialog is
        // returned.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(TestHost.await(() -> ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE) != null
                && ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).getText().toString().equals("Restart")));
        AlertDialog result = ShadowAlertDialog.getLatestAlertDialog();
        return ((TextView) result.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void uploadSendsTheZippedReport() throws Exception {
        // The counter is raised before the upload so the test can see it reset to 0 after a
        // successful send.
        server = TestHost.serve();
        CrashCounter.increment(app);
        assertEquals(app.getString(R.string.cr_upload_ok, "Wooden Box"), uploadAndReadResult());
        assertEquals(1, server.crash.reports().length);
        // The server records the query of the last report. Its s parameter carries the source type
        // passed under es_nm.
        assertEquals(AppConfig.CRASH_SRC_TYPE, server.crash.lastQuery.get("s"));
        assertEquals(0, CrashCounter.getCount(app));
        assertFalse(ReportUploader.hasCrashLog(app));
    }

    @Test
    public void refusedUploadShowsTheError() throws Exception {
        CrashCounter.increment(app);
        assertEquals(app.getString(R.string.cr_upload_error, "Wooden Box"), uploadAndReadResult());
        assertEquals(1, CrashCounter.getCount(app));
    }

    @Test
    public void cancelClearsTheLogAndCountsIt() throws Exception {
        Robolectric.buildActivity(UploadActivity.class, uploadIntent()).setup();
        try {
            // The negative button leads to an exit, which the SecurityManager turns into
            // SecurityException. Reaching fail would mean no exit was attempted.
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            fail("the app ends its process");
        } catch (SecurityException expected) {
        }
        // The log is deleted and the counter rises to 1 before the exit is attempted.
        assertFalse(ReportUploader.hasCrashLog(app));
        assertEquals(1, CrashCounter.getCount(app));
    }

    @Test
    public void serviceUploadsWithoutUi() throws Exception {
        server = TestHost.serve();
        // onHandleIntent is called directly on the created service, so the upload runs on the test
        // thread and is finished when the call returns.
        Robolectric.buildIntentService(UploadService.class, uploadIntent()).create().get().onHandleIntent(uploadIntent());
        assertEquals(1, server.crash.reports().length);
        assertFalse(ReportUploader.hasCrashLog(app));
    }
}
