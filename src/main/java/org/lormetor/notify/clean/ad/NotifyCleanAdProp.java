/*
 * Reads the notify_clean_ads.prop settings through BasicProp and applies a default when a key is
 * missing. One instance is shared through getInstance. reload swaps in a newly built instance, so
 * later getInstance calls see updated values, while code holding the old reference keeps the old
 * ones. The two stark timing getters convert seconds to milliseconds here, but getIntervalSeconds
 * returns seconds and its caller multiplies.
 */
package org.lormetor.notify.clean.ad;

import android.content.Context;
import android.text.TextUtils;

import org.obvabex.common.env.BasicProp;
import org.galvalor.deva.DefaultValueProp;

/**
 * notify_clean_ads.prop 广告相关配置
 */
public class NotifyCleanAdProp extends BasicProp {
    public static final String PROP_FILE = "notify_clean_ads.prop";
    private static final boolean DEBUG = false;
    private static final String TAG = "NotifyCleanAdProp";
    private Context mContext;
    private static volatile NotifyCleanAdProp mInstance;

    private static final String STARK_AD_SOURCE_STRATEGY = "notify.clean.ad.sources.strategy";
    private static final String STARK_BEST_WAITING_TIME = "stark.best.waiting.second";
    private static final String STARK_REQUEST_TYPE = "stark.request.type";
    private static final String STARK_AD_RESOURCE_TIMEOUT = "stark.ad_resource.timeout.second";

    private static final String INTERVAL_SECONDS = "interval_seconds";
    private static final String BOOST_NOTIFICATION_THRESHHOLD = "boost_notification_threshhold";
    private static final String ENABLE = "enable";

    private NotifyCleanAdProp(Context c) {
        super(c, PROP_FILE);
        this.mContext = c.getApplicationContext();
    }

    public static NotifyCleanAdProp getInstance(Context c) {
        if (mInstance == null) {
            synchronized (NotifyCleanAdProp.class) {
                if (mInstance == null) {
                    mInstance = new NotifyCleanAdProp(c
                            .getApplicationContext());
                }
            }
        }
        return mInstance;
    }

    /**
     * Unlike getInstance, this always builds a new instance, replacing any existing one.
     */
    public static void reload(Context context) {
        synchronized (NotifyCleanAdProp.class) {
            mInstance = new NotifyCleanAdProp(context.getApplicationContext());
        }
    }

    private String getString(String key, String defaultValue) {
        String value = get(key);
        // A null or empty value counts as missing, so the default is used.
        if (TextUtils.isEmpty(value)) {
            value = defaultValue;
        }
        return value;
    }

    public boolean isEnable() {
        // Only the exact value 1 enables; a missing key defaults to 1, so ads are enabled unless
        // the file says otherwise.
        int enable = getInt(ENABLE, 1);
        return enable == 1;
    }

    /**
     * 获取最小加载间隔（秒）
     */
    public long getIntervalSeconds() {
        // The default is 3600 seconds, one hour between load attempts.
        long interval = getLong(INTERVAL_SECONDS, 60 * 60);
        return interval;
    }

    /**
     * 获取通知栏清理广告触发的内存占比阈值 (0.0 ~ 1.0f)
     */
    public float getNotifyThreshhold() {
        float threshhold = getFloat(BOOST_NOTIFICATION_THRESHHOLD, 0.75f);
        return threshhold;
    }

    /**
     * 是否并发请求广告源
     */
    public boolean isStarkParallelRequest() {
        // Any value other than 1, including the default 0, means sequential requests.
        int requestType = getInt(STARK_REQUEST_TYPE, 0);
        return requestType == 1;
    }

    /**
     * 请求广告源策略请求多个广告源，并等待的最优广告（毫秒）
     */
    public long getStarkBestWaitingTime() {
        long waitingTime = getLong(STARK_BEST_WAITING_TIME, 5L);
        // Example: the default 5 becomes 5000 ms.
        return waitingTime * 1000;
    }

    /**
     * 请求广告时，一个广告源超时时间（毫秒）
     */
    public long getStarkAdResourceTimeout() {
        long timeout = getLong(STARK_AD_RESOURCE_TIMEOUT, 20L);
        // The default 20 becomes 20000 ms per ad source.
        return timeout * 1000;
    }


    /**
     * 得到通知栏清理的广告源
     */
    public String getAdSourceNotifyClean() {
        // When the prop file lacks the key, the value under the same key in DefaultValueProp is
        // used.
        String adSources = getString(STARK_AD_SOURCE_STRATEGY,
                DefaultValueProp.getInstance(mContext).get(STARK_AD_SOURCE_STRATEGY));
        return adSources;
    }
}
