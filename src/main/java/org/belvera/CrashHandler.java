/*
 * Installs itself as the process-wide uncaught exception handler and decides, from a crash time
 * kept in the "crash" shared preferences, whether to report a crash or end the process at once.
 * For a reported crash, a worker thread fills the shared properties map with package, signature,
 * certificate, APK digest and stack trace fields. It writes them to files/crash/crash.log and
 * gathers logcat, build properties and ANR traces. It then starts UploadActivity or UploadService
 * with host, label, name and version extras and exits. applyConfig must run first, since it
 * registers the handler and keeps the previous one for chaining.
 */
package org.belvera;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URLEncoder;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Properties;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    /**
     * ORed into showUiAfterCrash by applyConfig, so while it stays true the upload activity is
     * chosen whatever the config says.
     */
    @Deprecated
    public static boolean forceUiAfterCrash = true;
    /**
     * Report fields shared across methods: applyConfig sets vName and vBuild, collectDeviceInfo
     * the package and signing fields, writeCrashLog STACK_TRACE; putCrashExtras and the crash.log
     * writer read them.
     */
    private final Properties properties = new Properties();
    private final Context appContext;
    /**
     * Handler that was installed before applyConfig; it is called only when no report thread could
     * be started.
     */
    private Thread.UncaughtExceptionHandler defaultHandler;
    private String host;
    private String appLabel;
    private String appCodeName;
    /**
     * Single lazily created instance returned by getInstance; later calls ignore their context
     * argument.
     */
    private static CrashHandler instance;
    private BelveRaListener listener;
    boolean showUiAfterCrash = true;

    private CrashHandler(Context context) {
        // Keeps the application context, so the long-lived singleton does not hold on to the
        // caller's context.
        this.appContext = context.getApplicationContext();
    }

    public static CrashHandler getInstance(Context context) {
        if (instance == null) {
            instance = new CrashHandler(context);
        }
        return instance;
    }

    // True when the process name is empty or is not a prefix of "org.belvera".
    public static boolean isRepackaged() {
        String kr = BelveRaUtils.getProcessName();
        // Example: "org.belvera" and "org" are prefixes, giving false; "org.belvera:remote" is
        // not, giving true.
        return TextUtils.isEmpty(kr) || !"org.belvera".startsWith(kr);
    }

    public static boolean recentlyCrashed(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("crash", Context.MODE_PRIVATE);
        long lastCrash = prefs.getLong("l_crash_time", 0L);
        long curTime = System.currentTimeMillis();
        // True only for a stored time in the past and under 60 s old; with no stored crash the
        // default 0 makes the gap huge, giving false. Example: last 1000, now 31000 gives 30000 <
        // 60000, so true.
        return curTime > lastCrash && curTime - lastCrash < 60000L;
    }

    /**
     * Setup report information
     */
    void applyConfig(BelveRaIntegration.Config config) {
        this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
        host = config.host;
        appLabel = config.appLabel;
        appCodeName = config.appCodeName;
        properties.put("vName", config.appVersion);
        properties.put("vBuild", config.appBuildNum);
        // False only when the config asks for no UI and forceUiAfterCrash is false.
        showUiAfterCrash = !config.withoutUiAfterCrash | forceUiAfterCrash;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        try {
            long curTime = System.currentTimeMillis();

            SharedPreferences crashPref = appContext.getSharedPreferences("crash", 0);
            // The previous crash time is read before being overwritten, so the gap below compares
            // against the earlier crash, not this one.
            long lastCrash = crashPref.getLong("l_crash_time", 0L);

            SharedPreferences.Editor editor = crashPref.edit();
            editor.putLong("l_crash_time", curTime);
            // commit writes synchronously, so the new time is stored before any of the exits below
            // can end the process.
            editor.commit();

            // A listener returning true ends the process with status 0 and nothing is reported.
            if (listener != null && listener.beforeCrashProcess(thread, throwable)) {
                System.exit(0);
            } else if (curTime - lastCrash > 10000L) {
                // sendCrashReportAsync returns false only for a null throwable; then the earlier
                // handler, if any, gets the crash.
                if (!sendCrashReportAsync(throwable)) {
                    if (this.defaultHandler != null) {
                        this.defaultHandler.uncaughtException(thread, throwable);
                    }
                }
            } else {
                Log.d("belvera.handler", "Too many crashes");
                Log.d("belvera.handler", "");
                System.exit(0);
            }
        } catch (Throwable ignore) {
        }
        // On API 21 and later the crashing thread stays in this handler one more second, giving
        // the worker thread time to run before the method returns.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                Thread.sleep(1000L);
            } catch (InterruptedException ignore) {
            }
        }
    }

    /**
     * Collect the crash log
     */
    private boolean sendCrashReportAsync(final Throwable throwable) {
        if (throwable == null) {
            return false;
        }

        new Thread() {
            @Override
            public void run() {
                // Prepares a message queue for this new thread before the collection and
                // component-start calls run on it.
                Looper.prepare();
                // Device info must come before writeCrashLog, because the crash.log writer reads
                // pkg, sig, cert, apk and the other fields from properties.
                collectDeviceInfo(appContext);
                writeCrashLog(throwable);

                // The listener is told just before logcat is collected, so anything it logs can
                // appear in that capture.
                if (listener != null) {
                    listener.onCollectLogcat();
                }
                CrashFileCollector.collectLogcat(appContext.getFilesDir());
                CrashFileCollector.copyBuildProp(appContext.getFilesDir());
                CrashFileCollector.collectAnrTraces(appContext.getFilesDir(), appContext.getPackageName());

                // Both branches carry the same extras; only the target component differs.
                if (showUiAfterCrash) {
                    final Intent i = new Intent(appContext, UploadActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    putCrashExtras(i);
                    appContext.startActivity(i);
                } else {
                    final Intent i = new Intent(appContext, UploadService.class);
                    putCrashExtras(i);
                    appContext.startService(i);
                }
                // The worker ends the process with status 1 once the upload component has been
                // asked to start.
                System.exit(1);
            }
        }.start();

        return true;
    }

    private void putCrashExtras(Intent i) {
        i.putExtra("es_hs", host);
        i.putExtra("es_lb", appLabel);
        i.putExtra("es_nm", appCodeName);
        // Example: vName "2.1" and vBuild "37" give "2.1.37"; absent keys fall back to "0" and
        // "0000".
        i.putExtra("es_vr", properties.getProperty("vName", "0") + "." + properties.getProperty("vBuild", "0000"));
    }

    private void writeCrashLog(Throwable throwable) {
        final String CRASH_TAG = "belvera.handler";
        Log.e(CRASH_TAG, "CRASH LOG START...");
        Log.i(CRASH_TAG, "release1.0.6");
        // Logs the count kept by CrashCounter alongside the crash.
        Log.i(CRASH_TAG, "igc: " + CrashCounter.getCount(appContext));
        StringWriter result = new StringWriter();
        PrintWriter printWriter = new PrintWriter(result);
        throwable.printStackTrace(printWriter);
        Throwable cause = throwable.getCause();
        // printStackTrace already includes "Caused by" sections; this loop appends each cause's
        // trace again after the full trace.
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        String stacktrace = result.toString();
        printWriter.close();
        this.properties.put("STACK_TRACE", stacktrace);
        Log.e(CRASH_TAG, stacktrace);

        try {
            // The report goes to files/crash/crash.log; if the directory cannot be made, opening
            // the stream throws and the catch below logs it.
            File file = new File(appContext.getFilesDir(), "crash");
            if (!file.exists()) {
                file.mkdir();
            }
            FileOutputStream fileOutputStream = new FileOutputStream(new File(file, "crash.log"));
            StringBuilder sb = new StringBuilder();
            // Brace-wrapped key=value pairs separated by commas, some followed by newlines; keys
            // read without a default print "null" when unset.
            sb.append("{");
            sb.append("STACK_TRACE").append("=").append(this.properties.getProperty("STACK_TRACE", "?"));
            sb.append(",");
            sb.append("pkg").append("=").append(this.properties.getProperty("pkg", "?"));
            sb.append(",");
            sb.append("source").append("=").append(this.properties.getProperty("source"));
            sb.append(",\n");
            sb.append("sig").append("=").append(this.properties.getProperty("sig"));
            sb.append(",\n");
            sb.append("cert").append("=").append(this.properties.getProperty("cert"));
            sb.append(",\n");
            sb.append("apk").append("=").append(this.properties.getProperty("apk"));
            sb.append("\n,");
            sb.append("vName").append("=").append(this.properties.getProperty("vName", "?"));
            sb.append(",");
            sb.append("vCode").append("=").append(this.properties.getProperty("vCode", "?"));
            sb.append(",");
            sb.append("system").append("=").append(this.properties.getProperty("system", "false"));
            sb.append(",");
            sb.append("vBuild").append("=").append(this.properties.getProperty("vBuild"));
            sb.append(",");
            sb.append("channel").append("=").append(this.properties.getProperty("channel"));
            sb.append("}\n");
            fileOutputStream.write(sb.toString().getBytes());
            fileOutputStream.close();
        } catch (Exception e) {
            Log.e(CRASH_TAG, "Failed to write crash log.", e);
        }

        Log.i(CRASH_TAG, "AlwaysFinishActivity = " + BelveRaUtils.isAlwaysFinishActivitiesEnabled(appContext));
        Log.i(CRASH_TAG, "Activity: " + ActivityLog.dump());
        Log.i(CRASH_TAG, "CRASH LOG END");
    }

    void collectDeviceInfo(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            String pkg = context.getPackageName();
            PackageInfo pi = pm.getPackageInfo(pkg, PackageManager.GET_SIGNATURES);
            this.properties.put("pkg", context.getPackageName());
            if (pi != null) {
                this.properties.put("vCode", String.valueOf(pi.versionCode));
                // The system flag is true only when FLAG_SYSTEM is set in the application flags.
                boolean isSystemApp = (pi.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM;
                this.properties.put("system", String.valueOf(isSystemApp));
                String src = pm.getInstallerPackageName(pkg);
                // With no installer recorded, the stored value is the string "null".
                this.properties.put("source", String.valueOf(src));
                try {
                    // Hex of the MD5 over the signatures; on failure "sig" stays unset and the
                    // other fields are still gathered.
                    byte[] sigs = BelveRaUtils.signaturesMd5(pi.signatures);
                    this.properties.put("sig", String.valueOf(BelveRaUtils.toHex(sigs)));
                } catch (Exception ignore) {
                }
                try {
                    String certInfo = getCertificateInfo(pi.signatures);
                    // Issuer names are URL-encoded; a null result from getCertificateInfo is
                    // stored as "null".
                    this.properties.put("cert", URLEncoder.encode(String.valueOf(certInfo), "UTF-8"));
                } catch (Exception ignore) {
                }
                try {
                    String pub = pi.applicationInfo.publicSourceDir;
                    // "apk" holds "NA" when there is no public source path, "RD" when it is not a
                    // readable file, otherwise the MD5 hex of the APK.
                    if (TextUtils.isEmpty(pub)) {
                        this.properties.put("apk", "NA");
                    } else {
                        File pubFile = new File(pub);
                        if (!pubFile.isFile() || !pubFile.canRead()) {
                            this.properties.put("apk", "RD");
                        } else {
                            byte[] apkMd5 = BelveRaUtils.digestFile("MD5", pubFile);
                            this.properties.put("apk", String.valueOf(BelveRaUtils.toHex(apkMd5)));
                        }
                    }
                } catch (Exception ignore) {
                }
            }
        } catch (Exception ignore) {
        }
        // The channel is stored only when non-empty, so crash.log prints "null" for it otherwise.
        String channel = BelveRaIntegration.getDeviceInfo(context);
        if (!TextUtils.isEmpty(channel)) {
            this.properties.put("channel", channel);
        }
    }

    /**
     * Joins the issuer name of each signing certificate, each followed by "|"; two certificates
     * give "A|B|", and trim leaves the trailing pipe. Any parse failure returns null for the whole
     * array.
     */
    private String getCertificateInfo(Signature[] sigArray) {
        String certInfo = null;
        try {
            CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
            StringBuilder sb = new StringBuilder();
            for (Signature s : sigArray) {
                X509Certificate cert = (X509Certificate) certFactory.generateCertificate(new ByteArrayInputStream(s.toByteArray()));
                sb.append(cert.getIssuerDN().toString());
                sb.append("|");
            }
            certInfo = sb.toString().trim();
        } catch (Exception ignore) {
        }
        return certInfo;
    }

    /**
     * The listener is consulted in uncaughtException and again on the report thread.
     */
    public void setListener(final BelveRaListener listener) {
        this.listener = listener;
    }

    public void clearListener() {
        this.listener = null;
    }
}
