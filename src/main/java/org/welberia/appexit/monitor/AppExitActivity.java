package org.welberia.appexit.monitor;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.renvavan.publicrepository.R;

import org.galvalor.stark.interstitial.comb.InterstitialAdWrapper;
import org.galvalor.stark.interstitial.comb.cache.InterstitialAdCache;
import org.galvalor.stark.nativeads.NativeAd;
import org.galvalor.stark.nativeads.NativeImageHelper;
import org.galvalor.stark.nativeads.StaticNativeAd;
import org.galvalor.stark.nativeads.ViewBinder;
import org.welberia.appexit.out.AppExit;
import org.welberia.utils.AEConstants;
import org.welberia.utils.AdSourceUtils;
import org.welberia.utils.ImageBitmapUtils;
import org.welberia.utils.PackageInfoUtils;

/**
 * The full-screen ad shown when the user leaves an app: that app's icon and name, the ad's banner
 * with its reflection and its call to action, a countdown that closes the screen, and skip.
 */
public class AppExitActivity extends Activity {
    private NativeAd mNativeAd;
    private CountDownTimer mCountdown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        InterstitialAdWrapper wrapper = InterstitialAdCache.getInstance().getAd(AppExit.UNIT_ID);
        if (wrapper == null) {
            finish();
            return;
        }
        InterstitialAdCache.getInstance().removeAd(AppExit.UNIT_ID, wrapper);
        if (wrapper.nativeAd == null) {
            // A Facebook or AdMob interstitial shows in its network's own screen.
            wrapper.show();
            finish();
            AppExit.onAdUsed();
            return;
        }
        mNativeAd = wrapper.nativeAd;
        setContentView(R.layout.activity_open_fullscreen);

        String left = getIntent().getStringExtra(AEConstants.PACKAGE_NAME);
        ((ImageView) findViewById(R.id.open_app_icon)).setImageDrawable(PackageInfoUtils.getApplicationLogo(this, left));
        ((TextView) findViewById(R.id.open_app_name)).setText(PackageInfoUtils.getApplicationTitle(this, left));

        StaticNativeAd ad = mNativeAd.getStaticNativeAd();
        ((TextView) findViewById(R.id.button_action)).setText(ad.getCallToAction());
        showBanner(ad);

        mNativeAd.setNativeEventListener(new NativeAd.NativeEventListener() {
            @Override
            public void onImpression(View view) {
            }

            @Override
            public void onClick(View view) {
                AppExit.logEvent(AppExitActivity.this, AppExit.EVENT_CLICK);
                finish();
            }
        });
        mNativeAd.prepare(new ViewBinder.Builder(clickArea(wrapper))
                .mainImageId(R.id.imageView_banner).callToActionId(R.id.button_action).build());

        final TextView countdown = (TextView) findViewById(R.id.countdown);
        countdown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppExit.logEvent(AppExitActivity.this, AppExit.EVENT_SKIP);
                finish();
            }
        });
        int seconds = AppExitAdProp.getInstance(this).getCountdownSeconds();
        countdown.setText(getString(R.string.skip) + " " + seconds);
        mCountdown = new CountDownTimer(seconds * 1000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                countdown.setText(getString(R.string.skip) + " " + (millisUntilFinished + 999) / 1000);
            }

            @Override
            public void onFinish() {
                finish();
            }
        }.start();
        AppExit.logEvent(this, AppExit.EVENT_SHOW);
    }

    /** The part of the screen that takes the ad's click, per the click strategy. */
    private View clickArea(InterstitialAdWrapper wrapper) {
        int strategy = wrapper.getNativeAdClickStrategy();
        if (!AdSourceUtils.isSupportCustomClickAdSource(wrapper.getCustomNativeAdClickSources(), mNativeAd.getCustomEventType())
                || strategy == AEConstants.CAN_TOTAL_CLICK) {
            return findViewById(R.id.total_root_view);
        } else if (strategy == AEConstants.CAN_TOP_CLICK) {
            return findViewById(R.id.top_root_view);
        } else if (strategy == AEConstants.CAN_MIDDLE_CLICK) {
            return findViewById(R.id.middle_root_view);
        }
        return findViewById(R.id.total_root_view);
    }

    private void showBanner(StaticNativeAd ad) {
        final ImageView banner = (ImageView) findViewById(R.id.imageView_banner);
        final ImageView reflection = (ImageView) findViewById(R.id.imageView_banner_reflection);
        if (ad.getMainImage() == null) {
            return;
        }
        Drawable drawable = ad.getMainImage().getDrawable();
        if (drawable instanceof BitmapDrawable) {
            setBanner(banner, reflection, ((BitmapDrawable) drawable).getBitmap());
        } else if (ad.getMainImage().getUrl() != null) {
            NativeImageHelper.getImageLoader(this).get(ad.getMainImage().getUrl(), new ImageLoader.ImageListener() {
                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                    if (response.getBitmap() != null) {
                        setBanner(banner, reflection, response.getBitmap());
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                }
            });
        }
    }

    private static void setBanner(ImageView banner, ImageView reflection, Bitmap bitmap) {
        banner.setImageBitmap(bitmap);
        Bitmap reflected = ImageBitmapUtils.createReflectedImages(bitmap);
        if (reflected != null) {
            reflection.setImageBitmap(reflected);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mCountdown != null) {
            mCountdown.cancel();
        }
        if (mNativeAd != null) {
            mNativeAd.destroy();
            AppExit.onAdUsed();
        }
    }
}
