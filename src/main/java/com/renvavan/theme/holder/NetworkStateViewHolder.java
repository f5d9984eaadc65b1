/*
 * Shows either a loading indicator or a hint in a full-width grid row, depending on the bound
 * state. Any state other than loading counts as a failure: the hint then says whether the device
 * is offline, and the row becomes a retry button that asks the activity to reload.
 */
package com.renvavan.theme.holder;

import android.view.View;
import android.widget.TextView;

import com.renvavan.theme.MainActivity;
import com.renvavan.theme.bean.NetworkStateBean;
import com.renvavan.theme.utils.ViewUtils;
import com.renvavan.theme.woodenbox.R;

import org.obvabex.common.net.NetworkUtil;

/**
 * The row that tells the theme list is loading, or why it failed; tapping a failure loads again.
 */
public class NetworkStateViewHolder extends BaseViewHolder {
    private final MainActivity mActivity;
    private TextView mHint;
    private View mLoadingView;

    public NetworkStateViewHolder(View itemView, MainActivity activity) {
        super(itemView);
        mActivity = activity;
    }

    @Override
    protected void initView() {
        ViewUtils.setStaggeredGridLayoutManagerFullSpan(itemView);
        mHint = (TextView) findViewById(R.id.rl_network_state_hit);
        mLoadingView = findViewById(R.id.rl_loading_view);
    }

    public void onBindingData(NetworkStateBean bean) {
        if (bean.getNetworkState() == NetworkStateBean.STATE_NETWORK_LOADING) {
            mLoadingView.setVisibility(View.VISIBLE);
            mHint.setVisibility(View.GONE);
            // Clears any retry listener left from an earlier failed binding, since the holder is
            // reused.
            itemView.setOnClickListener(null);
        } else {
            mLoadingView.setVisibility(View.GONE);
            mHint.setVisibility(View.VISIBLE);
            // Connectivity is checked at bind time: online means the request itself failed,
            // offline means the network is missing.
            boolean connected = NetworkUtil.isNetworkConnected(itemView.getContext());
            mHint.setText(connected ? R.string.request_data_failed_hint : R.string.not_network_click_retry_hit);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mActivity.reloadNetworkData();
                }
            });
        }
    }
}
