/*
 * Binds one recommended theme tile in a staggered grid: it shows the label, loads the icon with
 * Glide and sets side margins from the item's position. Load progress is kept as a tag on itemView
 * and moves from THEME_LOADING to FAILED or SUCCESS through the Glide listener. The click handler
 * reads that tag to choose between opening MainActivity's enable-theme popup, retrying the load,
 * or showing a toast. Position and ad position are stored as tags too, so a retry can rebind with
 * the same arguments.
 */
package com.renvavan.theme.holder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.renvavan.theme.MainActivity;
import com.renvavan.theme.ThemeApplication;
import com.renvavan.theme.bean.NetRecommendBean;
import com.renvavan.theme.log.StaticsLogger;
import com.renvavan.theme.utils.ResourceHelper;
import com.renvavan.theme.utils.UIHelper;
import com.renvavan.theme.woodenbox.R;

public class ThemeViewHolder extends  BaseViewHolder {

    private static final String TAG = ThemeViewHolder.class.getSimpleName();
    private static final boolean DEBUG = false;

    private ImageView imageView;
    private TextView textView;
    private View mReloadView;

    private int mPadding;
    private int mNearPadding;

    private MainActivity mActivity;
    private Context mContext;

    /**
     * Values for the R.id.loading_state tag; onBindingData always starts at THEME_LOADING.
     */
    public static final int THEME_LOADING = 1;
    public static final int THEME_LOADING_FAILED = 2;
    public static final int THEME_LOADING_SUCCESS = 3;

    /**
     * Both callbacks return false, so Glide still delivers the image or the error to the ImageView
     * as usual.
     */
    RequestListener requestListener = new RequestListener() {
        @Override
        public boolean onException(Exception e, Object model, Target target, boolean isFirstResource) {
            notifyReloadViewState(true);
            return false;
        }

        @Override
        public boolean onResourceReady(Object resource, Object model, Target target, boolean isFromMemoryCache, boolean isFirstResource) {
            notifyReloadViewState(false);
            return false;
        }
    };

    /**
     * initView runs inside super(), so imageView and the other views already exist here, while the
     * padding fields are set only afterwards; onBindingData is the first code that uses them.
     */
    public ThemeViewHolder(View itemView, MainActivity activity) {
        super(itemView);
        mContext = ThemeApplication.globalContext;
        mActivity = activity;
        mPadding = (int) ResourceHelper.getDimension(com.taldario.fw.R.dimen.c_padding);
        mNearPadding = (int) ResourceHelper.getDimension(com.taldario.fw.R.dimen.c_depth_z_2);
    }

