/*
 * An ad profile that groups items by priority instead of distance and sorts the highest priority
 * first. getAppsByGrade therefore returns the top-priority groups first, in random order within
 * each group.
 */
package org.calnelix.zurich;

import java.util.Collections;

public class AdvertisingProfile extends AbsAppProfile<AdvertisingItem> {

    private static final String TAG = "AdvertisingProfile";

    public static final int MODE_RANDOM = 0;
    public static final int MODE_LOCAL_OPTIMIZE = 1;
    public static final int MODE_STRICT = 2;

    public int maxPositions;
    public int displayMode;

    @Override
    public int compareToItemGrade(AdvertisingItem lhs, AdvertisingItem rhs) {
        int result = 0;
        if (rhs != null) {
            double delta = lhs.priority - rhs.priority;
            if (delta > 0.000001) {
                result = 1;
            } else if (delta < -0.000001) {
                result = -1;
            }
        } else {
            result = 1;
        }
        return result;
    }

    @Override
    public void sort() {
        if (appList != null && !appList.isEmpty()) {
            // reverseOrder inverts AdvertisingItem.compareTo, giving descending priority: 2.0, 3.0
            // and 1.0 sort as 3.0, 2.0, 1.0.
            Collections.sort(appList, Collections.<AdvertisingItem>reverseOrder());
        }
    }

}
