package testsupport;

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
 * app's process-wide singletons are cleared before ThemeApplication starts.
 */
public class NewProcessApplication extends ThemeApplication {
    @Override
    public void onCreate() {
        try {
            TestHost.newProcess(ApplicationProxy.class, ReferencesProxy.class, NotifyAdsProp.class, FbAdNotifyHelper.class,
                    NotifyCleanAdProp.class, NotifyCleanAdLoader.class, AppExit.class, AppExitAdProp.class,
                    UsageAccessGuide.class, GuruLibLoader.class, GlobalProp.class, LocalBroadcastManager.class,
                    RecommendThemeManager.class, CrashHandler.class, StarkFbHelper.class, FbHelperProp.class,
                    DefaultValueProp.class, CrashCollectorProp.class, InterstitialAdCache.class, NativeAdsCache.class,
                    SimpleLoopIdxCache.class, ZurichLib.class);
            TestHost.clearStatics(EventIntervalUtils.class);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
