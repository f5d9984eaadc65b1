package com.renvavan.theme.holder;

import android.view.View;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.renvavan.theme.ad.widget.AdMediumView;
import com.renvavan.theme.bean.NativeAdBean;
import com.renvavan.theme.utils.ViewUtils;
import com.renvavan.theme.woodenbox.R;
import com.taldario.fw.base.ExternalInterface;

/**
 * The grid's ad row, across both columns.
 */
public class NativeAdViewHolder extends BaseViewHolder {
    private static ImageLoader sImageLoader;
    private AdMediumView mAdView;

    public NativeAdViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void initView() {
        ViewUtils.setStaggeredGridLayoutManagerFullSpan(itemView);
        mAdView = (AdMediumView) findViewById(R.id.home_ad_view);
        if (sImageLoader == null) {
            sImageLoader = new ImageLoader(Volley.newRequestQueue(itemView.getContext().getApplicationContext()),
                    new ImageLoader.ImageCache() {
                        @Override
                        public android.graphics.Bitmap getBitmap(String url) {
                            return ExternalInterface.getProcessBitmapLruCache().getBitmap(url);
                        }

                        @Override
                        public void putBitmap(String url, android.graphics.Bitmap bitmap) {
                            ExternalInterface.getProcessBitmapLruCache().putBitmap(url, bitmap);
                        }
                    });
        }
        mAdView.setImageLoader(sImageLoader);
    }

    public void onBindingData(NativeAdBean bean) {
        mAdView.setNativeAd(bean.mNativeAd);
    }
}
