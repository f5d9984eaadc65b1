/*
 * Tests the list model layer without any screen: ItemModel and its listener callbacks, sorted and
 * filtered views that follow one or several sources, FetchMoreController's one-fetch-at-a-time
 * gate, and HeaderFooterAdapter's row positions. The derived models are built before their sources
 * are filled. The expected lists therefore show that they track later changes to their sources
 * rather than copying the sources at construction.
 */
package com.taldario.fw.mvc;

import android.app.Application;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.taldario.fw.base.IReleasable;
import com.taldario.fw.mvc.api.IItemModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ListModelsTest {

    @Test
    public void itemModelKeepsItemsOnceAndTellsItsListeners() {
        ItemModel<String> model = new ItemModel<>();
        List<String> events = new ArrayList<>();
        SimpleItemModelListener<String> listener = new SimpleItemModelListener<String>() {
            @Override
            public void onAdded(String item, int index) {
                events.add("+" + item + "@" + index);
            }

            @Override
            public void onRemoved(String item, int index) {
                events.add("-" + item + "@" + index);
            }

            @Override
            protected void onChange() {
            }
        };
        // The listener is registered before any add, so every change is recorded in events.
        model.registerNotifyListener(listener);
        assertEquals(0, model.addItem("oak"));
        assertEquals(1, model.addItem("ash"));
        // Adding an item that is already present is refused with INVALID_INDEX and fires no
        // onAdded.
        assertEquals(IItemModel.INVALID_INDEX, model.addItem("oak"));
        // removeItem returns the index the item had, which is 0 for oak. ash then moves up to
        // index 0.
        assertEquals(0, model.removeItem("oak"));
        assertEquals(Arrays.asList("ash"), model.getItems());
        assertEquals(Arrays.asList("+oak@0", "+ash@1", "-oak@0"), events);
    }

    @Test
    public void sortedAndFilteredViewsFollowTheirSources() {
        ItemModel<String> source = new ItemModel<>();
        SortFilterItemModel<String> sorted = new SortFilterItemModel<>(source);
        sorted.setComparator(String::compareTo);
        // Items starting with x are dropped, so xylem never appears in the sorted view.
        sorted.setFilter(item -> !item.startsWith("x"));
        source.addItem("pine");
        source.addItem("xylem");
        source.addItem("birch");
        assertEquals(Arrays.asList("birch", "pine"), sorted.getItems());

        ItemModel<String> other = new ItemModel<>();
        other.addItem("alder");
        other.addItem("pine");
        ComposedSortFilterItemModel<String> composed = new ComposedSortFilterItemModel<>();
        composed.setComparator(String::compareTo);
        composed.addSourceModel(source);
        composed.addSourceModel(other);
        // The composed view merges and sorts both sources. No filter is set here, so xylem
        // appears, and pine, which is in both sources, appears once.
        assertEquals(Arrays.asList("alder", "birch", "pine", "xylem"), composed.getItems());
    }

    @Test
    public void fetchMoreRunsOneFetchAtATime() {
        List<String> calls = new ArrayList<>();
        // A one-element array lets the anonymous listener read a flag that the test changes later.
        boolean[] more = {true};
        FetchMoreController controller = new FetchMoreController(new RecyclerView(RuntimeEnvironment.getApplication()),
                new FetchMoreController.IFetchMoreListener() {
                    @Override
                    public boolean canFetchMore(FetchMoreController c) {
                        return more[0];
                    }

                    @Override
                    public void fetchMore(FetchMoreController c) {
                        calls.add("fetch");
                    }

                    @Override
                    public void setFetchMode(FetchMoreController c, int mode) {
                        calls.add("mode" + mode);
                    }
                });
        // The second fetchMore comes while the first fetch is unfinished, so it makes no call and
        // only one fetch is recorded.
        controller.fetchMore();
        controller.fetchMore();
        assertEquals(1, calls.stream().filter("fetch"::equals).count());
        // notifyFetchFinished reopens the gate, so the next fetchMore fetches again and the count
        // reaches 2.
        controller.notifyFetchFinished();
        controller.fetchMore();
        assertEquals(2, calls.stream().filter("fetch"::equals).count());
        more[0] = false;
        // With canFetchMore now false, forceFinishFetch ends by reporting a fetch mode to the
        // listener.
        controller.forceFinishFetch();
        assertTrue(calls.get(calls.size() - 1).startsWith("mode"));
    }

    /**
     * A minimal view holder whose release does nothing. It gives the adapter a holder type that is
     * both a RecyclerView.ViewHolder and an IReleasable.
     */
    static class Holder extends RecyclerView.ViewHolder implements IReleasable {
        Holder(View v) {
            super(v);
        }

        @Override
        public void release() {
        }
    }

    @Test
    public void headerFooterAdapterPlacesItsRows() {
        HeaderFooterAdapter<String, Holder> adapter = new HeaderFooterAdapter<String, Holder>() {
            @Override
            public void onBindDataItemViewHolder(Holder holder, int position) {
            }

            @Override
            public Holder onCreateDataItemViewHolder(ViewGroup parent, int position) {
                return new Holder(new View(parent.getContext()));
            }
        };
        adapter.add(Arrays.asList("oak", "ash"));
        assertEquals(2, adapter.getItemCount());
        // With a header and a footer added, the two data rows make four rows: header at 0, oak at
        // 1, ash at 2, footer at 3. getDataItem takes a data index, so index 1 is ash.
        adapter.setHeaderView(new View(RuntimeEnvironment.getApplication()));
        adapter.setFooterView(new View(RuntimeEnvironment.getApplication()));
        assertEquals(4, adapter.getItemCount());
        assertTrue(adapter.isHeader(0));
        assertTrue(adapter.isFooter(3));
        assertFalse(adapter.isFooter(2));
        assertEquals("ash", adapter.getDataItem(1));
    }
}
