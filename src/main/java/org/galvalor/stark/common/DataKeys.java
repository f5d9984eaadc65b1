/*
 * Defines the string keys for the extras maps that NativeNetwork entries carry. AdSourceStrategy
 * fills each map with an id key, a timeout key and NETWORK_WEIGHT for its network. Because several
 * keys go into one map, every value here must stay distinct, or one extra would overwrite another.
 */
package org.galvalor.stark.common;

public class DataKeys {

    public static final String AD_NUM = "ad_num";

    /**
     * AdSourceStrategy stores an AdmobNative.AdmobNativeType enum under this key, not a string.
     */
    public static final String ADMOB_NATIVE_TYPE = "admob_native_type";
    public static final String ADMOB_UNIT_ID = "admob_unit_id";

    public static final String APP_LOVIN_PLACEMENT_ID = "app_lovin_placement_id";
    public static final String KEY_APP_LOVIN_TIMEOUT_DURATION = "app_lovin_timeout_duration";

    /**
     * Like every timeout key written by AdSourceStrategy, its value is the caller's timeout boxed
     * as a Long.
     */
    public static final String KEY_ADMOB_TIMEOUT_DURATION = "admob_timeout_duration";

    public static final String START_APP_UNIT_TAG = "start_app_unit_tag";
    public static final String KEY_START_APP_TIMEOUT_DURATION = "start_app_timeout_duration";

    public static final String FB_PLACEMENT_ID = "fb_placement_id";
    public static final String KEY_FACEBOOK_TIMEOUT_DURATION = "facebook_timeout_duration";

    /**
     * Holds an Integer parsed from the strategy. FB_PLACEMENT_ID, APP_LOVIN_PLACEMENT_ID and
     * ADMOB_UNIT_ID hold the trimmed id string instead.
     */
    public static final String MY_TARGET_SLOT_ID = "my_target_slot_id";
    public static final String KEY_MY_TARGET_TIMEOUT_DURATION = "my_target_timeout_duration";

    /**
     * UNION_ENTRY_ID, UNION_SUBTYPE and UNION_POSITION hold Integers parsed from a
     * hyphen-separated union id. When the subtype or position is absent, it defaults to 1 or 0.
     */
    public static final String UNION_ENTRY_ID = "union_entry_id";
    /**
     * 聚合广告位Id subType
     */
    public static final String UNION_SUBTYPE = "union_subtype";
    /**
     * 聚合广告位置
     */
    public static final String UNION_POSITION = "union_position";
    public static final String KEY_UNION_TIMEOUT_DURATION = "union_timeout_duration";
    /**
     * 下载url
     */
    public static final String UNION_DOWNLOAD_URL = "union_download_url";
    /**
     * 推荐位的唯一标识
     */
    public static final String UNION_ADID = "union_adid";
    /**
     * 广告显示的url
     */
    public static final String UNION_IMPRESSION_URL = "union_impression_url";
    /**
     * 广告点击的url
     */
    public static final String UNION_CLICK_URL = "union_click_url";
    /**
     * 应用包名
     */
    public static final String UNION_PACKAGE_NAME = "union_package_name";
    /**
     * 广告点击之后的action类型
     */
    public static final String UNION_ACTION_TYPE = "union_action_type";

    /**
     * 联合推荐类型id
     */
    public static final String UNION_RECOMMEND_CATEGORY_ID = "union_recommend_category_id";

    /**
     * 是否开启分类下的强制匹配模式
     */
    public static final String UNION_RECOMMEND_FORCE_MATCH_CATEGORY = "union_recommend_force_match_category";

    public static final String STORE_FOR_AD = "storeForAd";
    public static final String ADVERTISER_FOR_AD = "advertiserForAd";
    public static final String SOCIAL_CONTEXT_FOR_AD = "socialContextForAd";


    /***
     * 默认的权重都设置为 -1
     */
    public static final String NETWORK_WEIGHT = "network_weight";

    /**
     * 原生广告过期时间
     */
    public static final String KEY_NATIVE_EXPIRE_TIME = "key_native_expire_time";

    public static final String AD_UNIT_ID = "ad_unit_id";
    public static final String AD_PREPARE_BANNER = "ad_prepare_image";
    public static final String AD_PREPARE_ICON = "ad_prepare_icon";
}
