/*
 * Shows one native ad as a medium card with a background image, an icon, a title and a body text.
 * setNativeAd stores the ad and calls updateViews. updateViews fills the text, asks the base class
 * to fetch the icon and main image by URL, and binds the card's views to the ad through a
 * ViewBinder. Fetched bitmaps come back through onLoadBitmapResponse and are placed by matching
 * their URL against the current ad's images. Until the main image arrives, the background shows a
 * loading drawable that every instance shares.
 */
package com.renvavan.theme.ad.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldario.fw.base.ExternalInterface;
import com.renvavan.theme.woodenbox.R;

import org.galvalor.stark.nativeads.NativeAd;
import org.galvalor.stark.nativeads.NativeImage;
import org.galvalor.stark.nativeads.StaticNativeAd;
import org.galvalor.stark.nativeads.ViewBinder;

/**
 * 投放三方广告NativeAd在中尺寸的UI形式
 */
public class AdMediumView extends BaseAdView {

    /**
     * Created once when the class loads, from the application context, and reused by every card as
     * the background placeholder.
     */
    static private Drawable sDefaultDrawable = new AdLoadingDrawable(
            ExternalInterface.getApplicationContext());
    private NativeAd mNativeAd = null;
    private ImageView mBgView;
    private TextView mTitle;
    private TextView mContent;
    private ImageView mAdIconView;

    public AdMediumView(Context context) {
        super(context);
        init(context);
    }

    public AdMediumView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AdMediumView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * 广告图片加载完成回调，按url设置到大图或图标上
     */
    @Override
    protected void onLoadBitmapResponse(String uri, Bitmap response) {

        // A bitmap lands only where its URL equals the current ad's main or icon URL, so a late
        // response for an earlier ad is dropped. If both images use the same URL, both views get
        // the bitmap.
        if (null != mNativeAd) {
            StaticNativeAd ad = mNativeAd.getStaticNativeAd();
            if (null != ad) {
                NativeImage mainImg = ad.getMainImage();
                if (null != mainImg) {
                    if (TextUtils.equals(uri, mainImg.getUrl())) {
                        mBgView.setImageBitmap(response);
                    }
                }
                NativeImage iconImg = ad.getIconImage();
                if (null != iconImg) {
                    if (TextUtils.equals(uri, iconImg.getUrl())) {
                        mAdIconView.setImageBitmap(response);
                    }
                }
            }
        }
    }

    private void init(Context context) {
        inflate(context, R.layout.pdk_ad_medium_card, this);

        mBgView = (ImageView) findViewById(R.id.card_content_bg);
        // The placeholder stays in place until a matching main image is delivered.
        mBgView.setImageDrawable(sDefaultDrawable);

        mTitle = (TextView) findViewById(R.id.card_title);
        mContent = (TextView) findViewById(R.id.card_content);
        mAdIconView = (ImageView) findViewById(R.id.rl_ad_icon);
    }

    private void updateViews() {

        if (null != mNativeAd) {

            // Resetting to the placeholder keeps a previous ad's picture from showing while the
            // new one loads.
            if (null != mBgView && null != sDefaultDrawable) {
                mBgView.setImageDrawable(sDefaultDrawable);
            }
            setVisibility(VISIBLE);

            StaticNativeAd nativeAd = mNativeAd.getStaticNativeAd();
            if (null != nativeAd) {
                String title = nativeAd.getTitle();
                if (null != title) {
                    mTitle.setText(title);
                }
                String content = nativeAd.getText();
                if (null != content) {
                    mContent.setText(content);
                }
                NativeImage image = nativeAd.getIconImage();
                if (null != image) {
                    String url = image.getUrl();
                    if (!TextUtils.isEmpty(url)) {
                        // The request is asynchronous and does nothing unless setImageLoader was
                        // called first. Its result arrives later in onLoadBitmapResponse.
                        loadBitmap(url);
                    }
                }
                image = nativeAd.getMainImage();
                if (null != image) {
                    String url = image.getUrl();
                    if (!TextUtils.isEmpty(url)) {
                        loadBitmap(url);
                    }
                }
            }
            // Maps the layout's view IDs to the ad's parts. prepare runs only after the text and
            // image requests are set up.
            ViewBinder binder = new ViewBinder.Builder(this)
                    .mainImageId(R.id.card_content_bg)
                    .iconImageId(R.id.rl_ad_icon)
                    .titleId(R.id.card_title)
                    .textId(R.id.card_content)
                    .adChoiceViewGroupId(R.id.ad_choice_container)
                    .build();
            mNativeAd.prepare(binder);
        }
    }

    @Override
    public void setNativeAd(NativeAd nativeAd) {
        // A null argument keeps the previous ad, so updateViews redraws that ad, or does nothing
        // if none was ever set.
        if (null != nativeAd) {
            mNativeAd = nativeAd;
        }
        updateViews();
    }

    /**
     * Called by the base class when the view leaves the window. It has nothing to release here.
     */
    @Override
    public void destroy() {

    }
}
