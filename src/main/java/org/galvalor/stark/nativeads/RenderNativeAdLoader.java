/*
 * Public entry point for loading rendered native ads. Its Builder gathers a unit id, a ViewBinder,
 * ad options and a list of weighted ad networks into AdLoaderParameters, and build wraps them in a
 * RenderNativeAdLoaderMgr. The loader keeps no state of its own and forwards every call to that
 * manager. Each for-method appends one NativeNetwork made of a CustomEventType, a weight and a map
 * of network-specific extras, in the order the methods are called.
 */
package org.galvalor.stark.nativeads;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import org.galvalor.stark.common.AdSourceStrategy;
import org.galvalor.stark.nativeads.Listener.RenderNativeAdListener;
import org.galvalor.stark.nativeads.adapter.AdmobNative;
import org.galvalor.stark.nativeads.renderer.NativeAdRenderer;

public class RenderNativeAdLoader {
    private static final String TAG = "Stark.RenderNativeAdLoader";
    private static final boolean DEBUG = false;

    private RenderNativeAdLoaderMgr mRenderNativeAdLoaderMgr;

    /**
     * Package-private, so code outside the package gets instances only through Builder.build.
     */
    RenderNativeAdLoader(RenderNativeAdLoaderMgr renderNativeAdLoaderMgr) {
        this.mRenderNativeAdLoaderMgr = renderNativeAdLoaderMgr;
    }

    public void loadAd() {
        mRenderNativeAdLoaderMgr.loadAd();
    }

    public void setRenderNativeAdListener(RenderNativeAdListener listener) {
        mRenderNativeAdLoaderMgr.setRenderNativeAdListener(listener);
    }

    /**
     * 是否正在加载
     *
     * @return 加载状态 加载true, 未加载false
     */
    public boolean isLoading() {
        return mRenderNativeAdLoaderMgr.isLoading();
    }

    /**
     * 增加广告模板  AdRender
     *
     * @param nativeAdRenderer AdRender 对象
     */
    public void registerAdRenderer(NativeAdRenderer nativeAdRenderer) {
        this.mRenderNativeAdLoaderMgr.registerAdRenderer(nativeAdRenderer);
    }

    /**
     * 销毁对象
     */
    public void destroy() {
        mRenderNativeAdLoaderMgr.destroy();
    }

    public static class Builder {
        protected Context mContext;
        protected AdLoaderParameters.Builder mLoaderParameterBuilder;

        /**
         * 15 seconds, used by every overload that omits a timeout.
         */
        private static final long DEFAULT_TIME_OUT = 15 * 1000;

        /**
         * The default options ask for both banner and icon preparation. The unit id is fixed here
         * and cannot be changed later through this Builder.
         */
        public Builder(Context context, final int unitId, final ViewBinder viewBinder) {
            mContext = context;
            mLoaderParameterBuilder = new AdLoaderParameters.Builder(unitId);
            mLoaderParameterBuilder.setViewBinder(viewBinder);
            mLoaderParameterBuilder.setNativeAdOptions(new NativeAdOptions.Builder()
                    .setPrepareBanner(true)
                    .setPrepareIcon(true)
                    .build());
        }

        /**
         * Each overload chain ends in the full form, so the defaults for a network are filled in
         * at one place.
         */
        public Builder forFacebookNativeAd(final String facebookPlacementId) {
            return forFacebookNativeAd(facebookPlacementId, DEFAULT_TIME_OUT);
        }

        public Builder forFacebookNativeAd(final String facebookPlacementId, final long timeoutDuration) {
            // Overloads without a weight pass -1. All networks added that way therefore share one
            // weight, and none outranks another.
            return forFacebookNativeAd(facebookPlacementId, timeoutDuration, -1);
        }

        /**
         * The weight is stored twice: on the NativeNetwork itself and in the extras under
         * network_weight.
         */
        public Builder forFacebookNativeAd(final String facebookPlacementId, final long timeoutDuration, float weight) {
            Map<String, Object> mExtras = new HashMap<>();
            mExtras.put("fb_placement_id", facebookPlacementId);
            mExtras.put("facebook_timeout_duration", timeoutDuration);
            mExtras.put("network_weight", weight);

            mLoaderParameterBuilder.addNativeNetwork(new NativeNetwork(CustomEventType.FACEBOOK_NATIVE, weight, mExtras));
            return this;
        }

        public Builder forAdmobNativeAd(final String admobUnitId) {
            return forAdmobNativeAd(admobUnitId, DEFAULT_TIME_OUT);
        }

        public Builder forAdmobNativeAd(final String admobUnitId, final long timeoutDuration) {
            // Without an explicit type, AdmobNativeType.ALL is used.
            return forAdmobNativeAd(admobUnitId, timeoutDuration, -1, AdmobNative.AdmobNativeType.ALL);
        }

