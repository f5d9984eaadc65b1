/*
 * Full-screen activity that shows a cached native ad for the unit id passed in its launch intent.
 * onCreate looks up the ad wrapper in the InterstitialAdCache singleton and fills the title,
 * summary, icon, banner and call-to-action views. It then builds a ViewBinder through
 * createViewBinderOperate, hands it to the ad and listens for impression and click. An impression
 * removes that wrapper from the cache and reports a show, and a click reports a click and closes.
 * The close button, a click and onStop all finish the activity, and onDestroy clears the ad from
 * the root view, reports the close and broadcasts destroy through FakeViewLifeWrapper.
 */
package org.galvalor.stark.interstitial.comb.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import org.galvalor.stark.interstitial.comb.ColorAbsorptionUtils;
import org.galvalor.stark.interstitial.comb.InterstitialAdWrapper;
import org.galvalor.stark.interstitial.comb.R;
import org.galvalor.stark.interstitial.comb.cache.InterstitialAdCache;
import org.galvalor.stark.interstitial.comb.listener.FakeViewLifeWrapper;
import org.galvalor.stark.nativeads.CustomEventType;
import org.galvalor.stark.nativeads.NativeAd;
import org.galvalor.stark.nativeads.NativeImageHelper;
import org.galvalor.stark.nativeads.StaticNativeAd;
import org.galvalor.stark.nativeads.ViewBinder;

/**
 * 互插广告 商业化中原生广告
 *
 */
public class NativeAdActivity extends Activity {

    private static final boolean DEBUG = false;
    private static final String TAG = "Exit.AdActivity";
    /**
     * Cache key read from the "unitId" intent extra; it stays 0 when the intent lacks it, and the
     * impression callback reuses it to remove the same cache entry.
     */
    private int mUnitId;
    private InterstitialAdWrapper mAdWrapper;
    private FrameLayout mNativeAdRootView;

    private TextView mTitleView;
    private TextView mSummaryView;
    private ImageView mIconView;
    private Button mCallToAction;
    private ImageView mBannerView;
    private Button mBtnClose;
    /**
     * Assigned only once the ad is found, so it stays null when onCreate finishes early, and
     * onDestroy then reports no close for an ad that was never shown.
     */
    private InterstitialAdWrapper.InterstitialAdEventListener mInterstitialAdEventListener;


    /**
     * Must run after setContentView, because every later step in onCreate writes into these views.
     */
    private void findViews() {
        mTitleView = (TextView) findViewById(R.id.textview_title);
        mSummaryView = (TextView) findViewById(R.id.textview_summary);
        mIconView = (ImageView) findViewById(R.id.imageView_icon);
        mBannerView = (ImageView) findViewById(R.id.imageView_banner);
        mBtnClose = (Button) findViewById(R.id.button_close);
        mCallToAction = (Button) findViewById(R.id.button_install);

        mBtnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.interstitial_custom_native_ad_activity);
        findViews();
        // Sent before the ad lookup, so an early finish below still gets its matching
        // notifyOnDestroy from onDestroy.
        FakeViewLifeWrapper.getInstance().notifyOnCreate(this);

        final Intent intent = getIntent();
        if (intent != null) {
            mUnitId = intent.getIntExtra("unitId", 0);
        }

        mNativeAdRootView = (FrameLayout) findViewById(R.id.native_root_view);

        // A missing or expired entry comes back null, since the cache drops expired wrappers on
        // read, and the screen then closes at once.
        mAdWrapper = InterstitialAdCache.getInstance().getAd(mUnitId);
        if (mAdWrapper == null || mAdWrapper.nativeAd == null || mNativeAdRootView == null) {
            finish();
            return;
        }

        mInterstitialAdEventListener = mAdWrapper.getInterstitialAdEventListener();
        final NativeAd ad = mAdWrapper.nativeAd;
        final StaticNativeAd nativeAd = ad.getStaticNativeAd();

