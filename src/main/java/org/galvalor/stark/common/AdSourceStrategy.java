/*
 * Turns a comma-separated strategy string into NativeNetwork entries handed to an
 * AdLoaderParameters.Builder, one per well-formed entry and in the order the entries appear. For
 * example, "ab:unit1,un:12-3" yields an ADMOB_NATIVE network for unit1, then a UNION_OFFER network
 * with entry 12, subtype 3 and position 0. The tag of each entry, lowercased and trimmed, chooses
 * the CustomEventType and the DataKeys extras. Every entry also gets the caller's timeout and a
 * weight of -1. Malformed or unknown entries are skipped without stopping the rest.
 */
package org.galvalor.stark.common;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.galvalor.stark.nativeads.AdLoaderParameters;
import org.galvalor.stark.nativeads.CustomEventType;
import org.galvalor.stark.nativeads.NativeNetwork;
import org.galvalor.stark.nativeads.adapter.AdmobNative;

public class AdSourceStrategy {
    private static final String TAG = AdSourceStrategy.class.getSimpleName();
    private static final boolean DEBUG = false;

    /**
     * Entries are split on commas, and each entry on the colon into tag and id. Union ids are
     * split further on hyphens, so neither an id nor a union number can contain its own separator.
     */
    private static final String TAG_AD_SOURCES_SPLIT = ",";
    private static final String TAG_AD_SOURCE_ID_SPLIT = ":";
    private static final String TAG_AD_SOURCE_UNION_SPLIT = "-";


    /**
     * A null or empty strategy leaves the builder untouched. Otherwise each parsed entry is passed
     * to the builder's addNativeNetwork.
     */
    public static void forNativeAdByStrategy(AdLoaderParameters.Builder loaderParameterBuilder,
                                             String adSourceStrategy
            , long timeout) {
        if (!TextUtils.isEmpty(adSourceStrategy)) {
            parseSourceStrategy(loaderParameterBuilder, adSourceStrategy, timeout);
        }
    }

