/*
 * Declares integer IDs for two banner ad placements as constants on an annotation type.
 */
package com.renvavan.theme.ad;

/**
 * 广告位ID定义
 */
public @interface AdUnitIDs {

    int ID_THEME_CENTER_BANNER = 1;
    int ID_THEME_DISPLAY_BANNER = 2;
}
