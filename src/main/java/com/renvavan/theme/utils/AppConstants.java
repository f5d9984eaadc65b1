/*
 * Shared app constants: a service notification ID and a custom intent action string.
 */
package com.renvavan.theme.utils;

public class AppConstants {

    public static final int NOTIFY_ID_SERVICE = 0x186AA;

    public static final String ACTION_OPEN_GP = "com.tshare.intent.action.open_gp";
}