    @Override
    protected void initView() {
        imageView = (ImageView) findViewById(R.id.itemImageView);
        textView = (TextView) findViewById(R.id.itemText);
        mReloadView = findViewById(R.id.rl_reload_view);
        // The state overlay needs no field; only its alpha is set.
        ImageView mStateView = (ImageView) findViewById(R.id.rl_theme_state);
        mReloadView.setAlpha(0.6f);
        mStateView.setAlpha(0.5f);

        this.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null && !mActivity.isFinishing()) {
                    // The unboxing cast relies on onBindingData having stored an int under this
                    // key.
                    int state = (int) itemView.getTag(R.id.loading_state);
                    if (state == THEME_LOADING_SUCCESS) {
                        NetRecommendBean bean = (NetRecommendBean) itemView.getTag();
                        mActivity.showEnableThemePopWin(bean);
                        StaticsLogger.log(12018);
                    } else if (state == THEME_LOADING_FAILED) {
                        // reload the image, then open the popup anyway
                        final NetRecommendBean itemBean = (NetRecommendBean) v.getTag();
                        int position = (int) v.getTag(R.id.position);
                        int nativeAdPosition = (int) v.getTag(R.id.native_ad_position);
                        // Rebinding resets the state to THEME_LOADING and starts a fresh request,
                        // while the popup opens with the same bean without waiting for it.
                        onBindingData(itemBean, position, nativeAdPosition);
                        mActivity.showEnableThemePopWin(itemBean);
                        StaticsLogger.log(12018);
                    } else {
                        // Still THEME_LOADING: only a toast.
                        UIHelper.toast(mContext, R.string.message_loading);
                    }
                }
            }
        });
    }

    /**
     * Call this on each bind: recycled holders keep their old tags and views, so every tag and the
     * reload overlay are reset before the new request starts.
     */
    public void onBindingData(final NetRecommendBean bean, int position, int nativeAdPosition) {
        checkItemViewMargin(position, nativeAdPosition);
        itemView.setTag(bean);
        textView.setText(bean.label);
        itemView.setTag(R.id.position, position);
        // State is set before the request starts, so a result the listener reports afterwards
        // overwrites it rather than the reverse.
        itemView.setTag(R.id.loading_state, THEME_LOADING);
        itemView.setTag(R.id.native_ad_position, nativeAdPosition);
        mReloadView.setVisibility(View.GONE);

        DrawableTypeRequest<String> request = Glide.with(mContext).load(bean.icon);
        request.listener(requestListener);
        // No placeholder is set when the activity returns null.
        if (getPlaceHolderBitmap() != null) {
            request.placeholder(getPlaceHolderBitmap());
        }

        // SOURCE caches the original downloaded data on disk, not the cropped result.
        request.centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(imageView);
    }

    // Items after the native ad are shifted by one, so their column side flips.
    private void checkItemViewMargin(int position, int nativeAdPosition) {
        // A value of -1 means no ad: even positions get mPadding on the right and mNearPadding on
        // the other sides, and odd positions get mPadding on the left.
        if (nativeAdPosition == -1) {
            if (position % 2 == 0) {
                ((StaggeredGridLayoutManager.LayoutParams) itemView.getLayoutParams()).setMargins(mNearPadding, mNearPadding, mPadding, mNearPadding);
            } else {
                ((StaggeredGridLayoutManager.LayoutParams) itemView.getLayoutParams()).setMargins(mPadding, mNearPadding, mNearPadding, mNearPadding);
            }
        } else {
            if (position < nativeAdPosition) {
                if (position % 2 == 0) {
                    ((StaggeredGridLayoutManager.LayoutParams) itemView.getLayoutParams()).setMargins(mNearPadding, mNearPadding, mPadding, mNearPadding);
                } else {
                    ((StaggeredGridLayoutManager.LayoutParams) itemView.getLayoutParams()).setMargins(mPadding, mNearPadding, mNearPadding, mNearPadding);
                }
            } else {
                // Past the ad the parity rule inverts: with nativeAdPosition 3, position 2 gets
                // mPadding on the right but position 4 gets it on the left.
                if (position % 2 == 0) {
                    ((StaggeredGridLayoutManager.LayoutParams) itemView.getLayoutParams()).setMargins(mPadding, mNearPadding, mNearPadding, mNearPadding);
                } else {
                    ((StaggeredGridLayoutManager.LayoutParams) itemView.getLayoutParams()).setMargins(mNearPadding, mNearPadding, mPadding, mNearPadding);
                }

            }
        }
    }

    /**
     * Runs from the Glide listener; the visibility checks skip redundant setVisibility calls.
     */
    private void notifyReloadViewState(boolean isFailed) {
        if (isFailed) {
            itemView.setTag(R.id.loading_state, THEME_LOADING_FAILED);
            if (mReloadView.getVisibility() != View.VISIBLE) {
                mReloadView.setVisibility(View.VISIBLE);
            }

        } else {
            itemView.setTag(R.id.loading_state, THEME_LOADING_SUCCESS);
            if (mReloadView.getVisibility() == View.VISIBLE) {
                mReloadView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Delegates to MainActivity, so mActivity must be set before any bind.
     */
    private Drawable getPlaceHolderBitmap() {
        return mActivity.getPlaceHolderBitmap();
    }
}
