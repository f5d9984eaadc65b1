/*
 * Drives the theme screen. start() shows the header and either the cached theme list or a loading
 * row, requests the home native ad and registers for EventBus events; releaseData() undoes these.
 * The enable button runs a fixed sequence of checks: keyboard app installed, enabled, default
 * input method, usage access granted. It shows a hint dialog for the first failure, or launches
 * the keyboard's setup screen. mLastErrorType remembers which failure was shown, so the presenter
 * can log the fix on return.
 */
package com.renvavan.theme;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import com.renvavan.theme.ad.AdUnitIDs;
import com.renvavan.theme.ad.IAdEventListener;
import com.renvavan.theme.bean.ActivityResultBean;
import com.renvavan.theme.bean.BaseTypeBean;
import com.renvavan.theme.bean.EnableKeyboardStateBean;
import com.renvavan.theme.bean.NativeAdBean;
import com.renvavan.theme.bean.NetRecommendBean;
import com.renvavan.theme.bean.NetworkStateBean;
import com.renvavan.theme.log.StaticsConstants;
import com.renvavan.theme.log.StaticsLogger;
import com.renvavan.theme.manager.RecommendThemeManager;
import com.renvavan.theme.utils.Constants;
import com.renvavan.theme.utils.EventIntervalUtils;
import com.renvavan.theme.utils.GlobalProp;
import com.renvavan.theme.window.EnableThemeErrorHintDialog;
import com.renvavan.theme.woodenbox.R;

import java.util.List;

import org.galvalor.stark.nativeads.NativeAd;
import org.galvalor.stark.nativeads.NativeAdLoader;
import org.galvalor.stark.nativeads.NativeErrorCode;
import org.galvalor.stark.nativeads.Listener.NativeAdListener;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.obvabex.common.utils.PackageUtil;
import org.welberia.guide.UsageAccessGuide;

/**
 * The main screen's logic: the theme list (from the server, less the themes installed), the home
 * ad, and enabling this theme in the keyboard app.
 */
public class ThemePresenter implements ThemeContract.Presenter {
    /** The keyboard app this theme is for. */
    static final String PDK_PACKAGE = "com.renvavan.emoji.input";
    private static final String PDK_SETUP_ACTIVITY = "com.renvavan.emoji.ui.setup.order.SetupOrderActivity";

    private final ThemeContract.View mView;
    private final Activity mActivity;
    private NativeAdLoader mAdLoader;
    /**
     * The error type last shown by onEnableThemeKeyboard, or 0. It is cleared once a later check
     * gives a different answer.
     */
    private int mLastErrorType;

    /**
     * Turns ad callbacks into statistics events only; the ad row itself is added in loadHomeAd.
     */
    private final IAdEventListener mAdEvents = new IAdEventListener() {
        @Override
        public void onRequest() {
            StaticsLogger.log(StaticsConstants.Events.EVENT_ID_HOME_THEME_AD_REQUEST);
        }

        @Override
        public void onAdLoaded(NativeAd nativeAd) {
            StaticsLogger.log(StaticsConstants.Events.EVENT_ID_HOME_THEME_AD_REQUEST_SUCC);
        }

        @Override
        public void onAdError() {
            StaticsLogger.log(StaticsConstants.Events.EVENT_ID_HOME_THEME_AD_REQUEST_FAIL);
        }

        @Override
        public void onAdClick() {
            StaticsLogger.log(StaticsConstants.Events.EVENT_ID_HOME_THEME_AD_CLICK);
        }

        @Override
        public void onAdImpression() {
            StaticsLogger.log(StaticsConstants.Events.EVENT_ID_HOME_THEME_AD_DISPLAY_IMPRESSION);
        }
    };

    private final RecommendThemeManager.onRequestNetThemeListener mThemeListener = new RecommendThemeManager.onRequestNetThemeListener() {
        @Override
        public void onCall(List<NetRecommendBean> themeData) {
            // A null or empty list is shown as a loading failure rather than as an empty grid.
            if (themeData == null || themeData.isEmpty()) {
                showNetworkState(NetworkStateBean.STATE_LOADING_FAILED);
            } else {
                mView.refreshList(themeData);
            }
        }
    };

