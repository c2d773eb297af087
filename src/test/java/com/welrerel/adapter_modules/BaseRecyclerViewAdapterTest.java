/*
 * Robolectric tests of BaseRecyclerViewAdapter and of the list screens built on it. Small local
 * types act as a caller's entry, filter, holder and adapter: Item matches by substring or by an
 * Initial filter, Holder records whether hide() ran, and PagedAdapter turns on the load-more
 * footer, with a single-column staggered layout by default. The tests cover the loading, no-data,
 * no-internet and loaded states of real screens, filtering and sorting against the saved full
 * list, adding and deleting entries, and how page sizes end paging and hide the footer.
 */
package com.welrerel.adapter_modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.welrerel.interface_modules.ViewHolderFooterHidingProtocol;
import com.welrerel.structure_modules.BaseRecyclerViewFilter;
import com.welrerel.structure_modules.BaseStructure;
import com.zalnorex.roo7consultant.AppTestCase;
import com.zalnorex.roo7consultant.ChatListActivity;
import com.zalnorex.roo7consultant.ChattingActivity;
import com.zalnorex.roo7consultant.LoginActivity;
import com.zalnorex.roo7consultant.R;
import com.zalnorex.roo7consultant.structures.ChatRequest;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

import stubs.ApiServer;

public class BaseRecyclerViewAdapterTest extends AppTestCase {

    /** A list entry of a library caller, kept when its name holds the key. */
    static class Item extends BaseStructure {
        String name;

        Item(String name) {
            this.name = name;
        }

        @Override
        public boolean filtersWith(String key) {
            return name.contains(key);
        }

        @Override
        public boolean filtersWith(BaseRecyclerViewFilter filter) {
            // The cast is unchecked, so only an Initial may be passed as the filter.
            return name.startsWith(((Initial) filter).initial);
        }
    }

    /**
     * An empty initial counts as no filter, so filtering with a cleared Initial shows every saved
     * entry again.
     */
    static class Initial extends BaseRecyclerViewFilter {
        String initial = "";

        @Override
        public boolean isEmpty() {
            return initial.equals("");
        }

        @Override
        public void clear() {
            initial = "";
        }
    }

    /**
     * hidden lets the tests see whether the adapter hid the footer when it bound it.
     */
    static class Holder extends RecyclerView.ViewHolder implements ViewHolderFooterHidingProtocol {
        boolean hidden;

        Holder(View view) {
            super(view);
        }

        @Override
        public void hide() {
            hidden = true;
        }
    }

    /** A library caller's adapter that pages with a load-more footer. */
    static class PagedAdapter extends BaseRecyclerViewAdapter<Item, Holder> {
        PagedAdapter(Activity activity, RecyclerView recyclerView, ArrayList<Item> items, OnLoadMoreListener onLoadMoreListener) {
            // One vertical column by default; the grid test passes its own layout manager.
            this(activity, recyclerView, items, onLoadMoreListener, new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        }

        PagedAdapter(Activity activity, RecyclerView recyclerView, ArrayList<Item> items, OnLoadMoreListener onLoadMoreListener, StaggeredGridLayoutManager layoutManager) {
            super(activity, recyclerView, items, layoutManager, onLoadMoreListener);
        }

        @Override
        public int getResourceLayout(int type) {
            // Every row type, the footer included, inflates the same layout, which is all these
            // tests need.
            return R.layout.list_item_loading;
        }

        @Override
        protected boolean withLoadMore() {
            // Turning this on adds a footer row after the entries.
            return true;
        }

        @Override
        protected Holder returnViewHolder(View v, int type) {
            return new Holder(v);
        }
    }

    static ArrayList<Item> items(String... names) {
        ArrayList<Item> items = new ArrayList<>();
        for (String name : names) {
            items.add(new Item(name));
        }
        return items;
    }

    @Test
    public void listScreenShowsTheFourStates() {
        signIn();
        // ChattingActivity is opened with a ChatRequest extra under the key chat_request.
        ChattingActivity screen = open(ChattingActivity.class, new android.content.Intent()
                .putExtra("chat_request", new ChatRequest("21", "3", "501", "1", "", "New", "", "", "", "", "Omar Ali", "", "", "", "")));
        View noInternet = screen.findViewById(R.id.noInternet);
        View loading = screen.findViewById(R.id.centerLoading);
        View noData = screen.findViewById(R.id.centerNoData);

        // On this screen both setLoading(false) and setLoading(true) show the center loading view.
        screen.setLoading(false);
        assertEquals(View.VISIBLE, loading.getVisibility());
        screen.setLoading(true);
        assertEquals(View.VISIBLE, loading.getVisibility());
        screen.setNoData();
        // Each state shows exactly one of the three views, and setLoaded hides all three.
        assertEquals(Arrays.asList(View.GONE, View.GONE, View.VISIBLE), Arrays.asList(noInternet.getVisibility(), loading.getVisibility(), noData.getVisibility()));
        screen.setNoInternet();
        assertEquals(Arrays.asList(View.VISIBLE, View.GONE, View.GONE), Arrays.asList(noInternet.getVisibility(), loading.getVisibility(), noData.getVisibility()));
        assertTrue(screen.getRecyclerViewAdapter().isEmpty());
        screen.setLoaded();
        assertEquals(Arrays.asList(View.GONE, View.GONE, View.GONE), Arrays.asList(noInternet.getVisibility(), loading.getVisibility(), noData.getVisibility()));

        ChatListActivity refreshable = open(ChatListActivity.class);
        SwipeRefreshLayout swipe = refreshable.findViewById(R.id.swipeRefreshLayout);
        // A screen with a swipe layout shows its refresh spinner, checked after idle(), and keeps
        // the center loading view gone.
        refreshable.setLoading(false);
        idle();
        assertTrue(swipe.isRefreshing());
        assertEquals(View.GONE, refreshable.findViewById(R.id.centerLoading).getVisibility());
        refreshable.setLoaded();
        assertFalse(swipe.isRefreshing());

        // With the stub server stopped, a new list screen ends in the no-internet state, and
        // sorting its empty list must not leave that state.
        ApiServer.stop();
        ChatListActivity neverLoaded = open(ChatListActivity.class);
        neverLoaded.sort((a, b) -> 0);
        assertEquals(View.VISIBLE, neverLoaded.findViewById(R.id.noInternet).getVisibility());
    }

