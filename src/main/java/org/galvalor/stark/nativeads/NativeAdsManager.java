/*
 * Configures and runs batched native ad loading. Callers create a Builder with a context and an ad
 * unit ID, then chain for* calls. Each call packs one network's settings into a key/value extras
 * map, wraps it in a NativeNetwork with a CustomEventType and a weight, and adds it to one shared
 * AdLoaderParameters.Builder. build() turns the accumulated parameters and the context into a
 * BatchNativeAdsLoaderBridge. The resulting manager forwards its loading, status, listener and
 * teardown calls to that bridge unchanged.
 */
package org.galvalor.stark.nativeads;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import org.galvalor.stark.common.AdSourceStrategy;
import org.galvalor.stark.nativeads.Listener.NativeAdsListener;
import org.galvalor.stark.nativeads.adapter.AdmobNative;

public class NativeAdsManager {

    /**
     * The manager's only state. Every public method delegates to it, so loading behaviour,
     * listener delivery and teardown all live in the bridge.
     */
    private BatchNativeAdsLoaderBridge mBatchNativeAdsLoaderBridge;

    /**
     * Package-private, so code outside this package obtains a manager through Builder.build().
     */
    NativeAdsManager(BatchNativeAdsLoaderBridge batchNativeAdsLoaderBridge) {
        mBatchNativeAdsLoaderBridge = batchNativeAdsLoaderBridge;
    }

    /**
     * The count is passed straight through without checks here, so zero or negative values reach
     * the bridge as given.
     */
    public void loadAds(int adCount) {
        mBatchNativeAdsLoaderBridge.loadAds(adCount);
    }

    public boolean isLoading() {
        return mBatchNativeAdsLoaderBridge.isLoading();
    }

    public void setNativeAdsListener(NativeAdsListener adsListener) {
        mBatchNativeAdsLoaderBridge.setNativeAdsListener(adsListener);
    }

    public void destroy() {
        mBatchNativeAdsLoaderBridge.destroy();
    }

    public static class Builder {

        /**
         * 15 * 1000 = 15000, used by every for* overload that takes no timeout argument and by the
         * one-argument strategy overload.
         */
        private static final long DEFAULT_TIME_OUT = 15 * 1000L;
        /**
         * Shared across all for* calls: each call appends one NativeNetwork here, and build()
         * reads whatever has accumulated so far.
         */
        private AdLoaderParameters.Builder mLoaderParameterBuilder;
        private Context mContext;

        public Builder(Context context, int adUnitID) {
            mContext = context;
            mLoaderParameterBuilder = new AdLoaderParameters.Builder(adUnitID);
        }

        public Builder forFacebookNativeAd(String placementID) {
            return forFacebookNativeAd(placementID, DEFAULT_TIME_OUT);
        }

        /**
         * @param placementID    Facebook广告平台申请的广告位ID
         * @param timeoutTime 超时时长
         */
        public Builder forFacebookNativeAd(String placementID, long timeoutTime) {
            // A weight of -1 is used whenever the caller gives none; the same default appears in
            // every shorter overload below.
            return forFacebookNativeAd(placementID, timeoutTime, -1);
        }

        /**
         * @param placementID    Facebook广告平台申请的广告位ID
         * @param timeoutTime 超时时长
         * @param weight      广告平台的外出权重
         */
        public Builder forFacebookNativeAd(String placementID, long timeoutTime, float weight) {
            // The timeout travels only in extras under a network-specific key; this path leaves
            // the NativeNetwork's own timeout field at its default of 0.
            Map<String, Object> extras = new HashMap<>();
            extras.put("fb_placement_id", placementID);
            extras.put("facebook_timeout_duration", timeoutTime);
            // The weight is recorded twice, here in extras and as the weight argument of the
            // NativeNetwork below.
            extras.put("network_weight", weight);
            NativeNetwork nativeNetwork = new NativeNetwork(CustomEventType.FACEBOOK_NATIVE, weight, extras);
            mLoaderParameterBuilder.addNativeNetwork(nativeNetwork);
            return this;
        }

        public Builder forAdmobNativeAd(String adjustId) {
            return forAdmobNativeAd(adjustId, DEFAULT_TIME_OUT);
        }

        public Builder forAdmobNativeAd(String adjustId, long timeoutTime) {
            // Defaults the AdMob native type to ALL when the caller names none; every shorter
            // AdMob overload ends in the four-argument form below.
            return forAdmobNativeAd(adjustId, timeoutTime, -1, AdmobNative.AdmobNativeType.ALL);
        }

        public Builder forAdmobNativeAd(String adjustId, long timeoutTime, AdmobNative.AdmobNativeType admobNativeType) {
            return forAdmobNativeAd(adjustId, timeoutTime, -1, admobNativeType);
        }

