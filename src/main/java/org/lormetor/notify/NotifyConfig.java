/*
 * Build constants: version strings and the DEBUG switch read by NotifyAdsLocker and NotifyHelper.
 */
package org.lormetor.notify;

public class NotifyConfig {

    public static final String VERSION = "1.0.6";
    public static final String VERSION_CODE = "6";

    public static final boolean DEBUG = false;

}