    @Test
    public void filtersSortsAddsDeletesAndClears() {
        LoginActivity activity = open(LoginActivity.class);
        RecyclerView list = new RecyclerView(activity);
        PagedAdapter adapter = new PagedAdapter(activity, list, items("ann", "bob", "anna", "carl"), null);

        // The substring filter "ann" keeps ann and anna.
        adapter.filter("ann");
        assertEquals(2, adapter.mValues.size());
        adapter.addItem(new Item("annie"));
        assertEquals(4, adapter.savedItems.size());
        // An empty key shows the four saved entries again.
        adapter.filter("");
        assertEquals(4, adapter.mValues.size());

        Initial initial = new Initial();
        initial.initial = "c";
        // The Initial filter keeps the names that start with c, so carl comes first.
        adapter.filter(initial);
        assertEquals("carl", adapter.mValues.get(0).name);
        initial.clear();
        adapter.filter(initial);
        assertEquals(4, adapter.mValues.size());

        // Sorting descending by name puts carl first.
        adapter.sort(new Comparator<Item>() {
            @Override
            public int compare(Item a, Item b) {
                return b.name.compareTo(a.name);
            }
        });
        assertEquals("carl", adapter.mValues.get(0).name);
        // deleteItem and delete both return the entry they removed.
        adapter.addItem(1, new Item("dora"));
        assertEquals("dora", adapter.deleteItem(1).name);
        assertEquals("carl", adapter.delete(0).name);
        assertEquals(3, adapter.mValues.size());

        // Clearing empties both the shown list and the saved list, and counts the list as fully
        // loaded.
        adapter.clearData();
        assertTrue(adapter.isEmpty());
        assertTrue(adapter.savedItems.isEmpty());
        assertTrue(adapter.isFullyLoaded());
    }

    @Test
    public void loadMoreFooterFollowsThePages() {
        LoginActivity activity = open(LoginActivity.class);
        RecyclerView list = new RecyclerView(activity);
        PagedAdapter adapter = new PagedAdapter(activity, list, items("a", "b", "c", "d"), null);

        // Four entries plus the footer row make five, with the footer last, at position 4.
        assertEquals(5, adapter.getItemCount());
        assertEquals(BaseRecyclerViewAdapter.TYPE_FOOTER, adapter.getItemViewType(4));
        assertEquals(BaseRecyclerViewAdapter.TYPE_ITEM, adapter.getItemViewType(3));
        // A full first page of four leaves paging open, so the bound footer stays visible.
        assertFalse(adapter.isFullyLoaded());
        Holder footer = new Holder(new View(activity));
        adapter.onBindViewHolder(footer, 4);
        assertFalse(footer.hidden);

        ArrayList<Integer> inserted = new ArrayList<>();
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted.add(positionStart);
            }
        });
        // Adding a page appends each entry at the end, sends one insert notice per position, and
        // clears the loading flag.
        adapter.setLoading(true);
        adapter.addItems(items("e", "f", "g", "h"));
        assertEquals(Arrays.asList(4, 5, 6, 7), inserted);
        assertFalse(adapter.isLoading());
        assertFalse(adapter.isFullyLoaded());
        // A page of one entry ends the paging. The footer, now at position 9 after nine entries,
        // is hidden when bound.
        adapter.addItems(items("i"));
        assertTrue(adapter.isFullyLoaded());
        adapter.onBindViewHolder(footer, 9);
        assertTrue(footer.hidden);

        // A single first entry, or an empty later page, also counts as fully loaded.
        assertTrue(new PagedAdapter(activity, list, items("a"), null).isFullyLoaded());
        PagedAdapter emptyPage = new PagedAdapter(activity, list, items("a", "b", "c", "d"), null);
        emptyPage.addItems(new ArrayList<Item>());
        assertTrue(emptyPage.isFullyLoaded());

        // two columns: the end is reached in the second one
        boolean[] asked = new boolean[1];
        // With two columns the last completely visible positions are 3 and 6. Position 6 is the
        // last of seven entries, so the 10-pixel downward scroll sent by reflection through
        // dispatchOnScrolled reaches the end and calls the load-more listener.
        RecyclerView grid = new RecyclerView(activity);
        grid.setAdapter(new PagedAdapter(activity, grid, items("a", "b", "c", "d", "e", "f", "g"), () -> asked[0] = true,
                new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL) {
                    @Override
                    public int[] findLastCompletelyVisibleItemPositions(int[] into) {
                        return new int[]{3, 6};
                    }
                }));
        ReflectionHelpers.callInstanceMethod(grid, "dispatchOnScrolled", ClassParameter.from(int.class, 0), ClassParameter.from(int.class, 10));
        assertTrue(asked[0]);
    }
}
