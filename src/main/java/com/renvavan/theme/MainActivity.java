/*
 * Home screen that lists themes in a two-column staggered grid and serves as the view side of
 * ThemeContract. onCreate builds the layout manager and adapter, then creates and starts a
 * ThemePresenter. mPresenter is assigned only in setPresenter, so the delegating methods and
 * onResume depend on that callback having happened first. Presenter callbacks push list data, a
 * header, a network-state row and native ads into the adapter. Activity results are rebroadcast on
 * the default EventBus, and onDestroy releases the presenter and drops it.
 */
package com.renvavan.theme;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import bolts.Task;

import com.renvavan.theme.adapter.HomeThemeAdapter;
import com.renvavan.theme.bean.ActivityResultBean;
import com.renvavan.theme.bean.BaseTypeBean;
import com.renvavan.theme.bean.NativeAdBean;
import com.renvavan.theme.bean.NetRecommendBean;
import com.renvavan.theme.bean.NetworkStateBean;
import com.renvavan.theme.window.HomeEnableThemePopWin;
import com.renvavan.theme.woodenbox.R;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MainActivity extends BaseActivity implements ThemeContract.View {

    private static final boolean DEBUG = BuildConfig.DEBUG && false;
    private static final String TAG = MainActivity.class.getSimpleName();

    private HomeThemeAdapter mThemeAdapter;
    private HomeEnableThemePopWin mHomeEnableThemePopWin;
    private ThemeContract.Presenter mPresenter;
    private StaggeredGridLayoutManager mGridLayoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTintColor(R.color.default_background);
        setContentView(R.layout.deft_act_theme_main);
        initLayout();
        // initLayout runs first so mThemeAdapter and mGridLayoutManager exist before the presenter
        // can call refreshList or addNativeAdView.
        new ThemePresenter(this).start();
    }

    private void initLayout() {
        RecyclerView mRecyclerView = (RecyclerView) findViewById(R.id.rl_list);
        // Two spans, so the positions array in addNativeAdView holds two entries.
        mGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mGridLayoutManager);
        mThemeAdapter = new HomeThemeAdapter(this);
        mRecyclerView.setAdapter(mThemeAdapter);
    }

    public void showEnableThemePopWin(NetRecommendBean itemBean) {
        // Created lazily on first use and then reused; each call only swaps the bean before
        // showing it.
        if (mHomeEnableThemePopWin == null) {
            mHomeEnableThemePopWin = new HomeEnableThemePopWin(this);
        }
        mHomeEnableThemePopWin.setThemeItemBean(itemBean);
        View decorView = getWindow().getDecorView();
        if (decorView != null) {
            mHomeEnableThemePopWin.showPopWin(decorView);
        }
    }

    public Drawable getPlaceHolderBitmap() {
        return mPresenter.getPlaceHolderBitmap();
    }

    public void reloadNetworkData() {
        mPresenter.reloadNetworkData();
    }

    public void onEnableThemeKeyboard() {
        mPresenter.onEnableThemeKeyboard();
    }

    @Override
    public void refreshList(List<NetRecommendBean> mData) {
        mThemeAdapter.setNormalDataList(mData);
    }

    @Override
    public void initHeaderView(BaseTypeBean mData) {
        mThemeAdapter.setHeaderView(mData);
    }

    @Override
    public void addNativeAdView(NativeAdBean mData) {
        // Yields one first-visible position per span, in an array sized by getSpanCount.
        int[] firstVisibleItemPosition = mGridLayoutManager.findFirstVisibleItemPositions(new int[mGridLayoutManager.getSpanCount()]);
        if (firstVisibleItemPosition != null && firstVisibleItemPosition.length > 0) {
            int position = firstVisibleItemPosition[0];
            // With two spans the second span's position is used, e.g. {4, 5} gives 5 and the ad is
            // inserted at adapter position 6; with a single span only its entry is used.
            if (firstVisibleItemPosition.length == 2) {
                position = firstVisibleItemPosition[1];
            }
            mThemeAdapter.setNativeAdView(position + 1, mData);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mPresenter.onResumeActivity();
    }

    @Override
    public void addNetworkStateView(NetworkStateBean mData) {
        mThemeAdapter.setNetworkStateView(mData);
    }

    @Override
    public void setPresenter(ThemeContract.Presenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is wrapped and posted so that EventBus subscribers, not this activity, act on
        // it.
        ActivityResultBean resultBean = new ActivityResultBean();
        resultBean.resultCode = resultCode;
        resultBean.requestCode = requestCode;
        resultBean.intent = data;
        EventBus.getDefault().post(resultBean);
    }

    @Override
    protected void onDestroy() {
        EventBus.clearCaches();
        Task.cancelled();
        // The reference is nulled after release, so the delegating methods must not run after
        // onDestroy.
        mPresenter.releaseData();
        mPresenter = null;
        super.onDestroy();
    }
}
