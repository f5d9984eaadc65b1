/*
 * Runs a memory boost behind a cleaning animation and then shows the freed amount beside a native
 * ad card. onCreate binds views, starts a process scan only when BoostCoolDownUtil reports the
 * cooldown has passed, inflates both view stubs and starts the animation 300 ms later. The scan
 * callback stores the freeable amount in mTotalFreedMemory and triggers the clear. The animation's
 * hide-finish callback later reads that field, so a scan that has not finished or never ran yields
 * the no-RAM message. The ad is taken from the shared NotifyCleanAdLoader or loaded on demand, and
 * the screen closes on pause, on close taps or on an ad click.
 */
package org.lormetor.notify.clean;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvatia.taskmanager.processclear.ProcessRunningInfo;
import com.selvatia.taskmanager.processclear.RunningProcessChecker;

import java.text.NumberFormat;
import java.util.List;

import org.lormetor.notify.clean.ad.NotifyCleanAdLoader;
import org.lormetor.notify.clean.launcher.Utilities;
import org.lormetor.notify.clean.track.Statistics;
import org.lormetor.notify.clean.utils.BoostCoolDownUtil;
import org.galvalor.stark.nativeads.Listener.NativeAdListener;
import org.galvalor.stark.nativeads.NativeAd;
import org.galvalor.stark.nativeads.NativeErrorCode;
import org.galvalor.stark.nativeads.StaticNativeAd;
import org.galvalor.stark.nativeads.ViewBinder;

public class NotificationActivity extends Activity implements CleanIconAnimationLayout.CleanIconAnimationCallBack {
    private static final boolean DEBUG = false;
    private static final String TAG = "NotificationActivity";

    public static final int INTENT_FROM_BOOST = 1;
    public static final int INTENT_FROM_CLEAN = 2;

    private static final int BOOST_FINISH_REASON_ANIM_END = 1;

    /**
     * Shared across instances and reassigned by each constructor call; null only if creating it
     * threw, in which case showResult prints the unrounded figure.
     */
    private static NumberFormat sNf = null;

    /**
     * Builds a formatter capped at two fraction digits so the freed amount is shown rounded, for
     * example 123.456 becomes 123.46.
     */
    public NotificationActivity() {
        try {
            sNf = NumberFormat.getInstance();
            sNf.setMaximumFractionDigits(2);
        } catch (Exception e) {
            // Without a formatter the raw value is shown
        }
    }

    /**
     * Source bounds from the launching intent, or an empty rectangle when the intent carried none.
     */
    private Rect mOriginalBnds = new Rect();
    private CleanIconAnimationLayout mCleanView = null;
    boolean mIsSdkAbove19 = false;

    private RunningProcessChecker runningProcessChecker;
    /**
     * Stays 0 until the scan callback fires, and showResult treats 0 as nothing freed.
     */
    private long mTotalFreedMemory = 0;
    /**
     * Reason code passed to onBoostFinished when the hide animation ends; -1 until onCreate sets
     * it.
     */
    private int mBoostStateWhileAnimEnd = -1;

    /**
     * Guards showResult so the result text is written and revealed at most once per activity.
     */
    private boolean isResultShowed;
    private Context mContext = null;
    private ViewGroup mCleanContentLayout = null;
    private ViewGroup mToastRoot = null;
    /**
     * Screen-space rectangle of the clean view, captured when its hide animation finishes.
     */
    private Rect mCleanViewRegion = new Rect();
    private ViewStub mCleanViewStub;
    private View mBoostCnt = null;

    /**
     * Summary
     */
    private TextView mResultSummary;
    /**
     * Title
     */
    private TextView mResultTitle;

    private ImageView mBanner;
    private ImageView mLogo;
    private TextView mTitle;
    private TextView mSummary;
    private Button mAction;
    private ViewStub mCleanResultViewStub;
    private NativeAd mNativeAd;