        public Builder forAdmobNativeAd(String adjustId, AdmobNative.AdmobNativeType admobNativeType) {
            return forAdmobNativeAd(adjustId, DEFAULT_TIME_OUT, -1, admobNativeType);
        }

        public Builder forAdmobNativeAd(String adjustId, long timeoutTime, float weight, AdmobNative.AdmobNativeType admobNativeType) {
            Map<String, Object> extras = new HashMap<>();
            extras.put("admob_unit_id", adjustId);
            extras.put("admob_timeout_duration", timeoutTime);
            extras.put("network_weight", weight);
            // The enum value itself is stored, so code reading admob_native_type gets an
            // AdmobNativeType object rather than a string.
            extras.put("admob_native_type", admobNativeType);
            NativeNetwork nativeNetwork = new NativeNetwork(CustomEventType.ADMOB_NATIVE, weight, extras);
            mLoaderParameterBuilder.addNativeNetwork(nativeNetwork);
            return this;
        }

        /**
         * @param cloudEntryId 云控广告流入口ID
         * @param subtype      广告流的中中的广告子流 ID
         * @param adPosition   广告出现的位置索引
         */
        public Builder forUnionAd(int cloudEntryId, int subtype, int adPosition) {
            return forUnionAd(cloudEntryId, subtype, adPosition, DEFAULT_TIME_OUT);
        }

        /**
         * @param cloudEntryId 云控广告流入口ID
         * @param subtype      广告流的中中的广告子流 ID
         * @param adPosition   广告出现的位置索引
         * @param timeoutTime  超时时长
         */
        public Builder forUnionAd(int cloudEntryId, int subtype, int adPosition, long timeoutTime) {
            return forUnionAd(cloudEntryId, subtype, adPosition, timeoutTime, -1);
        }

        /**
         * @param cloudEntryId 云控广告流入口ID
         * @param subtype      广告流的中中的广告子流 ID
         * @param adPosition   广告出现的位置索引
         * @param timeoutTime  超时时长
         * @param weight       广告平台的外出权重
         */
        public Builder forUnionAd(int cloudEntryId, int subtype, int adPosition, long timeoutTime, float weight) {
            // For example, forUnionAd(5, 2, 0) yields union_entry_id=5, union_subtype=2,
            // union_position=0, union_timeout_duration=15000L and network_weight=-1.0f; values are
            // boxed as Integer, Long and Float, so readers of these extras must cast to those
            // types.
            Map<String, Object> extras = new HashMap<>();
            extras.put("union_entry_id", cloudEntryId);
            extras.put("union_subtype", subtype);
            extras.put("union_position", adPosition);
            extras.put("union_timeout_duration", timeoutTime);
            extras.put("network_weight", weight);
            // The union, family-app recommend, family-app and union recommend methods fill
            // identical keys, so this CustomEventType is the only thing that tells their entries
            // apart.
            NativeNetwork nativeNetwork = new NativeNetwork(CustomEventType.UNION_OFFER, weight, extras);
            mLoaderParameterBuilder.addNativeNetwork(nativeNetwork);
            return this;
        }

        public Builder forFamilyAppRecommendAd(int cloudEntryId, int subtype, int adPosition) {
            return forFamilyAppRecommendAd(cloudEntryId, subtype, adPosition, DEFAULT_TIME_OUT);
        }

        /**
         * @param cloudEntryId 云控广告流入口ID
         * @param subtype      广告流的中中的广告子流 ID
         * @param adPosition   广告出现的位置索引
         * @param timeoutTime  超时时长
         */
        public Builder forFamilyAppRecommendAd(int cloudEntryId, int subtype, int adPosition, long timeoutTime) {
            return forFamilyAppRecommendAd(cloudEntryId, subtype, adPosition, timeoutTime, -1);
        }

        /**
         * @param cloudEntryId 云控广告流入口ID
         * @param subtype      广告流的中中的广告子流 ID
         * @param adPosition   广告出现的位置索引
         * @param timeoutTime  超时时长
         * @param weight       广告平台的外出权重
         */
        public Builder forFamilyAppRecommendAd(int cloudEntryId, int subtype, int adPosition, long timeoutTime, float weight) {
            Map<String, Object> extras = new HashMap<>();
            extras.put("union_entry_id", cloudEntryId);
            extras.put("union_subtype", subtype);
            extras.put("union_position", adPosition);
            extras.put("union_timeout_duration", timeoutTime);
            extras.put("network_weight", weight);
            // Same extras layout as forUnionAd; only FAMILY_APP_RECOMMEND distinguishes this
            // entry.
            NativeNetwork nativeNetwork = new NativeNetwork(CustomEventType.FAMILY_APP_RECOMMEND, weight, extras);
            mLoaderParameterBuilder.addNativeNetwork(nativeNetwork);
            return this;
        }

