/*
 * Starts paged loading when an AbsListView or RecyclerView scrolls near its end. Two counters
 * track fetches: fetchMore increments fetchingTaskId, and a fetch counts as running until
 * fetchedTaskId catches up through notifyFetchFinished or forceFinishFetch. The listener decides
 * whether more can be fetched, does the fetch, and is given MODE_THE_END when nothing is left.
 * Scroll events from either widget are funnelled into commonOnScroll and then passed to an
 * optional AbsListView delegate.
 */
package com.taldario.fw.mvc;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.AbsListView;

import java.util.concurrent.atomic.AtomicInteger;

public class FetchMoreController {

    private static final String TAG = "FetchMoreScrollListener";
    public static final int MODE_LOADING = 0;
    public static final int MODE_THE_END = 1;
    private final IFetchMoreListener fetchMoreListener;

    /**
     * Equal counters mean idle. fetchingTaskId is one ahead while a fetch runs.
     */
    private final AtomicInteger fetchedTaskId = new AtomicInteger();
    private final AtomicInteger fetchingTaskId = new AtomicInteger();
    private AbsListView.OnScrollListener onScrollListenerDelegate;
    /**
     * How many items before the end a fetch starts. At 0 it starts once the last item is visible.
     */
    int prefetchItemFactor;
    private boolean fetchStartedBefore;
    private final UnifiedOnScrollListener onScrollListener = new UnifiedOnScrollListener();

    public FetchMoreController(ViewGroup listView, IFetchMoreListener fetchMoreListener) {
        this.fetchMoreListener = fetchMoreListener;

        // Other ViewGroup types get no scroll listener, so scrolling never starts a fetch for
        // them.
        if (listView instanceof AbsListView) {
            ((AbsListView) listView).setOnScrollListener(onScrollListener);
        } else if (listView instanceof RecyclerView) {
            ((RecyclerView) listView).addOnScrollListener(onScrollListener);
        }
    }

    public void setPrefetchItemFactor(int prefetchItemFactor) {
        this.prefetchItemFactor = prefetchItemFactor;
    }

    public void setOnScrollListener(AbsListView.OnScrollListener onScrollListener) {
        onScrollListenerDelegate = onScrollListener;
    }

    /**
     * 取消当前的加载更多任务.
     */
    public void forceFinishFetch() {
        if (fetchStartedBefore) {
            // Unlike notifyFetchFinished, this copies the current id without checking the previous
            // value.
            int fetchingTaskId = this.fetchingTaskId.intValue();
            fetchedTaskId.set(fetchingTaskId);

            fetchStartedBefore = false;

            if (!canFetchMore()) {
                setFetchMode(MODE_THE_END);
            }
        }
    }


    public void notifyFetchFinished() {
        if (fetchStartedBefore) {
            int fetchingTaskId = this.fetchingTaskId.intValue();
            // Closes only the fetch started last: with counters 4 and 5, fetched becomes 5. If
            // they already match, nothing changes.
            fetchedTaskId.compareAndSet(fetchingTaskId - 1, fetchingTaskId);
            fetchStartedBefore = false;
        }

        // Checked even when no fetch was running, so the listener can still be told the end is
        // reached.
        if (!canFetchMore()) {
            setFetchMode(MODE_THE_END);
        }
    }

    private boolean canFetchMore() {
        return fetchMoreListener != null && fetchMoreListener.canFetchMore(this);
    }

    public void fetchMore() {
        if (!isFetching()) {
            fetchingTaskId.incrementAndGet();
            fetchStartedBefore = true;
            // The listener is called here without the null check that canFetchMore applies.
            fetchMoreListener.fetchMore(this);
        }
    }

    private void setFetchMode(int mode) {
        fetchMoreListener.setFetchMode(this, mode);
    }

    private boolean isFetching() {
        return fetchedTaskId.intValue() != fetchingTaskId.intValue();
    }

    public interface IFetchMoreListener {

        boolean canFetchMore(FetchMoreController fetchMoreController);

        void fetchMore(FetchMoreController fetchMoreController);

        public void setFetchMode(FetchMoreController fetchMoreController, int mode);
    }

    class UnifiedOnScrollListener extends RecyclerView.OnScrollListener implements AbsListView.OnScrollListener {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (onScrollListenerDelegate != null) {
                onScrollListenerDelegate.onScrollStateChanged(view, scrollState);
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            if (onScrollListenerDelegate != null) {
                // A RecyclerView state change reaches the delegate with a null AbsListView.
                onScrollListenerDelegate.onScrollStateChanged(null, newState);
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // The cast expects a LinearLayoutManager, and any other layout manager makes it throw
            // ClassCastException.
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

            int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
            int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
            // Converts to AbsListView-style arguments: first 3 and last 7 give a visible count of
            // 5.
            commonOnScroll(null, firstVisibleItem, lastVisibleItem - firstVisibleItem + 1, layoutManager.getItemCount());
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            commonOnScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);

        }

        public void commonOnScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // For example, with 50 items, factor 5, first 40 and 6 visible, 46 >= 45. If no fetch
            // is running, one starts, or MODE_THE_END is reported when none can.
            if ((firstVisibleItem + visibleItemCount >= totalItemCount - prefetchItemFactor)
                    && !isFetching()) {
                if (canFetchMore()) {
                    fetchMore();
                } else {
                    setFetchMode(MODE_THE_END);
                }
            }

            if (onScrollListenerDelegate != null) {
                onScrollListenerDelegate.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        }
    }
}
