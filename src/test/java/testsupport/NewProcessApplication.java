package testsupport;

import android.os.HandlerThread;
import android.support.v4.content.LocalBroadcastManager;

import com.renvavan.crashupload.CrashCollectorProp;
import com.renvavan.theme.ThemeApplication;
import com.renvavan.theme.manager.RecommendThemeManager;
import com.renvavan.theme.utils.EventIntervalUtils;
import com.renvavan.theme.utils.GlobalProp;

import org.belvera.CrashHandler;
import org.calnelix.zurich.ZurichLib;
import org.galvalor.deva.DefaultValueProp;
import org.galvalor.ship.ApplicationProxy;
import org.galvalor.ship.ReferencesProxy;
import org.galvalor.stark.fbhelper.FbHelperProp;
import org.galvalor.stark.fbhelper.StarkFbHelper;
import org.galvalor.stark.interstitial.comb.cache.InterstitialAdCache;
import org.galvalor.stark.nativeads.cache.NativeAdsCache;
import org.galvalor.stark.nativeads.cache.SimpleLoopIdxCache;
import org.lormetor.notify.FbAdNotifyHelper;
import org.lormetor.notify.NotifyAdsProp;
import org.lormetor.notify.clean.ad.NotifyCleanAdLoader;
import org.lormetor.notify.clean.ad.NotifyCleanAdProp;
import org.ralvitix.GuruLibLoader;
import org.welberia.appexit.monitor.AppExitAdProp;
import org.welberia.appexit.out.AppExit;
import org.welberia.guide.UsageAccessGuide;

/**
 * The app as a new process starts it: Robolectric keeps the classes loaded between tests, so the
 * app's process-wide singletons are cleared before ThemeApplication starts. When the test ends the
 * app's work thread is quit and its crash handler taken out again, as the process would die:
 * here its threads outlive the test and must not work on or end the test JVM.
 */
public class NewProcessApplication extends ThemeApplication {
    private Thread.UncaughtExceptionHandler hostHandler;

    @Override
    public void onTerminate() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof HandlerThread && "Guru.work".equals(thread.getName())) {
                ((HandlerThread) thread).quit();
                try {
                    thread.join(10000);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
        Thread.setDefaultUncaughtExceptionHandler(hostHandler);
        super.onTerminate();
    }

    @Override
    public void onCreate() {
        hostHandler = Thread.getDefaultUncaughtExceptionHandler();
        try {
            TestHost.newProcess(ReferencesProxy.class, NotifyAdsProp.class, FbAdNotifyHelper.class,
                    NotifyCleanAdProp.class, NotifyCleanAdLoader.class, AppExit.class, AppExitAdProp.class,
                    UsageAccessGuide.class, GuruLibLoader.class, GlobalProp.class, LocalBroadcastManager.class,
                    RecommendThemeManager.class, CrashHandler.class, StarkFbHelper.class, FbHelperProp.class,
                    DefaultValueProp.class, CrashCollectorProp.class, InterstitialAdCache.class, NativeAdsCache.class,
                    SimpleLoopIdxCache.class, ZurichLib.class);
            TestHost.clearStatics(EventIntervalUtils.class);
            TestHost.clearStatics(ApplicationProxy.class);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
