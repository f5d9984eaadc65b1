/*
 * Builds a full-screen, focusable popup over a dimmed background from one inflated layout.
 * setThemeItemBean must run before showPopWin, because showing loads the bean's preview image.
 * Tapping the display area closes the popup, the action button logs the click and opens the
 * theme's store page or its APK link, and the reload view, shown only after a failed image load,
 * retries the load.
 */
package com.renvavan.theme.window;

import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.renvavan.theme.MainActivity;
import com.renvavan.theme.bean.NetRecommendBean;
import com.renvavan.theme.log.StaticsConstants;
import com.renvavan.theme.log.StaticsLogger;
import com.renvavan.theme.utils.CommonUtil;
import com.renvavan.theme.woodenbox.R;

import org.obvabex.common.utils.Libs;

/**
 * The popup of a recommended theme: its preview and a download button that opens the theme in
 * Google Play, or its APK in the browser when Play can't be opened.
 */
public class HomeEnableThemePopWin {
    private final MainActivity mActivity;
    private final PopupWindow mPopupWindow;
    private final ImageView mDisplayView;
    private final View mReloadView;
    /**
     * Set by setThemeItemBean and read by both loadPreview and download, so it must be non-null
     * before either runs.
     */
    private NetRecommendBean mThemeItemBean;

    public HomeEnableThemePopWin(MainActivity activity) {
        mActivity = activity;
        View content = LayoutInflater.from(activity).inflate(R.layout.home_enable_theme_pop_window, null);
        mDisplayView = (ImageView) content.findViewById(R.id.rl_display_view);
        mReloadView = content.findViewById(R.id.rl_reload_view);
        // The last argument makes the popup focusable, so it receives key events such as back.
        mPopupWindow = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        // 0x99000000 is black at alpha 0x99 (153 of 255), dimming the screen beneath the popup.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x99000000));
        content.findViewById(R.id.rl_display_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });
        content.findViewById(R.id.iv_action_but).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                download();
            }
        });
        mReloadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadPreview();
            }
        });
    }

    public void setThemeItemBean(NetRecommendBean bean) {
        mThemeItemBean = bean;
    }

    public void showPopWin(View parent) {
        loadPreview();
        mPopupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    private void loadPreview() {
        // Hidden before each attempt so a retry starts clean; only onException brings it back.
        mReloadView.setVisibility(View.GONE);
        Glide.with(mActivity).load(mThemeItemBean.icon).listener(new RequestListener<String, com.bumptech.glide.load.resource.drawable.GlideDrawable>() {
            @Override
            public boolean onException(Exception e, String model, Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFirstResource) {
                mReloadView.setVisibility(View.VISIBLE);
                // Returning false lets Glide carry on with its own failure handling for the
                // target.
                return false;
            }

            @Override
            public boolean onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, String model,
                                           Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target,
                                           boolean isFromMemoryCache, boolean isFirstResource) {
                // Also false, so Glide sets the loaded image on mDisplayView itself.
                return false;
            }
        }).placeholder(mActivity.getPlaceHolderBitmap()).centerCrop().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(mDisplayView);
    }

    private void download() {
        StaticsLogger.log(StaticsConstants.Events.EVENT_ID_CLICK_RECOMMEND_DOWNLOAD);
        // Falls back to the APK link in the browser only when the store call returns false;
        // openWebPage itself returns false on an empty link.
        if (!Libs.goMarkteSpecifyGP(mActivity, mThemeItemBean.gpUrl, false, 0, 0)) {
            CommonUtil.openWebPage(mActivity, mThemeItemBean.apkUrl);
        }
        // The popup closes whether or not anything opened.
        mPopupWindow.dismiss();
    }
}
