/*
 * Builds a native ad loader from a list of ad networks, each added through a for* method as a
 * NativeNetwork carrying its event type, a weight and a map of string-keyed parameters. The
 * entries collect in an AdLoaderParameters.Builder; build turns them into parameters and wraps
 * them in a SingleNativeAdLoaderDispatcher. Shorter overloads fill in DEFAULT_TIME_OUT and a
 * weight of -1.0F, and the loader's own methods only forward to the dispatcher.
 */
package org.galvalor.stark.nativeads;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import org.galvalor.stark.common.AdSourceStrategy;
import org.galvalor.stark.nativeads.Listener.NativeAdListener;
import org.galvalor.stark.nativeads.adapter.AdmobNative;

/**
 * Loads native ads from the configured ad networks through a {@link SingleNativeAdLoaderDispatcher}.
 */
public class NativeAdLoader {


    /**
     * The loader's only state; loadAd, setNativeAdListener, isLoading and destroy all forward to
     * it.
     */
    private SingleNativeAdLoaderDispatcher mNativeAdLoaderDispatcher;

    /**
     * Package-private, so code outside this package obtains a loader only through Builder.build.
     */
    NativeAdLoader(SingleNativeAdLoaderDispatcher dispatcher) {
        mNativeAdLoaderDispatcher = dispatcher;
    }

    /**
     * Requests a native ad from the specified ad units.
     */
    public void loadAd() {
        mNativeAdLoaderDispatcher.loadAd();
    }

    /**
     * Sets the {@link NativeAdListener} for this NativeAdloader.
     *
     * @param mainListener - The NativeAdListener to be notified of the current status.
     */
    public void setNativeAdListener(NativeAdListener mainListener) {
        mNativeAdLoaderDispatcher.setNativeAdListener(mainListener);
    }

    public boolean isLoading() {
        return mNativeAdLoaderDispatcher.isLoading();
    }

    /**
     * A utility method to completely clear references used by a {@link NativeAdLoader}.
     */
    public void destroy() {
        mNativeAdLoaderDispatcher.destroy();
    }

    /**
     * A utility class to build a {@link NativeAdLoader}
     */
    public static class Builder {

        /**
         * 15 * 1000 = 15000, the timeout used by every overload that takes none.
         */
        private static final long DEFAULT_TIME_OUT = 15 * 1000;

        protected Context mContext;
        protected AdLoaderParameters.Builder mLoaderParameterBuilder;

        /**
         * The context is stored as given; unitId seeds the parameter builder that every for*
         * method adds to.
         */
        public Builder(Context context, int unitId) {
            mContext = context;
            mLoaderParameterBuilder = new AdLoaderParameters.Builder(unitId);
        }

        /**
         * Chains down as forFacebookNativeAd(id) to (id, 15000) to (id, 15000, -1.0F), so the
         * three-argument form does the work.
         */
        public Builder forFacebookNativeAd(String placementId) {
            return forFacebookNativeAd(placementId, DEFAULT_TIME_OUT);
        }

        public Builder forFacebookNativeAd(String placementId, long timeoutDuration) {
            return forFacebookNativeAd(placementId, timeoutDuration, -1.0F);
        }

        /**
         * The weight goes both into the map under network_weight and into the NativeNetwork
         * itself. Each call passes a new NativeNetwork to addNativeNetwork.
         */
        public Builder forFacebookNativeAd(String placementId, long timeoutDuration, float weight) {
            Map<String, Object> map = new HashMap<>();
            map.put("fb_placement_id", placementId);
            map.put("facebook_timeout_duration", timeoutDuration);
            map.put("network_weight", weight);

            mLoaderParameterBuilder.addNativeNetwork(new NativeNetwork(CustomEventType.FACEBOOK_NATIVE, weight, map));

            return this;
        }

        public Builder forAdmobNativeAd(String unitId) {
            return forAdmobNativeAd(unitId, DEFAULT_TIME_OUT);
        }

        public Builder forAdmobNativeAd(String unitId, long timeoutDuration) {
            // Without an explicit type, AdmobNativeType.ALL is used, together with weight -1.0F.
            return forAdmobNativeAd(unitId, timeoutDuration, -1.0F, AdmobNative.AdmobNativeType.ALL);
        }