        public Builder forAdmobNativeAd(final String admobUnitId, final long timeoutDuration, AdmobNative.AdmobNativeType nativeType) {
            return forAdmobNativeAd(admobUnitId, timeoutDuration, -1, nativeType);
        }

        public Builder forAdmobNativeAd(final String admobUnitId, AdmobNative.AdmobNativeType nativeType) {
            return forAdmobNativeAd(admobUnitId, DEFAULT_TIME_OUT, -1, nativeType);
        }

        public Builder forAdmobNativeAd(final String admobUnitId, final long timeoutDuration, float weight, AdmobNative.AdmobNativeType nativeType) {
            Map<String, Object> mExtras = new HashMap<>();
            mExtras.put("admob_unit_id", admobUnitId);
            mExtras.put("admob_timeout_duration", timeoutDuration);
            mExtras.put("network_weight", weight);
            mExtras.put("admob_native_type", nativeType);
            // The native type is stored in the extras as the enum value itself, not as a string.
            mLoaderParameterBuilder.addNativeNetwork(new NativeNetwork(CustomEventType.ADMOB_NATIVE, weight, mExtras));
            return this;
        }

        public Builder forUnionAd(final int unionEntryId, final int unionSubType, final int position) {
            return forUnionAd(unionEntryId, unionSubType, position, DEFAULT_TIME_OUT);
        }

        public Builder forUnionAd(final int unionEntryId, final int unionSubType, final int position, final long timeoutDuration) {
            return forUnionAd(unionEntryId, unionSubType, position, timeoutDuration, -1);
        }

        /**
         * The union, family app recommend, family app and union recommend networks all use the
         * same five extras keys and differ only in CustomEventType.
         */
        public Builder forUnionAd(final int unionEntryId, final int unionSubType, final int position, final long timeoutDuration, float weight) {
            Map<String, Object> mExtras = new HashMap<>();
            mExtras.put("union_entry_id", unionEntryId);
            mExtras.put("union_subtype", unionSubType);
            mExtras.put("union_position", position);
            mExtras.put("union_timeout_duration", timeoutDuration);
            mExtras.put("network_weight", weight);
            mLoaderParameterBuilder.addNativeNetwork(new NativeNetwork(CustomEventType.UNION_OFFER, weight, mExtras));
            return this;
        }

        public Builder forFamilyAppRecommendAd(final int unionEntryId, final int unionSubType, final int position) {
            return forFamilyAppRecommendAd(unionEntryId, unionSubType, position, DEFAULT_TIME_OUT);
        }

        public Builder forFamilyAppRecommendAd(final int unionEntryId, final int unionSubType, final int position, final long timeoutDuration) {
            return forFamilyAppRecommendAd(unionEntryId, unionSubType, position, timeoutDuration, -1);
        }

        /**
         * Same keys as forUnionAd, tagged FAMILY_APP_RECOMMEND.
         */
        public Builder forFamilyAppRecommendAd(final int unionEntryId, final int unionSubType, final int position, final long timeoutDuration, float weight) {
            Map<String, Object> mExtras = new HashMap<>();
            mExtras.put("union_entry_id", unionEntryId);
            mExtras.put("union_subtype", unionSubType);
            mExtras.put("union_position", position);
            mExtras.put("union_timeout_duration", timeoutDuration);
            mExtras.put("network_weight", weight);
            mLoaderParameterBuilder.addNativeNetwork(new NativeNetwork(CustomEventType.FAMILY_APP_RECOMMEND, weight, mExtras));
            return this;
        }

        public Builder forFamilyAppAd(final int unionEntryId, final int unionSubType, final int position) {
            return forFamilyAppAd(unionEntryId, unionSubType, position, DEFAULT_TIME_OUT);
        }

        public Builder forFamilyAppAd(final int unionEntryId, final int unionSubType, final int position, final long timeoutDuration) {
            return forFamilyAppAd(unionEntryId, unionSubType, position, timeoutDuration, -1);
        }

        /**
         * Same keys as forUnionAd, tagged FAMILY_APP_UNION.
         */
        public Builder forFamilyAppAd(final int unionEntryId, final int unionSubType, final int position, final long timeoutDuration, float weight) {
            Map<String, Object> mExtras = new HashMap<>();
            mExtras.put("union_entry_id", unionEntryId);
            mExtras.put("union_subtype", unionSubType);
            mExtras.put("union_position", position);
            mExtras.put("union_timeout_duration", timeoutDuration);
            mExtras.put("network_weight", weight);
            mLoaderParameterBuilder.addNativeNetwork(new NativeNetwork(CustomEventType.FAMILY_APP_UNION, weight, mExtras));
            return this;
        }

