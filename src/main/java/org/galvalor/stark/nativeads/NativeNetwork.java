/*
 * Holds one ad network's loading configuration: its CustomEventType, a weight, a timeout, options
 * and a map of network-specific extras. NativeAdsManager's builder sets the type, weight and
 * extras through the constructor, and getters expose them to readers.
 */
package org.galvalor.stark.nativeads;

import java.util.HashMap;
import java.util.Map;

public class NativeNetwork {

    private static final String TAG = "NativeBundle";
    private static final boolean DEBUG = false;

    private long mTimeoutTime;
    private CustomEventType mCustomEventType;
    // 各家平台的广告参数
    private Map<String, Object> mExtras = new HashMap<>();
    private float mWeight;//网络权重
    /**
     * Starts as a default-built options object, so getNativeAdOptions returns null only if
     * setNativeAdOptions is later called with null.
     */
    private NativeAdOptions mNativeAdOptions = new NativeAdOptions.Builder().build();

    public NativeNetwork() {
    }

    public NativeNetwork(CustomEventType customEventType, float weight, Map<String, Object> extra) {
        this(customEventType, weight, extra, null);
    }

    public NativeNetwork(CustomEventType customEventType, float weight, Map<String, Object> extra, NativeAdOptions nativeAdOptions) {
        mCustomEventType = customEventType;
        mExtras.clear();
        // Copies the caller's entries into this object's own map, so later changes to the caller's
        // map do not reach it. A null map makes putAll throw NullPointerException.
        mExtras.putAll(extra);
        setWeight(weight);
        // keep the default options when none are given
        if (nativeAdOptions != null) {
            mNativeAdOptions = nativeAdOptions;
        }
    }

    /**
     * 各个平台的特殊处理的参数
     */
    public void setNativeAdOptions(NativeAdOptions nativeAdOptions) {
        this.mNativeAdOptions = nativeAdOptions;
    }

    public NativeAdOptions getNativeAdOptions() {
        return mNativeAdOptions;
    }

    public void setTimeout(long timeout) {
        this.mTimeoutTime = timeout;
    }

    public long getTimeout() {
        return mTimeoutTime;
    }

    public void setWeight(float weight) {
        this.mWeight = weight;
    }

    public float getWeight() {
        return mWeight;
    }

    public void setCustomEventType(CustomEventType customEventType) {
        this.mCustomEventType = customEventType;
    }

    public void setExtras(Map<String, Object> extras) {
        mExtras.clear();
        mExtras.putAll(extras);
    }

    public void addExtra(String key, Object value) {
        mExtras.put(key, value);
    }

    public CustomEventType getCustomEventType() {
        return mCustomEventType;
    }

    public Map<String, Object> getExtras() {
        // Returns the internal map itself, so callers that modify it change this network's extras
        // directly.
        return mExtras;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