        public Builder forAdmobNativeAd(String unitId, long timeoutDuration, AdmobNative.AdmobNativeType adType) {
            return forAdmobNativeAd(unitId, timeoutDuration, -1.0F, adType);
        }

        public Builder forAdmobNativeAd(String unitId, AdmobNative.AdmobNativeType adType) {
            return forAdmobNativeAd(unitId, DEFAULT_TIME_OUT, -1.0F, adType);
        }

        /**
         * Unlike the other networks, this map also carries the ad type enum under
         * admob_native_type.
         */
        public Builder forAdmobNativeAd(String unitId, long timeoutDuration, float weight, AdmobNative.AdmobNativeType adType) {
            Map<String, Object> map = new HashMap<>();
            map.put("admob_unit_id", unitId);
            map.put("admob_timeout_duration", timeoutDuration);
            map.put("network_weight", weight);
            map.put("admob_native_type", adType);
            mLoaderParameterBuilder.addNativeNetwork(new NativeNetwork(CustomEventType.ADMOB_NATIVE, weight, map));
            return this;
        }

        public Builder forUnionAd(int id, int subType, int maxSize) {
            return forUnionAd(id, subType, maxSize, DEFAULT_TIME_OUT);
        }

        public Builder forUnionAd(int id, int subType,
                                  int maxSize, long timeoutDuration) {
            return forUnionAd(id, subType, maxSize, timeoutDuration, -1.0F);
        }

        /**
         * maxSize is stored under the union_position key; the union-style methods below use these
         * same five keys.
         */
        public Builder forUnionAd(int id, int subtype, int maxSize, long timeout, float weight) {
            Map<String, Object> map = new HashMap<>();
            map.put("union_entry_id", id);
            map.put("union_subtype", subtype);
            map.put("union_position", maxSize);

            map.put("union_timeout_duration", timeout);
            map.put("network_weight", weight);

            mLoaderParameterBuilder.addNativeNetwork(new NativeNetwork(CustomEventType.UNION_OFFER, weight, map));
            return this;
        }

        // ======================================== 混合包推荐原生广告 ====================================
        public Builder forFamilyAppRecommendAd(int id, int subType, int maybeMaxSize) {
            return forFamilyAppRecommendAd(id, subType, maybeMaxSize, DEFAULT_TIME_OUT);
        }

        public Builder forFamilyAppRecommendAd(int id, int subType,
                                               int maybeMaxSize, long timeoutDuration) {
            return forFamilyAppRecommendAd(id, subType, maybeMaxSize, timeoutDuration, -1.0F);
        }

        /**
         * The map is built exactly as in forUnionAd; only the event type, FAMILY_APP_RECOMMEND,
         * tells the entries apart.
         */
        public Builder forFamilyAppRecommendAd(int id, int subtype, int maybeMaxSize, long timeout, float weight) {
            Map<String, Object> map = new HashMap<>();
            map.put("union_entry_id", id);
            map.put("union_subtype", subtype);
            map.put("union_position", maybeMaxSize);

            map.put("union_timeout_duration", timeout);
            map.put("network_weight", weight);

            mLoaderParameterBuilder.addNativeNetwork(new NativeNetwork(CustomEventType.FAMILY_APP_RECOMMEND, weight, map));
            return this;
        }

        // ======================================== 混合包原生广告 ====================================
        public Builder forFamilyAppAd(int id, int subType, int maybeMaxSize) {
            return forFamilyAppAd(id, subType, maybeMaxSize, DEFAULT_TIME_OUT);
        }

        public Builder forFamilyAppAd(int id, int subType,
                                      int maybeMaxSize, long timeoutDuration) {
            return forFamilyAppAd(id, subType, maybeMaxSize, timeoutDuration, -1.0F);
        }

        /**
         * Same map layout again, tagged FAMILY_APP_UNION.
         */
        public Builder forFamilyAppAd(int id, int subtype, int maybeMaxSize, long timeout, float weight) {
            Map<String, Object> map = new HashMap<>();
            map.put("union_entry_id", id);
            map.put("union_subtype", subtype);
            map.put("union_position", maybeMaxSize);
            map.put("union_timeout_duration", timeout);
            map.put("network_weight", weight);
            mLoaderParameterBuilder.addNativeNetwork(new NativeNetwork(CustomEventType.FAMILY_APP_UNION, weight, map));
            return this;
        }