    /**
     * Container for the ad card; made visible only once an ad is available, while mTempCloseView
     * stands in otherwise.
     */
    private View mNativeAdRootView;
    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.notification_clean_view);

        mNativeAdRootView = findViewById(R.id.ad_layout);
        ImageView closeBtn = (ImageView) findViewById(R.id.button_close);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mTempCloseView = findViewById(R.id.temp_close_view);
        mTempCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // getSourceBounds can return null, so an empty Rect is used to keep mOriginalBnds valid.
        Rect rect = extractBndsFromIntent(getIntent());
        if(rect == null) {
            rect = new Rect();
        }

        mOriginalBnds.set(rect);

        // Must be computed before hideStatusBarAndNavigation, which reads it.
        mIsSdkAbove19 = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT);
        mContext = getApplicationContext();

        hideStatusBarAndNavigation();

        // The scan and clear run only outside the protection window; otherwise mTotalFreedMemory
        // stays 0 and the result shows the no-RAM text.
        boolean isCoolDown = BoostCoolDownUtil.outOfProtection(getApplicationContext());
        if(isCoolDown) {
            runningProcessChecker = new RunningProcessChecker(this, new RunningProcessChecker.ProcessScanCallback() {
                @Override
                public void onScanFinished(long canFreedmemory, int canFreedProcessCount, List<ProcessRunningInfo> result) {
                    mTotalFreedMemory = canFreedmemory;
                    onScanFinish(result, canFreedmemory);
                }
            });

            // The scan is asynchronous: onScanFinished may arrive before or after the animation
            // ends, and only a scan that finished first is reflected in the result.
            runningProcessChecker.startScan(true);
        }

        // initView returns true here, so the stub inflation below runs with the fields it assigns.
        if(!initView()) {
            finish();
        }

        mBoostStateWhileAnimEnd = BOOST_FINISH_REASON_ANIM_END;
        // Inflating before hiding matters: after inflation, ViewStub.setVisibility acts on the
        // inflated view, so the GONE below hides the result panel until showResult sets it
        // VISIBLE.
        View cleanResultView = mCleanResultViewStub.inflate();
        mResultTitle = (TextView) cleanResultView.findViewById(R.id.clean_icon_toast_top_title);
        mResultSummary = (TextView) cleanResultView.findViewById(R.id.clean_icon_toast_top_summary);

        View cleanView = mCleanViewStub.inflate();
        mCleanView = (CleanIconAnimationLayout) cleanView.findViewById(R.id.clean_view);
        mBoostCnt = cleanView.findViewById(R.id.boosting_count);
        mCleanView.setCallBack(this);
        // Delays the animation by 300 ms, posted on the container so it runs on the UI thread
        // after layout.
        mCleanContentLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                mCleanView.showAndClean();
            }
        }, 300);
        mCleanResultViewStub.setVisibility(View.GONE);

        // Runs after initView so the ad text and image fields are already bound.
        showAd();
        setContainerView();
    }

    /**
     * Narrows the content card to the screen width minus 50 dp; with density 3 and a 1080 px
     * screen that is 1080 - 150 = 930 px. The params are cast to FrameLayout.LayoutParams, so the
     * view must sit in a FrameLayout.
     */
    private void setContainerView(){
        View contentLayout = findViewById(R.id.content_layout);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        float dpi = metrics.density;
        int paddingHor = (int) (50 * dpi);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) contentLayout.getLayoutParams();
        params.width = getResources().getDisplayMetrics().widthPixels - paddingHor;
        contentLayout.setLayoutParams(params);
    }

    /**
     * Skipped while finishing so no clear runs after the user leaves; on success it records the
     * boost time with the same helper that gates the scan in onCreate.
     */
    private void onScanFinish(List<ProcessRunningInfo> result, long canFreedmemory) {
        if(!isFinishing()) {
            runningProcessChecker.startClear();

            BoostCoolDownUtil.setLastBoostSuccessTime(this);
        }
    }

    /**
     * Only the anim-end reason leads to a result; any other code is ignored.
     */
    private void onBoostFinished(int from, long boostMemory) {
        if(!isFinishing()) {
            switch(from) {
                case BOOST_FINISH_REASON_ANIM_END:
                    showResult(INTENT_FROM_BOOST, boostMemory);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The amount is divided by 1000 and labeled MB. For memory 123456 this gives 123.456,
     * formatted as "123.46" and parsed back to 123.46, so the title reads 123.46MB. If the
     * formatted text does not parse as a float, for instance with grouping or a comma decimal
     * separator, the unrounded value is kept.
     */
    private void showResult(int rtype, long memory) {
        if(!isFinishing() && !isResultShowed) {
            isResultShowed = true;

            if(memory > 0) {
                float mFreedMemoryInMb = memory / 1000f;
                float showResult = 0f;
                if (sNf != null) {
                    try {
                        showResult = Float.parseFloat(sNf.format(mFreedMemoryInMb));
                    } catch (Exception e) {
                    }
                }
                if(showResult > 0) {
                    mFreedMemoryInMb = showResult;
                }
                mResultTitle.setText(Utilities.getSpannableStyleStringBuilder(mContext,
                        R.string.clean_icon_toast_layout_clean_finish_title,
                        R.color.ad_btn_normal,
                        Typeface.BOLD,
                        new String[]{mFreedMemoryInMb + "MB"}));
                mResultSummary.setText(R.string.clean_icon_toast_layout_clean_finish_summary);
            } else {
                mResultTitle.setText(R.string.clean_icon_toast_layout_clean_no_ram2clean_title);
                mResultSummary.setText(R.string.clean_icon_toast_layout_clean_no_ram2clean_summary);
            }

            // Reveals the panel hidden in onCreate.
            mCleanResultViewStub.setVisibility(View.VISIBLE);

        }
    }

    private View mTempCloseView;
    /**
     * Uses an ad the shared loader already holds; otherwise it shows the temporary close view and
     * requests one. A failed load changes nothing, so the temporary close view stays.
     */
    private void showAd() {
        mNativeAd = NotifyCleanAdLoader.getInstance(getApplicationContext()).getNativeAd();
        if (mNativeAd != null) {
            mTempCloseView.setVisibility(View.GONE);
            mNativeAdRootView.setVisibility(View.VISIBLE);
            updateNativeAdViews(mNativeAd);
        } else {
            mTempCloseView.setVisibility(View.VISIBLE);
            NotifyCleanAdLoader.getInstance(getApplicationContext()).startLoad(
                    new NativeAdListener() {
                        @Override
                        public void onNativeLoad(NativeAd nativeAd) {
                            // The load can complete after the activity is finishing, so late ads
                            // are dropped here.
                            if (nativeAd != null && !isFinishing()) {
                                mTempCloseView.setVisibility(View.GONE);
                                mNativeAdRootView.setVisibility(View.VISIBLE);
                                mNativeAd = nativeAd;
                                updateNativeAdViews(nativeAd);
                            }
                        }

                        @Override
                        public void onNativeFail(NativeErrorCode nativeErrorCode) {
                        }
                    }
            );
        }
    }

    /**
     * Fills the card from the ad's static data, then binds it through ViewBinder under mToastRoot,
     * using the same ids initView looked up. The icon view is hidden when no icon drawable exists,
     * whereas a missing main image just leaves the banner unchanged.
     */
    private void updateNativeAdViews(final NativeAd nativeAd) {
        StaticNativeAd staticNativeAd = nativeAd.getStaticNativeAd();
        if (staticNativeAd.getMainImage() != null) {
            mBanner.setImageDrawable(staticNativeAd.getMainImage().getDrawable());
        }
        if (staticNativeAd.getIconImage() != null && staticNativeAd.getIconImage().getDrawable() != null) {
            mLogo.setImageDrawable(staticNativeAd.getIconImage().getDrawable());
        } else {
            mLogo.setVisibility(View.GONE);
        }

        mAction.setText(staticNativeAd.getCallToAction());
        mTitle.setText(staticNativeAd.getTitle());
        mSummary.setText(staticNativeAd.getText());
        ViewBinder viewBinder = new ViewBinder.Builder(mToastRoot)
                .mainImageId(R.id.imageView_banner)
                .iconImageId(R.id.imageView_icon)
                .titleId(R.id.textview_title)
                .textId(R.id.textview_summary)
                .adChoiceViewGroupId(R.id.adchoice)
                .callToActionId(R.id.button_install)
                .build();

        nativeAd.prepare(viewBinder);

        // Impressions and clicks are reported to Statistics; a click also logs a per-network code
        // and closes the screen.
        nativeAd.setNativeEventListener(new NativeAd.NativeEventListener() {
            @Override
            public void onImpression(View view) {
                Statistics.log(NotificationActivity.this, 4);
            }

            @Override
            public void onClick(View view) {
                Statistics.log(NotificationActivity.this, 3);
                if(nativeAd != null){
                    switch (nativeAd.getCustomEventType()) {
                        case FACEBOOK_NATIVE:
                            Statistics.log(NotificationActivity.this, 6);
                            break;
                        case ADMOB_NATIVE:
                            Statistics.log(NotificationActivity.this, 7);
                            break;
                        case APP_LOVIN_NATIVE:
                            Statistics.log(NotificationActivity.this, 8);
                            break;
                        case MY_TARGET_NATIVE:
                            Statistics.log(NotificationActivity.this, 9);
                            break;
                        default:
                            break;
                    }
                }
                finish();
            }
        });
    }

    /**
     * Returns null for a null intent or for one without source bounds.
     */
    private Rect extractBndsFromIntent(Intent intent) {
        return intent == null ? null : intent.getSourceBounds();
    }

    /**
     * Translucent system bars need API 19, hence the version check.
     */
    private void hideStatusBarAndNavigation() {
        if(mIsSdkAbove19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    /**
     * Only looks up views and reports success unconditionally.
     */
    private boolean initView() {
        mCleanContentLayout = (ViewGroup) findViewById(R.id.clean_view_windmill_container);
        mToastRoot = (ViewGroup) findViewById(R.id.clean_view_result);
        mBanner = (ImageView) findViewById(R.id.imageView_banner);
        mAction = (Button) findViewById(R.id.button_install);
        mLogo = (ImageView) findViewById(R.id.imageView_icon);
        mTitle = (TextView) findViewById(R.id.textview_title);
        mSummary = (TextView) findViewById(R.id.textview_summary);
        mCleanResultViewStub = (ViewStub) findViewById(R.id.viewstub_clean_result);
        mCleanViewStub = (ViewStub) findViewById(R.id.viewstub_clean);
        return true;
    }

    @Override
    public void onCleanAnimationUpdate(float factor) {

    }

    @Override
    public void onCleanAnimationShowStart() {
        mBoostCnt.setVisibility(View.VISIBLE);

    }

    @Override
    public void onCleanAnimationShowEnd() {

    }

    @Override
    public void onCleanAnimationHideEnd() {

    }

    @Override
    public void onCleanAnimationHideStart() {

    }

    @Override
    public void onCleanAnimationHideFinish(boolean v) {
        // Builds the region from getLocationOnScreen plus the view size; at (40, 200) with a
        // 300x300 view the region is (40, 200, 340, 500).
        int[] location = new int[2];
        mCleanView.getLocationOnScreen(location);
        int left = location[0];
        int top = location[1];
        int right = left + mCleanView.getWidth();
        int bottom = top + mCleanView.getHeight();
        mCleanViewRegion.set(left, top, right ,bottom);
        mBoostCnt.setVisibility(View.GONE);
        // Hands over whatever the scan has stored so far; see mTotalFreedMemory.
        onBoostFinished(mBoostStateWhileAnimEnd, mTotalFreedMemory);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Finishing on pause means that leaving the screen by any route ends it rather than
        // keeping it in the back stack.
        finish();
    }

    @Override
    protected void onDestroy() {
        // Releases the ad's view bindings on mToastRoot before destroying the ad.
        super.onDestroy();
        if (mNativeAd != null) {
            mNativeAd.clear(mToastRoot);
            mNativeAd.destroy();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