    public ThemePresenter(ThemeContract.View view) {
        mView = view;
        // The view must be an Activity; any other view type fails this cast at construction.
        mActivity = (Activity) view;
        view.setPresenter(this);
    }

    @Override
    public void start() {
        mView.initHeaderView(new BaseTypeBean(BaseTypeBean.TYPE_HEADER));
        RecommendThemeManager manager = RecommendThemeManager.getInstance();
        manager.setThemeListener(mThemeListener);
        // Cached themes show at once. Otherwise a loading row is shown and a request starts,
        // unless one is already running; either way the listener set above gets the result.
        if (!manager.isDataEmpty()) {
            mView.refreshList(manager.getThemeData());
        } else {
            showNetworkState(NetworkStateBean.STATE_NETWORK_LOADING);
            if (!manager.isLoadingState()) {
                manager.startRequestThemeData();
            }
        }
        loadHomeAd();
        // Guarded so that a second start() does not register twice, which EventBus rejects with an
        // exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void showNetworkState(int state) {
        NetworkStateBean bean = new NetworkStateBean();
        bean.setNetworkState(state);
        mView.addNetworkStateView(bean);
    }

    private void loadHomeAd() {
        GlobalProp prop = GlobalProp.getInstance(mActivity);
        mAdLoader = new NativeAdLoader.Builder(mActivity, AdUnitIDs.ID_THEME_CENTER_BANNER)
                .forNativeAdSourcesByStrategy(prop.getHomeAdStrategy(), prop.getHomeAdTimeoutMillis())
                .build();
        mAdLoader.setNativeAdListener(new NativeAdListener() {
            @Override
            public void onNativeLoad(NativeAd nativeAd) {
                mAdEvents.onAdLoaded(nativeAd);
                nativeAd.setNativeEventListener(new NativeAd.NativeEventListener() {
                    @Override
                    public void onImpression(View view) {
                        mAdEvents.onAdImpression();
                    }

                    @Override
                    public void onClick(View view) {
                        mAdEvents.onAdClick();
                    }
                });
                // The ad row is added only after a successful load; a failure is only logged.
                mView.addNativeAdView(new NativeAdBean(nativeAd));
            }

            @Override
            public void onNativeFail(NativeErrorCode errorCode) {
                mAdEvents.onAdError();
            }
        });
        // The request event is logged before loadAd(), so it is counted even if the load fails at
        // once.
        mAdEvents.onRequest();
        mAdLoader.loadAd();
    }

    @Override
    public void onResumeActivity() {
        int fixed = mLastErrorType;
        // Nothing is reported if no error was shown or the same error still holds. Example: the
        // dialog showed DISABLE_PDK, and the user enables the keyboard and returns. The check now
        // gives NOT_CURRENT, which differs, so the DISABLE_PDK success is logged and the type is
        // cleared.
        if (fixed == 0 || checkKeyboardState() == fixed) {
            return;
        }
        mLastErrorType = 0;
        // A resolved UNINSTALL_PDK clears the type but logs nothing, since no branch handles it.
        if (fixed == EnableThemeErrorHintDialog.DISABLE_PDK) {
            StaticsLogger.log(StaticsConstants.Events.EVENT_ID_THEME_ERROR_STATE_DISABLE_PDK_CONTROL_SUCCESS);
        } else if (fixed == EnableThemeErrorHintDialog.NOT_CURRENT) {
            StaticsLogger.log(StaticsConstants.Events.EVENT_ID_THEME_ERROR_STATE_NOT_CURRENT_CONTROL_SUCCESS);
        } else if (fixed == EnableThemeErrorHintDialog.NO_PERMISSION) {
            StaticsLogger.log(StaticsConstants.Events.EVENT_ID_GUIDE_PERMISSION_SUCCESS);
        }
    }