        /**
         * Adds the ad sources described by the given strategy.
         *
         * @param adStrategy
         * @param timeout
         */
        public Builder forNativeAdSourcesByStrategy(String adStrategy, long timeout) {
            // The parameter builder itself is handed to AdSourceStrategy, together with the
            // strategy string and timeout, so what it adds sits alongside networks added by the
            // for* methods.
            AdSourceStrategy.forNativeAdByStrategy(mLoaderParameterBuilder, adStrategy, timeout);
            return this;
        }

        /**
         * Same as the two-argument form with the 15000 default timeout.
         */
        public Builder forNativeAdSourcesByStrategy(String adStrategy) {
            AdSourceStrategy.forNativeAdByStrategy(mLoaderParameterBuilder, adStrategy, DEFAULT_TIME_OUT);
            return this;
        }

        public Builder forMyTarget(int slotId) {
            return forMyTarget(slotId, DEFAULT_TIME_OUT);
        }

        public Builder forMyTarget(int slotId, long timeoutDuration) {
            return forMyTarget(slotId, timeoutDuration, -1.0F);
        }

        /**
         * The slot id is an int here, where most other networks take a String id.
         */
        public Builder forMyTarget(int slotId, long timeoutDuration, float weight) {
            Map<String, Object> map = new HashMap<>();
            map.put("my_target_slot_id", slotId);
            map.put("my_target_timeout_duration", timeoutDuration);
            map.put("network_weight", weight);
            mLoaderParameterBuilder.addNativeNetwork(new NativeNetwork(CustomEventType.MY_TARGET_NATIVE, weight, map));

            return this;
        }

        public Builder forUnionRecommendAd(int id, int subType, int maybeMaxSize) {
            return forUnionRecommendAd(id, subType, maybeMaxSize, DEFAULT_TIME_OUT);
        }

        public Builder forUnionRecommendAd(int id, int subType,
                                           int maybeMaxSize, long timeoutDuration) {
            return forUnionRecommendAd(id, subType, maybeMaxSize, timeoutDuration, -1.0F);
        }

        /**
         * Tagged UNION_RECOMMEND_NATIVE, with the same union_* keys as forUnionAd.
         */
        public Builder forUnionRecommendAd(int id, int subtype, int maybeMaxSize, long timeout, float weight) {
            Map<String, Object> map = new HashMap<>();
            map.put("union_entry_id", id);
            map.put("union_subtype", subtype);
            map.put("union_position", maybeMaxSize);
            map.put("union_timeout_duration", timeout);
            map.put("network_weight", weight);
            mLoaderParameterBuilder.addNativeNetwork(new NativeNetwork(CustomEventType.UNION_RECOMMEND_NATIVE, weight, map));
            return this;
        }

        public Builder forAppLovinAd(String placementId) {
            return forAppLovinAd(placementId, DEFAULT_TIME_OUT);
        }

        public Builder forAppLovinAd(String placementId, long timeoutDuration) {
            return forAppLovinAd(placementId, timeoutDuration, -1.0F);
        }

        /**
         * Follows the same pattern: placement id, timeout and network_weight keys, with the weight
         * also passed to the NativeNetwork.
         */
        public Builder forAppLovinAd(String placementId, long timeoutDuration, float weight) {
            Map<String, Object> map = new HashMap<>();
            map.put("app_lovin_placement_id", placementId);
            map.put("app_lovin_timeout_duration", timeoutDuration);
            map.put("network_weight", weight);
            mLoaderParameterBuilder.addNativeNetwork(new NativeNetwork(CustomEventType.APP_LOVIN_NATIVE, weight, map));

            return this;
        }

        /**
         * Exposes the live builder, so changes made through it apply to the next build.
         */
        public AdLoaderParameters.Builder getLoaderParameterBuilder() {
            return mLoaderParameterBuilder;
        }

        /**
         *
         * @param options origin set from client (can be null)
         */
        public Builder withNativeAdOptions(NativeAdOptions options) {
            mLoaderParameterBuilder.setNativeAdOptions(options);
            return this;
        }

        /**
         * Each call builds parameters from whatever has been added so far and creates a new
         * dispatcher and loader.
         */
        public NativeAdLoader build() {
            return new NativeAdLoader(new SingleNativeAdLoaderDispatcher(mContext, mLoaderParameterBuilder.build()));
        }
    }
}
