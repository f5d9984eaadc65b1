/*
 * Holds a list of app entries with a freshness window, filters them by tag, and arranges them into
 * grade groups for limited, randomised selection. getAppsByGrade calls doLayoutData, which sorts
 * appList and splits it into runs of adjacent items that compareToItemGrade treats as equal. Each
 * run is shuffled and appended to a list of lists, which is read in run order up to the limit and
 * then cleared. Subclasses change the ordering and grouping by overriding sort and
 * compareToItemGrade together. appList, timestamp and expireTime are public fields filled in by
 * the caller.
 */
package org.calnelix.zurich;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public abstract class AbsAppProfile<T extends AppDownloadInfo> {
    private static final String TAG = "AbsAppProfile";
    public final List<T> appList = new ArrayList<>();
    public long timestamp;
    public long expireTime;

    /**
     * The tag is lowercased with the US locale and tested with contains on each entry's tags, so
     * stored tags must already be lowercase to match. A null or empty tag returns a copy of every
     * entry; the result is always a new list.
     */
    public List<T> getFilteredApps(List<T> apps, final String tag) {
        List<T> result;
        if (tag != null && !tag.isEmpty()) {
            final String lowerCaseTag = tag.toLowerCase(Locale.US);
            result = new ArrayList<>();
            for (int i = 0, size = apps.size(); i < size; ++i) {
                T info = apps.get(i);
                if (info.tags != null && info.tags.contains(lowerCaseTag)) {
                    result.add(info);
                }
            }
        } else {
            result = new ArrayList<>(apps);
        }
        return result;
    }

    public List<T> getFilteredApps(final String tag) {
        return getFilteredApps(appList, tag);

    }


    /**
     * Expired when the clock is behind timestamp or more than expireTime ms past it. With
     * timestamp 1000 and expireTime 500, the profile is fresh at 1400 and expired at 1600 and at
     * 900.
     */
    public boolean isExpired() {
        long current = System.currentTimeMillis();
        return current < timestamp || (current - timestamp > expireTime);
    }

    /**
     * Distances within 0.01 count as the same grade: 1.005 against 1.0 gives 0, and 1.02 against
     * 1.0 gives 1. A null rhs ranks lhs higher.
     */
    public int compareToItemGrade(T lhs, T rhs) {
        int result = 0;
        if (rhs != null) {
            float delta = lhs.distance - rhs.distance;
            if (delta > 0.01) {
                result = 1;
            } else if (delta < -0.01) {
                result = -1;
            }
        } else {
            result = 1;
        }
        return result;
    }


    /**
     * Ascending by distance.
     */
    public void sort() {
        if (appList != null && !appList.isEmpty()) {
            Collections.sort(appList, new Comparator<T>() {
                @Override
                public int compare(T lhs, T rhs) {
                    return Float.compare(lhs.distance, rhs.distance);
                }
            });
        }
    }


    /**
     * Removes the groups from the end and empties each one; res already holds its own copies of
     * the references, so it keeps its contents.
     */
    protected final void clearTreeList(List<List<T>> treeList) {
        for (int i = treeList.size() - 1; i >= 0; --i) {
            treeList.remove(i).clear();
        }
    }

    // 将appList中的引用重新下发到listlist当中，方便后期随机下发。
    protected void doLayoutData(List<List<T>> listlist) {

        // Grouping only compares neighbours, so it depends on this sort running first.
        sort();

        final List<T> list = appList;
        T oldTtem, curItem;

        List<T> tlist = null;
        for (int i = 0, size = list.size(); i < size; ++i) {
            curItem = list.get(i);

            if (tlist == null) {
                tlist = new ArrayList<>(10);
                tlist.add(curItem);
            } else {
                oldTtem = tlist.get(tlist.size() - 1);
                // Each item is compared with the last item of the current run, so a run can
                // stretch: 1.000, 1.008 and 1.016 all land in one group even though the ends
                // differ by more than 0.01.
                if (compareToItemGrade(oldTtem, curItem) == 0) {
                    tlist.add(curItem);
                } else {
                    if (tlist != null && !tlist.isEmpty()) {
                        Collections.shuffle(tlist);
                        listlist.add(tlist);
                    }
                    tlist = new ArrayList<>(10);
                    tlist.add(curItem);
                }

            }
        }

        if (tlist != null && !tlist.isEmpty()) {
            Collections.shuffle(tlist);
            listlist.add(tlist);
        }
    }


    // 按等级顺序返回最多limitCount个应用，同等级内顺序随机。
    public List<T> getAppsByGrade(int limitCount) {

        // A negative limitCount makes this ArrayList constructor throw IllegalArgumentException.
        List<T> res = new ArrayList<>(limitCount);

        List<List<T>> listlist = new ArrayList<>(10);

        doLayoutData(listlist);


        // When the limit covers every entry, all groups are returned whole, in group order.
        if (limitCount >= appList.size()) {

            for (int i = 0, size = listlist.size(); i < size; ++i) {
                List<T> t_list = listlist.get(i);
                res.addAll(t_list);
            }
        } else {
            int count = 0;
            // L1 labels an if, not a loop; break L1 leaves both loops once the limit is reached.
            // With groups of sizes 3 and 4 and a limit of 5, all 3 items come from the first group
            // and 2 from the shuffled second group.
            L1:
            if (count < limitCount) {
                for (int i = 0, size = listlist.size(); i < size; ++i) {
                    List<T> t_list = listlist.get(i);
                    for (int j = 0, count1 = t_list.size(); j < count1; ++j) {
                        ++count;
                        res.add(t_list.get(j));

                        if (count >= limitCount) {
                            break L1;
                        }
                    }
                }
            }
        }

        clearTreeList(listlist);

        return res;
    }
}