        public Builder forFamilyAppAd(int cloudEntryId, int subtype, int adPosition) {
            return forFamilyAppAd(cloudEntryId, subtype, adPosition, DEFAULT_TIME_OUT);
        }

        public Builder forFamilyAppAd(int cloudEntryId, int subtype, int adPosition, long timeoutTime) {
            return forFamilyAppAd(cloudEntryId, subtype, adPosition, timeoutTime, -1);
        }

        public Builder forFamilyAppAd(int cloudEntryId, int subtype, int adPosition, long timeoutTime, float weight) {
            Map<String, Object> extras = new HashMap<>();
            extras.put("union_entry_id", cloudEntryId);
            extras.put("union_subtype", subtype);
            extras.put("union_position", adPosition);
            extras.put("union_timeout_duration", timeoutTime);
            extras.put("network_weight", weight);
            // Same extras layout as forUnionAd; only FAMILY_APP_UNION distinguishes this entry.
            NativeNetwork nativeNetwork = new NativeNetwork(CustomEventType.FAMILY_APP_UNION, weight, extras);
            mLoaderParameterBuilder.addNativeNetwork(nativeNetwork);
            return this;
        }

        public Builder forUnionRecommendAd(int cloudEntryId, int subtype, int adPosition) {
            return forUnionRecommendAd(cloudEntryId, subtype, adPosition, DEFAULT_TIME_OUT);
        }

        public Builder forUnionRecommendAd(int cloudEntryId, int subtype, int adPosition, long timeoutTime) {
            return forUnionRecommendAd(cloudEntryId, subtype, adPosition, timeoutTime, -1);
        }

        public Builder forUnionRecommendAd(int cloudEntryId, int subtype, int adPosition, long timeoutTime, float weight) {
            Map<String, Object> extras = new HashMap<>();
            extras.put("union_entry_id", cloudEntryId);
            extras.put("union_subtype", subtype);
            extras.put("union_position", adPosition);
            extras.put("union_timeout_duration", timeoutTime);
            extras.put("network_weight", weight);
            // Same extras layout as forUnionAd; only UNION_RECOMMEND_NATIVE distinguishes this
            // entry.
            NativeNetwork nativeNetwork = new NativeNetwork(CustomEventType.UNION_RECOMMEND_NATIVE, weight, extras);
            mLoaderParameterBuilder.addNativeNetwork(nativeNetwork);
            return this;
        }

        public Builder forAppLovinAd(String placement) {
            return forAppLovinAd(placement, DEFAULT_TIME_OUT);
        }

        public Builder forAppLovinAd(String placement, long timeoutTime) {
            return forAppLovinAd(placement, timeoutTime, -1);
        }

        public Builder forAppLovinAd(String placement, long timeoutTime, float weight) {
            Map<String, Object> extras = new HashMap<>();
            // AppLovin entries use their own placement and timeout keys alongside the common
            // network_weight key.
            extras.put("app_lovin_placement_id", placement);
            extras.put("app_lovin_timeout_duration", timeoutTime);
            extras.put("network_weight", weight);
            NativeNetwork nativeNetwork = new NativeNetwork(CustomEventType.APP_LOVIN_NATIVE, weight, extras);
            mLoaderParameterBuilder.addNativeNetwork(nativeNetwork);
            return this;
        }

        /**
         * 通过策略配置广告外出
         */
        public Builder forNativeAdSourcesByStrategy(String fileName, long timeout) {
            // Which sources get configured is decided by AdSourceStrategy from fileName. It
            // receives the same parameters builder that the for* methods fill.
            AdSourceStrategy.forNativeAdByStrategy(mLoaderParameterBuilder, fileName, timeout);
            return this;
        }

        public Builder forNativeAdSourcesByStrategy(String fileName) {
            AdSourceStrategy.forNativeAdByStrategy(mLoaderParameterBuilder, fileName, DEFAULT_TIME_OUT);
            return this;
        }

        /*
       * Options not required by default. Used to specify additional properties for native Ads
       */
        public Builder withNativeAdOptions(NativeAdOptions options) {
            // The options are set on the parameters builder as a whole rather than on any single
            // NativeNetwork already added.
            mLoaderParameterBuilder.setNativeAdOptions(options);
            return this;
        }

        /**
         * Returns the live builder, so changes made through it are included in the next build().
         */
        public AdLoaderParameters.Builder getAdLoaderParametersBuilder() {
            return mLoaderParameterBuilder;
        }

        public NativeAdsManager build() {
            // Each call builds fresh parameters from the accumulated state and wraps them in a new
            // bridge, so calling build() twice yields two managers with separate bridges that
            // share the same context.
            return new NativeAdsManager(new BatchNativeAdsLoaderBridge(mContext, mLoaderParameterBuilder.build()));
        }


    }
}