    /**
     * @param loaderParameterBuilder 加载的封装
     * @param adSourceStrategy       该位置的策略
     */
    private static void parseSourceStrategy(AdLoaderParameters.Builder loaderParameterBuilder,
                                            String adSourceStrategy,
                                            long timeout) {
        if (TextUtils.isEmpty(adSourceStrategy)) return;

        String[] adSourcesArray = adSourceStrategy.split(TAG_AD_SOURCES_SPLIT);
        if (adSourcesArray != null && adSourcesArray.length > 0) {
            int size = adSourcesArray.length;

            for (int i = 0; i < size; i++) {
                String adSource = adSourcesArray[i];

                if (TextUtils.isEmpty(adSource)) continue;

                // An entry must split into exactly two parts. "ab:x:y" gives three parts and "ab:"
                // gives one, because String.split drops the trailing empty string, so both are
                // dropped whole.
                String[] adSourceDataArray = adSource.split(TAG_AD_SOURCE_ID_SPLIT);
                if (adSourceDataArray != null && adSourceDataArray.length == 2) {
                    String adSourceTAG = adSourceDataArray[0];
                    String adIdData = adSourceDataArray[1];
                    if (TextUtils.isEmpty(adSourceTAG) || TextUtils.isEmpty(adIdData)) continue;
                    // The tag is lowercased, and both parts are trimmed, so "AB : u1" matches
                    // ADMOB with id "u1". A whitespace-only tag passes the empty check but trims
                    // to "" and matches no branch, the same as any unknown tag.
                    adSourceTAG = adSourceTAG.toLowerCase().trim();
                    adIdData = adIdData.trim();
                    if (AdSourceConstants.FACEBOOK.equals(adSourceTAG)) {
                        // The timeout is boxed as a Long and the weight as an Integer. The
                        // NativeNetwork itself gets weight -1f.
                        Map<String, Object> mExntras = new HashMap<>();
                        mExntras.put(DataKeys.FB_PLACEMENT_ID, adIdData);
                        mExntras.put(DataKeys.KEY_FACEBOOK_TIMEOUT_DURATION, timeout);
                        mExntras.put(DataKeys.NETWORK_WEIGHT, -1);
                        loaderParameterBuilder.addNativeNetwork(
                                new NativeNetwork(CustomEventType.FACEBOOK_NATIVE, -1f, mExntras));

                    } else if (AdSourceConstants.ADMOB.equals(adSourceTAG)) {
                        addAdmobNative(loaderParameterBuilder, adIdData, timeout, AdmobNative.AdmobNativeType.ALL);
                    } else if (AdSourceConstants.ADMOB_CONTENT.equals(adSourceTAG)) {
                        addAdmobNative(loaderParameterBuilder, adIdData, timeout,
                                AdmobNative.AdmobNativeType.CONTENT_AD);
                    } else if (AdSourceConstants.ADMOB_INSTALL_APP.equals(adSourceTAG)) {
                        addAdmobNative(loaderParameterBuilder, adIdData, timeout,
                                AdmobNative.AdmobNativeType.INSTALL_AD);
                    } else if (AdSourceConstants.UNION.equals(adSourceTAG)
                            || AdSourceConstants.UNION_RECOMMEND.equals(adSourceTAG)
                            || AdSourceConstants.FAMILY_APP_RECOMMEND.equals(adSourceTAG)) {
                        // Union ids take the form entryId[-subtype[-position]]. "12" gives 12, 1,
                        // 0 and "12-3-2" gives 12, 3, 2, and fields after the third are ignored.
                        // Because the hyphen is the separator, a negative number cannot be
                        // written: "-5" yields an empty first field that fails to parse.
                        String[] unionDataArray = adIdData.split(TAG_AD_SOURCE_UNION_SPLIT);
                        if (unionDataArray != null && unionDataArray.length > 0) {
                            // Any parse failure, including spaces around a field such as "12 - 3",
                            // is caught here and skips only this entry.
                            try {
                                int entryId = Integer.valueOf(unionDataArray[0]);
                                int subtype = 1;
                                if (unionDataArray.length > 1) {
                                    subtype = Integer.valueOf(unionDataArray[1]);
                                }
                                int pos = 0;
                                if (unionDataArray.length > 2) {
                                    pos = Integer.valueOf(unionDataArray[2]);
                                }
                                Map<String, Object> mExntras = new HashMap<>();
                                mExntras.put(DataKeys.UNION_ENTRY_ID, entryId);
                                mExntras.put(DataKeys.UNION_SUBTYPE, subtype);
                                mExntras.put(DataKeys.UNION_POSITION, pos);
                                mExntras.put(DataKeys.KEY_UNION_TIMEOUT_DURATION, timeout);
                                mExntras.put(DataKeys.NETWORK_WEIGHT, -1);
                                NativeNetwork nativeNetwork;
                                // UNION becomes UNION_OFFER. The two recommend tags share
                                // UNION_RECOMMEND_NATIVE with identical extras, so the tag that
                                // was used is not kept.
                                if (AdSourceConstants.UNION.equals(adSourceTAG)) {
                                    nativeNetwork = new NativeNetwork(CustomEventType.UNION_OFFER, -1f,
                                            mExntras);
                                } else {
                                    nativeNetwork = new NativeNetwork(CustomEventType.UNION_RECOMMEND_NATIVE, -1f,
                                            mExntras);
                                }
                                loaderParameterBuilder.addNativeNetwork(nativeNetwork);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else if (AdSourceConstants.MY_TARGET.equals(adSourceTAG)) {
                        // A non-numeric slot id skips only this entry. Later entries are still
                        // parsed.
                        int myTargetSlotId;
                        try {
                            myTargetSlotId = Integer.valueOf(adIdData);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                            continue;
                        }
                        // The slot id is stored as an Integer. The FACEBOOK and APP_LOVIN branches
                        // store the trimmed id string instead.
                        Map<String, Object> mExntras = new HashMap<>();
                        mExntras.put(DataKeys.MY_TARGET_SLOT_ID, myTargetSlotId);
                        mExntras.put(DataKeys.KEY_MY_TARGET_TIMEOUT_DURATION, timeout);
                        mExntras.put(DataKeys.NETWORK_WEIGHT, -1);
                        loaderParameterBuilder.addNativeNetwork(
                                new NativeNetwork(CustomEventType.MY_TARGET_NATIVE, -1f, mExntras));
                    } else if (AdSourceConstants.APP_LOVIN.equals(adSourceTAG)) {
                        Map<String, Object> mExntras = new HashMap<>();
                        mExntras.put(DataKeys.APP_LOVIN_PLACEMENT_ID, adIdData);
                        mExntras.put(DataKeys.KEY_APP_LOVIN_TIMEOUT_DURATION, timeout);
                        mExntras.put(DataKeys.NETWORK_WEIGHT, -1);
                        loaderParameterBuilder.addNativeNetwork(
                                new NativeNetwork(CustomEventType.APP_LOVIN_NATIVE, -1f, mExntras));
                    }
                }
            }
        }
    }

    /**
     * Shared by the three ADMOB tags. Each one gets CustomEventType.ADMOB_NATIVE, so only the
     * ADMOB_NATIVE_TYPE extra (ALL, CONTENT_AD or INSTALL_AD) tells them apart in the resulting
     * NativeNetwork.
     */
    private static void addAdmobNative(AdLoaderParameters.Builder loaderParameterBuilder,
                                       String adId, long timeout, AdmobNative.AdmobNativeType admobNativeType) {
        Map<String, Object> mExntras = new HashMap<>();
        mExntras.put(DataKeys.ADMOB_UNIT_ID, adId);
        mExntras.put(DataKeys.KEY_ADMOB_TIMEOUT_DURATION, timeout);
        mExntras.put(DataKeys.NETWORK_WEIGHT, -1);
        mExntras.put(DataKeys.ADMOB_NATIVE_TYPE, admobNativeType);
        loaderParameterBuilder.addNativeNetwork(
                new NativeNetwork(CustomEventType.ADMOB_NATIVE, -1f, mExntras));
    }
}
