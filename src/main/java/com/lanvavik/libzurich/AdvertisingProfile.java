/*
 * Ranks ads by priority instead of distance. sort reverses AdvertisingItem.compareTo, so the
 * highest priority comes first. compareToItemGrade treats priorities within 0.000001 as one grade,
 * so getAppsByGrade shuffles only ties. maxPositions and displayMode are carried for callers and
 * are not read in this class.
 */
package com.lanvavik.libzurich;

import java.util.Collections;

public class AdvertisingProfile extends AbsAppProfile<AdvertisingItem> {
    private static final String TAG = "AdvertisingProfile";

    /**
     * 广告显示模式：本地优化模式
     */
    public static final int MODE_LOCAL_OPTIMIZE = 1;
    /**
     * 广告显示模式：随机模式
     */
    public static final int MODE_RANDOM = 0;
    /**
     * 广告显示模式：完全按排名模式
     */
    public static final int MODE_STRICT = 2;

    public int maxPositions;
    public int displayMode;// 广告位的展示模式

    @Override
    public int compareToItemGrade(AdvertisingItem lhs, AdvertisingItem rhs) {
        if (rhs != null) {
            double v = lhs.priority - rhs.priority;
            final int ret;
            if (v > 0.000001) {
                ret = 1;
            } else if (v < -0.000001) {
                ret = -1;
            } else {
                ret = 0;
            }
            return ret;
        }
        return 1;
    }

    @Override
    public void sort() {
        if (appList != null && !appList.isEmpty()) {
            Collections.sort(appList, Collections.<AdvertisingItem>reverseOrder());
        }
    }
}
