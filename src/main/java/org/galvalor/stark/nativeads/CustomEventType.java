/*
 * Lists the ad sources, each pairing a string key with the fully qualified adapter class name that
 * the dispatcher loads by reflection.
 */
package org.galvalor.stark.nativeads;

public enum CustomEventType {

    FACEBOOK_NATIVE("facebook_native", "org.galvalor.stark.nativeads.adapter.FacebookNative"),
    ADMOB_NATIVE("admob_native", "org.galvalor.stark.nativeads.adapter.AdmobNative"),
    UNION_OFFER("union_offer", "org.galvalor.stark.nativeads.adapter.UnionNative"),
    FAMILY_APP_UNION("family_app_union", "org.galvalor.stark.nativeads.adapter.FamilyAppUnionNative"),
    FAMILY_APP_RECOMMEND("family_app_recommend", "org.galvalor.stark.nativeads.adapter.FamilyRecommendUnionNative"),
    MY_TARGET_NATIVE("my_target_native", "org.galvalor.stark.nativeads.adapter.MyTargetNative"),
    APP_LOVIN_NATIVE("app_lovin_native", "org.galvalor.stark.nativeads.adapter.AppLovinNative"),
    UNION_RECOMMEND_NATIVE("union_rc_native", "org.galvalor.stark.nativeads.adapter.UnionRecommendNative"),
    UNKNOWN("", "");


    public String mKey;
    /**
     * Package-private; CustomEventNativeDispatcher reads it to pick the adapter class.
     */
    String mClassName;

    CustomEventType(String key, String className) {
        mKey = key;
        mClassName = className;
    }

    /**
     * Only the four union-type sources return true; every other source, including UNKNOWN, returns
     * false.
     */
    public boolean isUnionAd() {
        return this == UNION_OFFER || this == FAMILY_APP_RECOMMEND || this == FAMILY_APP_UNION || this == UNION_RECOMMEND_NATIVE;
    }
}
