/*
 * Base for a cached list of downloadable apps with an expiry window; subclasses choose the
 * ordering by overriding sort and compareToItemGrade. getAppsByGrade sorts appList in place and
 * cuts it into runs of items of equal grade. It shuffles each run and then takes items run by run
 * up to a limit, so order between grades is kept while order inside a grade is random.
 * getFilteredApps selects apps by tag. timestamp and expireTime are milliseconds, compared with
 * System.currentTimeMillis in isExpired.
 */
package com.lanvavik.libzurich;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public abstract class AbsAppProfile<T extends AppDownloadInfo> {
    private static final String TAG = "AbsAppProfile";

    public final List<T> appList = new ArrayList<T>();
    public long expireTime;
    public long timestamp;

    /**
     * The label is lowercased with Locale.US before the exact tag match. A null or empty label
     * returns a copy of the whole list, and apps with null tags never match.
     */
    public List<T> getFilteredApps(List<T> tAppList, String label) {
        final List<T> list;
        if (label != null && !label.isEmpty()) {
            final String lowerCaseLabel = label.toLowerCase(Locale.US);
            list = new ArrayList<T>();
            final int len = tAppList.size();
            for (int i = 0; i < len; i++) {
                final T app = tAppList.get(i);
                if (app.tags != null && app.tags.contains(lowerCaseLabel)) {
                    list.add(app);
                }
            }
        } else {
            list = new ArrayList<T>(tAppList);
        }
        return list;
    }

    public List<T> getFilteredApps(String label) {
        return getFilteredApps(appList, label);
    }

    /**
     * 该 Profile 是否已过期
     * <p/>
     * 有两种判别方式：
     * 1) 当前时间比 timestamp 还要早 (用户手动调整系统时间时有可能出现这种情况)
     * 2) 当前时间距离 timestamp 超过了 expireTime
     *
     * @return true 表示 this Profile 过期了，否则表示未过期
     */
    public boolean isExpired() {
        final long now = System.currentTimeMillis();
        return now < timestamp || now - timestamp > expireTime;
    }


    /**
     * Items whose distance differs by at most 0.01 count as the same grade: 1.005 against 1.01
     * gives 0, while 1.00 against 1.02 gives -1. A null rhs ranks lhs as greater.
     */
    public int compareToItemGrade(T lhs, T rhs) {
        if (rhs != null) {
            float v = lhs.distance - rhs.distance;
            final int ret;
            if (v > 0.01) {
                ret = 1;
            } else if (v < -0.01) {
                ret = -1;
            } else {
                ret = 0;
            }
            return ret;
        }
        return 1;
    }

    /**
     * Ascending by distance, so nearer apps come first.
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
     * Clears each group list as it is removed, leaving treeList empty.
     */
    protected final void clearTreeList(List<List<T>> treeList) {
        for (int i = treeList.size() - 1; i >= 0; i--) {
            final List<T> list = treeList.remove(i);
            list.clear();
        }
    }

    protected void doLayoutData(List<List<T>> treeList) {
        //注意这个方法会改变外部的 appList顺序
        //这个方法有2个作用：1.把list转换为树，2.对树按区间随机
        sort();

        final List<T> appListRef = appList;
        final int size = appListRef.size();
        List<T> tlist = null;
        for (int i = 0; i < size; i++) {
            final T curItem = appListRef.get(i);
            if (tlist == null) {
                tlist = new ArrayList<T>(10);
                tlist.add(curItem);
            } else {
                final T oldTtem = tlist.get(tlist.size() - 1);
                // Each item is compared only with the last item of the current group, so a chain
                // of close values shares one group; for example, 1.000, 1.008 and 1.016 join
                // because each step is within 0.01.
                if (compareToItemGrade(oldTtem, curItem) == 0) {
                    tlist.add(curItem);
                } else {
                    if (tlist != null && !tlist.isEmpty()) {
                        Collections.shuffle(tlist);
                        treeList.add(tlist);
                    }
                    tlist = new ArrayList<T>(10);
                    tlist.add(curItem);
                }
            }
        }
        if (tlist != null && !tlist.isEmpty()) {
            Collections.shuffle(tlist);
            treeList.add(tlist);
        }
    }

    /**
     * When limitCount is at least the app count, every item is returned group by group. Otherwise,
     * with limit 3 and groups [A,B] and [C,D], the result holds A and B in shuffled order, then
     * one of C or D.
     */
    public List<T> getAppsByGrade(int limitCount) {
        final List<T> res = new ArrayList<T>(limitCount);
        List<List<T>> treeList = new ArrayList<List<T>>(10);
        doLayoutData(treeList);
        if (limitCount >= appList.size()) {
            for (int i = 0, len = treeList.size(); i < len; i++) {
                final List<T> t_list = treeList.get(i);
                res.addAll(t_list);
            }
        } else {
            int count = 0;
            // One pass over the groups always reaches limitCount here because limitCount is below
            // the item count, so the outer loop never repeats items.
            while (count < limitCount) {
                for (int i = 0, len = treeList.size(); i < len; i++) {
                    final List<T> t_list = treeList.get(i);
                    for (int j = 0, jlen = t_list.size(); j < jlen; j++) {
                        count++;
                        final T t = t_list.get(j);
                        res.add(t);
                        if (count >= limitCount) {
                            break;
                        }
                    }
                    if (count >= limitCount) {
                        break;
                    }
                }
                if (count >= limitCount) {
                    break;
                }
            }
        }
        clearTreeList(treeList);
        return res;
    }
}
