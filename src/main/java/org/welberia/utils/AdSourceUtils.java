/*
 * Maps ad network event types to short source tags and to statistics events. The custom-click
 * check looks up a type's tag in a comma-terminated list. The two logging methods add a
 * per-network code to the logger's base code and send the sum through AppExit's logger; they do
 * nothing when no logger is set.
 */
package org.welberia.utils;

import android.content.Context;
import android.text.TextUtils;

import org.welberia.appexit.out.AppExit;
import org.welberia.appexit.out.ILogger;
import org.galvalor.stark.nativeads.CustomEventType;

public class AdSourceUtils {

    /*************************************************
     * 参数说明：
     * customClickAdSources：英文逗号结尾的广告源标签列表（an、ab、ta、al、un），
     * 例如，an,ab,
     *************************************************/
    public static boolean isSupportCustomClickAdSource(String customClickAdSources, CustomEventType currentEventType) {
        // An empty list, a null type or UNKNOWN always gives false before any tag is looked up.
        if (TextUtils.isEmpty(customClickAdSources) || currentEventType == null || currentEventType == CustomEventType.UNKNOWN) {
            return false;
        }
        // Types without a case keep "unknow", so they match only if that exact text appears in the
        // list.
        String extraKey = "unknow";
        switch (currentEventType) {
            case FACEBOOK_NATIVE:
                extraKey = "an";
                break;
            case ADMOB_NATIVE:
                extraKey = "ab";
                break;
            case MY_TARGET_NATIVE:
                extraKey = "ta";
                break;
            case APP_LOVIN_NATIVE:
                extraKey = "al";
                break;
            case UNION_OFFER:
            case UNION_RECOMMEND_NATIVE:
            case FAMILY_APP_UNION:
                extraKey = "un";
                break;
        }
        // The trailing comma is appended because every tag in the list ends with one; for example
        // ADMOB_NATIVE becomes "ab,", which is found in "an,ab,", so the result is true.
        extraKey = extraKey + ",";
        if (customClickAdSources.contains(extraKey)) {
            return true;
        }
        return false;
    }

    public static boolean isAdmobSource(CustomEventType currentEventType) {
        return currentEventType == CustomEventType.ADMOB_NATIVE;
    }


    public static void statisticsNativeEventLog(Context context, CustomEventType currentEventType, int facebookEventCode, int admobEventCode, int myTargetCode, int appLovinCode) {
        ILogger logger = AppExit.getLogger();
        if (logger != null) {
            // For example, a base code of 100 gives 108, and a Facebook code of 3 logs event 111.
            int baseNumber = logger.getStatisticBaseCode() + 8;
            if (currentEventType == CustomEventType.FACEBOOK_NATIVE) {
                // A code of zero or less means "do not log" for that network; types not listed
                // here log nothing.
                if (facebookEventCode > 0) {
                    logger.logEvent(context, baseNumber + facebookEventCode);
                }
            } else if (currentEventType == CustomEventType.ADMOB_NATIVE) {
                if (admobEventCode > 0) {
                    logger.logEvent(context, baseNumber + admobEventCode);
                }
            } else if (currentEventType == CustomEventType.MY_TARGET_NATIVE) {
                if (myTargetCode > 0) {
                    logger.logEvent(context, baseNumber + myTargetCode);
                }
            } else if (currentEventType == CustomEventType.APP_LOVIN_NATIVE) {
                if (appLovinCode > 0) {
                    logger.logEvent(context, baseNumber + appLovinCode);
                }
            }
        }
    }

    /**
     * Same arithmetic as the native version, but for the interstitial CustomEventType, and only
     * the Facebook and AdMob types are handled.
     */
    public static void statisticsInterstitialEventLog(Context context, org.galvalor.stark.interstitial.CustomEventType currentEventType, int facebookEventCode, int admobEventCode) {
        ILogger logger = AppExit.getLogger();
        if (logger != null) {
            int baseNumber = logger.getStatisticBaseCode() + 8;
            if (currentEventType == org.galvalor.stark.interstitial.CustomEventType.FACEBOOK_INTERSTITIAL) {
                if (facebookEventCode > 0) {
                    logger.logEvent(context, baseNumber + facebookEventCode);
                }
            } else if (currentEventType == org.galvalor.stark.interstitial.CustomEventType.ADMOB_INTERSTITIAL) {
                if (admobEventCode > 0) {
                    logger.logEvent(context, baseNumber + admobEventCode);
                }
            }
        }
    }
}