        mTitleView.setText(nativeAd.getTitle());
        mSummaryView.setText(nativeAd.getText());
        NativeImageHelper.loadImageView(nativeAd.getIconImage(), mIconView);
        NativeImageHelper.loadImageView(nativeAd.getMainImage(), mBannerView);
        mCallToAction.setText(nativeAd.getCallToAction());
        //下载按钮根据广告大图颜色设置渐变色效果
        if(nativeAd.getMainImage().getDrawable() != null) {
            // Runs only when the main image already holds a drawable at this point; otherwise the
            // button keeps the background from its layout.
            BitmapDrawable bd =(BitmapDrawable) nativeAd.getMainImage().getDrawable();
            ColorAbsorptionUtils.setBackgroundColor(bd,mCallToAction);
        }
        // The binder fixes the root view and the asset view ids handed to the ad; which ones
        // depend on the wrapper's click strategy and click sources.
        ViewBinder viewBinder = createViewBinderOperate();
        ad.prepare(viewBinder);
        ad.setNativeEventListener(new NativeAd.NativeEventListener() {
            @Override
            public void onImpression(View view) {
                // The entry is removed only if the cache still holds this same wrapper under
                // mUnitId, so a newer ad stored for the unit after this one was read survives.
                InterstitialAdCache.getInstance().removeAd(mUnitId, mAdWrapper);
                if (mInterstitialAdEventListener != null) mInterstitialAdEventListener.onInterstitialAdShow();
            }

            @Override
            public void onClick(View view) {
                if (mInterstitialAdEventListener != null) mInterstitialAdEventListener.onInterstitialAdClicked();
                // A click ends the interstitial; the close is reported later from onDestroy.
                finish();
            }
        });
    }

    /**
     * Custom layouts apply only when the wrapper lists click sources and
     * isSupportCustomClickAdSource accepts the ad's network. Otherwise, or for a strategy outside
     * 1 to 4, the whole root view is bound with all five asset ids. Strategy 1 binds only the
     * banner, 2 binds title, summary and icon under middle_view, 3 binds only the install button,
     * and 4 binds those three plus the button under middle_and_bottom_view. For example, with
     * sources "an,ab," and strategy 3, a Facebook ad is rooted at button_install. AdMob ads keep
     * mNativeAdRootView as root in every case, and only their id list narrows.
     */
    private ViewBinder createViewBinderOperate(){
        ViewBinder.Builder builder;
        int viewClickStrategy = mAdWrapper.getNativeAdClickStrategy();
        String customNativeAdClickSources = mAdWrapper.getCustomNativeAdClickSources();
        if (!TextUtils.isEmpty(customNativeAdClickSources) && mAdWrapper.nativeAd != null && isSupportCustomClickAdSource(customNativeAdClickSources, mAdWrapper.nativeAd.getCustomEventType())) {
            switch (viewClickStrategy) {
                case 1:
                    View imageBanner = findViewById(R.id.imageView_banner);
                    if (mAdWrapper.nativeAd.getCustomEventType() == CustomEventType.ADMOB_NATIVE) {
                        builder = new ViewBinder.Builder(mNativeAdRootView);
                    }else {
                        builder = new ViewBinder.Builder(imageBanner);
                    }
                    builder.mainImageId(R.id.imageView_banner);
                    break;
                case 2:
                    View middleView = findViewById(R.id.middle_view);
                    if (mAdWrapper.nativeAd.getCustomEventType() == CustomEventType.ADMOB_NATIVE) {
                        builder = new ViewBinder.Builder(mNativeAdRootView);
                    }else {
                        builder = new ViewBinder.Builder(middleView);
                    }
                    builder.titleId(R.id.textview_title);
                    builder.textId(R.id.textview_summary);
                    builder.iconImageId(R.id.imageView_icon);
                    break;
                case 3:
                    View buttonInstall = findViewById(R.id.button_install);
                    if (mAdWrapper.nativeAd.getCustomEventType() == CustomEventType.ADMOB_NATIVE) {
                        builder = new ViewBinder.Builder(mNativeAdRootView);
                    }else {
                        builder = new ViewBinder.Builder(buttonInstall);
                    }
                    builder.callToActionIdWithUnion(R.id.button_install, getResources().getString(R.string.app_plus__download));
                    break;
                case 4:
                    View middleAndBottomView = findViewById(R.id.middle_and_bottom_view);
                    if (mAdWrapper.nativeAd.getCustomEventType() == CustomEventType.ADMOB_NATIVE) {
                        builder = new ViewBinder.Builder(mNativeAdRootView);
                    }else {
                        builder = new ViewBinder.Builder(middleAndBottomView);
                    }
                    builder.titleId(R.id.textview_title);
                    builder.textId(R.id.textview_summary);
                    builder.iconImageId(R.id.imageView_icon);
                    builder.callToActionIdWithUnion(R.id.button_install, getResources().getString(R.string.app_plus__download));
                    break;
                default:
                    builder = new ViewBinder.Builder(mNativeAdRootView);
                    builder.titleId(R.id.textview_title);
                    builder.textId(R.id.textview_summary);
                    builder.mainImageId(R.id.imageView_banner);
                    builder.iconImageId(R.id.imageView_icon);
                    builder.callToActionIdWithUnion(R.id.button_install, getResources().getString(R.string.app_plus__download));
                    break;
            }
        }else {
            builder = new ViewBinder.Builder(mNativeAdRootView);
            builder.titleId(R.id.textview_title);
            builder.textId(R.id.textview_summary);
            builder.mainImageId(R.id.imageView_banner);
            builder.iconImageId(R.id.imageView_icon);
            builder.callToActionIdWithUnion(R.id.button_install, getResources().getString(R.string.app_plus__download));
        }

        // Every branch, custom or not, shares the AdChoices container id.
        builder.adChoiceViewGroupId(R.id.ad_choice);

        return builder.build();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Any move to the background ends the interstitial, so it is never shown again on resume,
        // and onDestroy follows.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        FakeViewLifeWrapper.getInstance().notifyOnDestroy(this);

        // This also runs when onCreate bailed out after finding a wrapper without a native ad. In
        // that case mNativeAdRootView may be null and the listener is still unset, so no close is
        // reported.
        if (mAdWrapper != null) {
            mAdWrapper.clear(mNativeAdRootView);

            if (mInterstitialAdEventListener != null) mInterstitialAdEventListener.onInterstitialAdClosed();
        }
    }

    /**
     * 判断定制视图后 是否能点击
     */
    public boolean isSupportCustomClickAdSource(String customNativeAdClickSources, CustomEventType customEventType) {
        // Maps the ad's network to a short tag and checks whether that tag plus a comma appears in
        // the source list. For example, the list "an,ab," with FACEBOOK_NATIVE gives "an,", which
        // is found, so the result is true. The same list with MY_TARGET_NATIVE gives "ta,", which
        // is absent, so the result is false. A null or UNKNOWN type or an empty list returns
        // false, and types not named in the switch keep the "unknow" tag.
        if (!TextUtils.isEmpty(customNativeAdClickSources) && customEventType != null && customEventType != CustomEventType.UNKNOWN) {
            String sourceTag = "unknow"; //第三方广告label标志
            switch (customEventType) {
                case ADMOB_NATIVE:
                    sourceTag = "ab";
                    break;
                case FACEBOOK_NATIVE:
                    sourceTag = "an";
                    break;
                case MY_TARGET_NATIVE:
                    sourceTag = "ta";
                    break;
                case APP_LOVIN_NATIVE:
                    sourceTag = "al";
                    break;
                case UNION_RECOMMEND_NATIVE:
                case UNION_OFFER:
                case FAMILY_APP_UNION:
                    sourceTag = "un";
                    break;
            }
            sourceTag = sourceTag + ","; //我们自己获取到的值里面最后面都带了','的,例如'an,ab,'这种格式,所以我们只需contains("ab,")就行了
            if (customNativeAdClickSources.contains(sourceTag)) {
                return true;
            }
        }
        return false;
    }
}
