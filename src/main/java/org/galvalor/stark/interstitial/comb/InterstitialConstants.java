/*
 * Short codes that make up ad strategy entries such as an0:id: a source prefix followed by a type
 * flag, "0" for self-rendered native ads and "1" for real interstitials. InterstitialLoader cuts
 * each entry's prefix at the flag and compares it with these source codes.
 */
package org.galvalor.stark.interstitial.comb;

/**
 * 广告源常量
 */

public class InterstitialConstants {
    public static final String ADMOB = "ab";
    public static final String ADMOB_NATIVE = "ab0";
    public static final String ADMOB_REAL = "ab1";


    public static final String FACEBOOK_AN = "an";
    public static final String FACEBOOK_AN_HIGH = "han";
    public static final String FACEBOOK_NATIVE = "an0";
    public static final String FACEBOOK_REAL = "an1";

    public static final String STARTAPP = "sa";

    public static final String APP_LOVIN = "al";


    public static final String UNION = "un";

    public static final String MY_TARGET = "ta";
    public static final String MY_TARGET_NATIVE = "ta0";

    public static final String NATIVE_INTERSTITIAL = "0";
    public static final String REAL_INTERSTITIAL = "1";

    public static final String FAMILY_APP_RECOMMEND = "unr";

}
