/*
 * MVP contract for the theme screen. It pairs a view that receives list, header, native-ad and
 * network-state data with a presenter that handles resume, release, reload and keyboard-enable
 * requests and supplies the placeholder drawable.
 */
package com.renvavan.theme;

import android.graphics.drawable.Drawable;

import com.renvavan.theme.bean.BaseTypeBean;
import com.renvavan.theme.bean.NativeAdBean;
import com.renvavan.theme.bean.NetRecommendBean;
import com.renvavan.theme.bean.NetworkStateBean;
import com.renvavan.theme.mvp.BasePresenter;
import com.renvavan.theme.mvp.BaseView;

import java.util.List;

public interface ThemeContract {
    interface View extends BaseView<ThemeContract.Presenter> {
        void refreshList(List<NetRecommendBean> mData);

        void initHeaderView(BaseTypeBean mData);

        void addNativeAdView(NativeAdBean mData);

        void addNetworkStateView(NetworkStateBean mData);
    }

    interface Presenter extends BasePresenter {
        void onResumeActivity();

        /**
         * MainActivity calls this in onDestroy and then drops its reference to the presenter.
         */
        void releaseData();

        void reloadNetworkData();

        void onEnableThemeKeyboard();

        Drawable getPlaceHolderBitmap();
    }
}
