/*
 * Keeps the header, themes, network state and ad in separate fields and rebuilds the ordered row
 * list on every count, type and bind call. So each setter only stores its value and calls
 * notifyDataSetChanged(). The network-state row appears only while there are no themes, and the ad
 * only while there are some. Each row's getItemType() picks its view holder, and unknown types are
 * shown as themes.
 */
package com.renvavan.theme.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.renvavan.theme.MainActivity;
import com.renvavan.theme.bean.BaseTypeBean;
import com.renvavan.theme.bean.NativeAdBean;
import com.renvavan.theme.bean.NetRecommendBean;
import com.renvavan.theme.bean.NetworkStateBean;
import com.renvavan.theme.holder.NativeAdViewHolder;
import com.renvavan.theme.holder.NetworkStateViewHolder;
import com.renvavan.theme.holder.ThemeHeaderViewHolder;
import com.renvavan.theme.holder.ThemeViewHolder;
import com.renvavan.theme.woodenbox.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen's grid: the header, then the themes (or the network-state row while there are
 * none), with the ad row placed among the themes.
 */
public class HomeThemeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final MainActivity mActivity;
    private BaseTypeBean mHeader;
    private final List<NetRecommendBean> mThemes = new ArrayList<>();
    private NetworkStateBean mNetworkState;
    private NativeAdBean mNativeAd;
    /**
     * The requested index of the ad among all rows, header included. It is -1 until set and is
     * clamped when the rows are built.
     */
    private int mNativeAdPosition = -1;

    public HomeThemeAdapter(MainActivity activity) {
        mActivity = activity;
    }

    public void setHeaderView(BaseTypeBean header) {
        mHeader = header;
        notifyDataSetChanged();
    }

    public void setNormalDataList(List<NetRecommendBean> themes) {
        mThemes.clear();
        if (themes != null) {
            mThemes.addAll(themes);
        }
        // A theme list, even an empty one, clears the network state, so an empty list shows no
        // state row.
        mNetworkState = null;
        notifyDataSetChanged();
    }

    public void setNetworkStateView(NetworkStateBean state) {
        mNetworkState = state;
        notifyDataSetChanged();
    }

    public void setNativeAdView(int position, NativeAdBean ad) {
        mNativeAd = ad;
        mNativeAdPosition = position;
        notifyDataSetChanged();
    }

    /** The rows in order. */
    private List<BaseTypeBean> rows() {
        List<BaseTypeBean> rows = new ArrayList<>();
        if (mHeader != null) {
            rows.add(mHeader);
        }
        if (mThemes.isEmpty() && mNetworkState != null) {
            rows.add(mNetworkState);
        }
        rows.addAll(mThemes);
        if (mNativeAd != null && !mThemes.isEmpty()) {
            // Clamps the requested index so the ad never goes before the header or past the end.
            // Example with a header and 4 themes: 3 gives header, two themes, ad, two themes; 0
            // becomes 1, right after the header; 10 becomes 5, the end.
            rows.add(Math.max(mHeader == null ? 0 : 1, Math.min(mNativeAdPosition, rows.size())), mNativeAd);
        }
        return rows;
    }

    /** Where the ad row is among the rows, or -1. */
    private int adRow(List<BaseTypeBean> rows) {
        // indexOf compares with equals. With no themes the ad is not among the rows, so this gives
        // -1.
        return mNativeAd == null ? -1 : rows.indexOf(mNativeAd);
    }

    @Override
    public int getItemCount() {
        return rows().size();
    }

    @Override
    public int getItemViewType(int position) {
        return rows().get(position).getItemType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case BaseTypeBean.TYPE_HEADER:
                return new ThemeHeaderViewHolder(inflater.inflate(R.layout.home_theme_header_view, parent, false), mActivity);
            case BaseTypeBean.TYPE_AD:
                return new NativeAdViewHolder(inflater.inflate(R.layout.home_ad_item, parent, false));
            case BaseTypeBean.TYPE_NETWORK_STATE:
                return new NetworkStateViewHolder(inflater.inflate(R.layout.home_network_state_item, parent, false), mActivity);
            default:
                return new ThemeViewHolder(inflater.inflate(R.layout.home_theme_item, parent, false), mActivity);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        List<BaseTypeBean> rows = rows();
        BaseTypeBean row = rows.get(position);
        if (holder instanceof ThemeViewHolder) {
            // Indexes passed to the theme holder count from the first row after the header. A
            // theme placed after the ad therefore gets one more than its place in mThemes.
            int first = mHeader == null ? 0 : 1;
            ((ThemeViewHolder) holder).onBindingData((NetRecommendBean) row, holder.getAdapterPosition() - first,
                    adRow(rows) < 0 ? -1 : adRow(rows) - first);
        } else if (holder instanceof NetworkStateViewHolder) {
            ((NetworkStateViewHolder) holder).onBindingData((NetworkStateBean) row);
        } else if (holder instanceof NativeAdViewHolder) {
            ((NativeAdViewHolder) holder).onBindingData((NativeAdBean) row);
        }
    }
}