        /**
         * 根据配置的广告策略添加广告网络
         *
         * @param strategyGroupName   配置的广告策略名称
         * @param timeoutMilliseconds 超时时间,单位: 毫秒
         */
        public Builder forNativeAdSourcesByStrategy(String strategyGroupName, long timeoutMilliseconds) {
            // Networks come from the named strategy through AdSourceStrategy, which receives this
            // parameter builder directly and adds to it.
            AdSourceStrategy.forNativeAdByStrategy(mLoaderParameterBuilder, strategyGroupName, timeoutMilliseconds);
            return this;
        }

        /**
         * Same as the two-argument form with the 15-second default.
         */
        public Builder forNativeAdSourcesByStrategy(String strategyGroupName) {
            AdSourceStrategy.forNativeAdByStrategy(mLoaderParameterBuilder, strategyGroupName, DEFAULT_TIME_OUT);
            return this;
        }

        /**
         * Add MyTarget
         */
        public Builder forMyTarget(int slotId) {
            return forMyTarget(slotId, DEFAULT_TIME_OUT);
        }

        public Builder forMyTarget(int slotId, long timeoutDuration) {
            return forMyTarget(slotId, timeoutDuration, -1);
        }

        /**
         * Same pattern as the other networks: slot id, timeout and weight go into the extras.
         */
        public Builder forMyTarget(int slotId, long timeoutDuration, float weight) {
            Map<String, Object> mExtras = new HashMap<>();
            mExtras.put("my_target_slot_id", slotId);
            mExtras.put("my_target_timeout_duration", timeoutDuration);
            mExtras.put("network_weight", weight);
            mLoaderParameterBuilder.addNativeNetwork(new NativeNetwork(CustomEventType.MY_TARGET_NATIVE, weight, mExtras));
            return this;
        }

        public Builder forUnionRecommendAd(final int unionEntryId, final int unionSubType, final int position) {
            return forUnionRecommendAd(unionEntryId, unionSubType, position, DEFAULT_TIME_OUT);
        }

        public Builder forUnionRecommendAd(final int unionEntryId, final int unionSubType, final int position, final long timeoutDuration) {
            return forUnionRecommendAd(unionEntryId, unionSubType, position, timeoutDuration, -1);
        }

        /**
         * Same keys as forUnionAd, tagged UNION_RECOMMEND_NATIVE.
         */
        public Builder forUnionRecommendAd(final int unionEntryId, final int unionSubType, final int position, final long timeoutDuration, float weight) {
            Map<String, Object> mExtras = new HashMap<>();
            mExtras.put("union_entry_id", unionEntryId);
            mExtras.put("union_subtype", unionSubType);
            mExtras.put("union_position", position);
            mExtras.put("union_timeout_duration", timeoutDuration);
            mExtras.put("network_weight", weight);
            mLoaderParameterBuilder.addNativeNetwork(new NativeNetwork(CustomEventType.UNION_RECOMMEND_NATIVE, weight, mExtras));
            return this;
        }

        public Builder forAppLovinAd(final String placementId) {
            return forAppLovinAd(placementId, DEFAULT_TIME_OUT);
        }

        public Builder forAppLovinAd(final String placementId, final long timeoutDuration) {
            return forAppLovinAd(placementId, timeoutDuration, -1);
        }

        /**
         * Placement id, timeout and weight go into the extras under AppLovin-specific keys.
         */
        public Builder forAppLovinAd(final String placementId, final long timeoutDuration, float weight) {
            Map<String, Object> mExtras = new HashMap<>();
            mExtras.put("app_lovin_placement_id", placementId);
            mExtras.put("app_lovin_timeout_duration", timeoutDuration);
            mExtras.put("network_weight", weight);
            mLoaderParameterBuilder.addNativeNetwork(new NativeNetwork(CustomEventType.APP_LOVIN_NATIVE, weight, mExtras));
            return this;
        }

        /**
         * Returns the builder's own parameter builder, not a copy, so changes made through it show
         * up in the next build.
         */
        public AdLoaderParameters.Builder getParametersBuilder() {
            return mLoaderParameterBuilder;
        }

        /**
         * Sets the options used by the loader. The constructor's defaults enable banner and icon
         * preparation.
         */
        public Builder withNativeAdOptions(NativeAdOptions options) {
            mLoaderParameterBuilder.setNativeAdOptions(options);
            return this;
        }

        /**
         * Each call builds parameters from the builder's current state and creates a new manager,
         * so loaders from separate build calls never share one.
         */
        public RenderNativeAdLoader build() {
            return new RenderNativeAdLoader(new RenderNativeAdLoaderMgr(mContext, mLoaderParameterBuilder.build()));
        }
    }
}