    @Override
    public void releaseData() {
        RecommendThemeManager.getInstance().releaseData();
        if (mAdLoader != null) {
            mAdLoader.destroy();
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void reloadNetworkData() {
        showNetworkState(NetworkStateBean.STATE_NETWORK_LOADING);
        RecommendThemeManager.getInstance().startRequestThemeData();
    }

    /**
     * What keeps this theme from the keyboard: one of EnableThemeErrorHintDialog's types, or 0
     * when nothing does.
     */
    int checkKeyboardState() {
        Context c = mActivity;
        // Checks run in order and the first failure is returned, so a later problem shows only
        // after the earlier ones are solved.
        if (!PackageUtil.isInstalled(c, PDK_PACKAGE)) {
            return EnableThemeErrorHintDialog.UNINSTALL_PDK;
        }
        boolean enabled = false;
        InputMethodManager imm = (InputMethodManager) c.getSystemService(Context.INPUT_METHOD_SERVICE);
        for (InputMethodInfo info : imm.getEnabledInputMethodList()) {
            if (PDK_PACKAGE.equals(info.getPackageName())) {
                enabled = true;
            }
        }
        if (!enabled) {
            return EnableThemeErrorHintDialog.DISABLE_PDK;
        }
        String current = Settings.Secure.getString(c.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
        // The default input method is stored as package/class. Matching the package together with
        // its slash stops another package whose name merely begins the same way from passing.
        if (current == null || !current.startsWith(PDK_PACKAGE + "/")) {
            return EnableThemeErrorHintDialog.NOT_CURRENT;
        }
        if (!UsageAccessGuide.isUsageAccessGranted(c)) {
            return EnableThemeErrorHintDialog.NO_PERMISSION;
        }
        return 0;
    }

    @Override
    public void onEnableThemeKeyboard() {
        StaticsLogger.log(StaticsConstants.Events.EVENT_ID_CLICK_ENABLE_BUTTON);
        // The click is logged before the interval check, so rapid taps are all counted, but only
        // those EventIntervalUtils allows go further.
        if (!EventIntervalUtils.canClick()) {
            return;
        }
        int error = checkKeyboardState();
        // Stored even when 0, so a successful launch leaves no error for onResumeActivity to
        // report.
        mLastErrorType = error;
        if (error != 0) {
            EnableThemeErrorHintDialog dialog = new EnableThemeErrorHintDialog(mActivity);
            dialog.setErrorType(error);
            dialog.show();
            return;
        }
        // State 1 is posted before the setup screen launches, and state 2 after it, whether or not
        // the launch succeeded.
        postState(1);
        Intent intent = new Intent();
        intent.setClassName(PDK_PACKAGE, PDK_SETUP_ACTIVITY);
        intent.putExtra("themeapk", true);
        try {
            mActivity.startActivityForResult(intent, Constants.VALIDATE_REQUEST_CODE);
        } catch (Exception e) {
            EnableThemeErrorHintDialog dialog = new EnableThemeErrorHintDialog(mActivity);
            dialog.setErrorType(EnableThemeErrorHintDialog.UNINSTALL_PDK);
            dialog.show();
        }
        postState(2);
    }

    private static void postState(int state) {
        EnableKeyboardStateBean bean = new EnableKeyboardStateBean();
        bean.mEnableState = state;
        EventBus.getDefault().post(bean);
    }

    /** The keyboard's answer comes back through MainActivity.onActivityResult. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onActivityResult(ActivityResultBean result) {
        // Only the setup screen's result counts, and it runs the same check as returning to the
        // screen. This method is reached only while start() has the presenter registered.
        if (result.requestCode == Constants.VALIDATE_REQUEST_CODE) {
            onResumeActivity();
        }
    }

    @Override
    public Drawable getPlaceHolderBitmap() {
        return mActivity.getResources().getDrawable(R.drawable.default_theme_place_holder);
    }
}
