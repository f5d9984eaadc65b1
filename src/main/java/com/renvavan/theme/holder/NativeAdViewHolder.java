/*
 * Binds one native ad into a row that spans every column of a staggered grid. initView looks up
 * the ad view and gives it the image loader before any binding, so onBindingData only hands over
 * the ad.
 */
package com.renvavan.theme.holder;

import android.view.View;

import com.renvavan.theme.ad.widget.AdMediumView;
import com.renvavan.theme.bean.NativeAdBean;
import com.renvavan.theme.utils.ViewUtils;
import com.renvavan.theme.woodenbox.R;

import org.galvalor.stark.nativeads.NativeImageHelper;

/**
 * The grid's ad row, across both columns.
 */
public class NativeAdViewHolder extends BaseViewHolder {
    private AdMediumView mAdView;

    public NativeAdViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void initView() {
        ViewUtils.setStaggeredGridLayoutManagerFullSpan(itemView);
        mAdView = (AdMediumView) findViewById(R.id.home_ad_view);
        mAdView.setImageLoader(NativeImageHelper.getImageLoader(itemView.getContext()));
    }

    public void onBindingData(NativeAdBean bean) {
        mAdView.setNativeAd(bean.mNativeAd);
    }
}
