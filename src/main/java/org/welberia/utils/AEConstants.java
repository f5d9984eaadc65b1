/*
 * Integer codes 1 to 4 for click-area modes, plus a PACKAGE_NAME key string.
 */
package org.welberia.utils;

public class AEConstants {
    public final static int CAN_TOTAL_CLICK = 1;
    public final static int CAN_TOP_CLICK = 2;
    public final static int CAN_MIDDLE_CLICK = 3;
    public final static int CAN_TOP_MIDDLE_CLICK = 4;

    public final static String PACKAGE_NAME = "PACKAGE_NAME";
}
