/*
 * Lowercase tags that AdSourceStrategy compares with each strategy entry's lowercased tag, so any
 * tag added here must itself be lowercase to ever match.
 */
package org.galvalor.stark.common;

public class AdSourceConstants {

    public static final String FACEBOOK = "an";
    public static final String MY_TARGET = "ta";
    public static final String FAMILY_APP_RECOMMEND = "unr";
    public static final String APP_LOVIN = "al";
    public static final String ADMOB = "ab";
    public static final String ADMOB_CONTENT = "abc";
    public static final String ADMOB_INSTALL_APP = "aba";
    public static final String UNION = "un";
    public static final String UNION_RECOMMEND = "unc";
}
