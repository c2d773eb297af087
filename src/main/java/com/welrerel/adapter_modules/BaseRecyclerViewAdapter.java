/*
 * Generic RecyclerView adapter holding a list of BaseStructure items, with an optional footer row
 * after the items and scroll-driven paging. When the subclass enables load-more, the constructor
 * attaches a scroll listener, on staggered grids only, that calls onLoadMore as the last visible
 * position nears the end. The caller then appends the page with addItems, which clears the loading
 * flag and marks the list fully loaded when the page has fewer than four items. mValues is the
 * displayed list and savedItems is the unfiltered source that filter() reads; both start as the
 * same list object.
 */
package com.welrerel.adapter_modules;

import android.app.Activity;
import android.support.design.R;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welrerel.interface_modules.ViewHolderFooterHidingProtocol;
import com.welrerel.structure_modules.BaseRecyclerViewFilter;
import com.welrerel.structure_modules.BaseStructure;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public abstract class BaseRecyclerViewAdapter<T extends BaseStructure, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public Activity activity;
    public RecyclerView recyclerView;

    /**
     * Filled once in the constructor from the theme's selectableItemBackground; its resource id
     * becomes mBackground, which is set on every created row view.
     */
    private final TypedValue mTypedValue = new TypedValue();
    private int mBackground;
    /**
     * True from the moment onLoadMore is triggered until addItems or setLoaded runs; it blocks
     * repeat triggers while a page is fetched.
     */
    private boolean loading;

    /**
     * Once true, scrolling no longer triggers load-more, and footer holders implementing
     * ViewHolderFooterHidingProtocol are hidden when bound.
     */
    boolean fullyLoaded = false;

    /**
     * The default instance has withFooter false; the constructor replaces it when withLoadMore()
     * is true.
     */
    BaseRecyclerViewAdapter<T, VH>.RecyclerViewFooter recyclerViewFooter = new RecyclerViewFooter();

    public ArrayList<T> mValues;
    /**
     * Starts as the same list object as mValues, so items added before any filter is applied also
     * appear here.
     */
    ArrayList<T> savedItems;
    int[] lastVisibleItem;

    /**
     * visibleThreshold is how close to the end, in positions, the last visible item must get
     * before a load is triggered.
     */
    public int totalItemCount , visibleThreshold = 2;

    public static final int TYPE_ITEM = 1;
    public static final int TYPE_FOOTER = 2;
    OnLoadMoreListener onLoadMoreListener;


    public BaseRecyclerViewAdapter(Activity activity, RecyclerView recyclerView, ArrayList<T> items, RecyclerView.LayoutManager LayoutManager, OnLoadMoreListener onLoadMoreListener) {
        // A NullPointerException anywhere in setup is caught and ignored, leaving any fields after
        // the failing line unset.
        try {
            activity.getTheme().resolveAttribute(R.attr.selectableItemBackground, mTypedValue, true);
            this.activity = activity;
            this.recyclerView = recyclerView;
            this.onLoadMoreListener = onLoadMoreListener;
            recyclerView.setLayoutManager(LayoutManager);
            mValues = items;
            savedItems = items;
            // onLoadMoreListener is assigned just above, so the footer built here carries the
            // listener passed to this constructor.
            if (getRecyclerViewFooter() != null)
                recyclerViewFooter = getRecyclerViewFooter();
            loading = false;

            // Fewer than four initial items are treated as the whole data set; for example, 3
            // items mark the list fully loaded and load-more never fires.
            if (items.size() < 4)
                setFullyLoaded(true);

            mBackground = mTypedValue.resourceId;

            // The paging listener is attached only when a footer exists and the layout manager is
            // a StaggeredGridLayoutManager.
            if (recyclerViewFooter.withFooter)
                if (recyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager) {
                    recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                            super.onScrolled(recyclerView, dx, dy);

                            totalItemCount = recyclerView.getLayoutManager().getItemCount();
                            lastVisibleItem = ((StaggeredGridLayoutManager) recyclerView.getLayoutManager()).findLastCompletelyVisibleItemPositions(null);
                            // the last fully visible position over all the spans
                            int lastVisible = lastVisibleItem[0];
                            for (int span = 1; span < lastVisibleItem.length; span++)
                                lastVisible = Math.max(lastVisible, lastVisibleItem[span]);

                            // Example: 20 items plus the footer give totalItemCount 21; with
                            // lastVisible at 19 and a threshold of 2, 21 <= 21 triggers a load.
                            // The totalItemCount > 1 test skips a list holding only the footer.
                            if (!isLoading() && totalItemCount <= (lastVisible + visibleThreshold)
                                    && totalItemCount > 1 && recyclerViewFooter.onLoadMoreListener != null && !fullyLoaded) {
                                // Set before calling onLoadMore so scroll events during the fetch
                                // cannot fire it again.
                                setLoading(true);
                                recyclerViewFooter.onLoadMoreListener.onLoadMore();
                            }
                        }
                    });
                }
        } catch (NullPointerException e) {
        }
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isFullyLoaded() {
        return fullyLoaded;
    }

    public void setFullyLoaded(boolean fullyLoaded) {
        try {
            this.fullyLoaded = fullyLoaded;
            // Position mValues.size() is the footer row, so this rebinds it and lets
            // onBindViewHolder hide it; any exception from the notify is swallowed.
            notifyItemChanged(mValues.size());
        } catch (Exception e) {

        }
    }

    /**
     * Inserts the page one item at a time with one insert notification each, then always clears
     * loading. An empty page, or one with fewer than four items, ends paging.
     */
    public void addItems(ArrayList<T> items) {
        if (items.size() != 0) {
            if (items.size() < 4)
                setFullyLoaded(true);

            for (int i = 0; i < items.size(); i++) {
                mValues.add(items.get(i));
                notifyItemInserted(mValues.size() - 1);

            }
        } else {
            setFullyLoaded(true);
        }
        setLoaded();
    }

    public void addItem(T t) {
        mValues.add(t);
        notifyItemInserted(mValues.size() - 1);
    }
    public void addItem(T t,boolean scrollAfterAdd) {
        mValues.add(t);
        notifyItemInserted(mValues.size() - 1);
        if (scrollAfterAdd)
            recyclerView.scrollToPosition(mValues.size()-1);
    }

    public void addItem(int position, T t) {
        mValues.add(position, t);
        notifyItemInserted(position);
    }

    public T deleteItem(int position) {
        T returned = mValues.remove(position);
        notifyItemRemoved(position);
        // Rebinds the rows after the removed position, whose indices have shifted down by one.
        notifyItemRangeChanged(position, mValues.size());
        return returned;
    }

    public abstract int getResourceLayout(int type);

    protected abstract boolean withLoadMore();

    protected abstract VH returnViewHolder(View v, int type);

    /**
     * An empty key restores savedItems. Otherwise mValues becomes a new list holding the
     * savedItems entries whose filtersWith(key) is true. A null key throws on equals.
     */
    public void filter(String key) {
        ArrayList<T> tempItems = new ArrayList<>();

        if (!key.equals("")) {
            for (int i = 0; i < savedItems.size(); i++) {
                if (savedItems.get(i).filtersWith(key)) {
                    tempItems.add(savedItems.get(i));
                }
            }
            mValues = tempItems;
        } else {
            mValues = savedItems;
        }

        notifyDataSetChanged();
    }

    /**
     * Works like the string filter but asks each item about a BaseRecyclerViewFilter; an empty
     * filter restores the full list.
     */
    public void filter(BaseRecyclerViewFilter filterFactor) {
        ArrayList<T> tempItems = new ArrayList<>();

        if (!filterFactor.isEmpty()) {
            for (int i = 0; i < savedItems.size(); i++) {
                if (savedItems.get(i).filtersWith(filterFactor)) {
                    tempItems.add(savedItems.get(i));
                }
            }
            mValues = tempItems;
        } else

        {
            mValues = savedItems;
        }

        notifyDataSetChanged();
    }

    /**
     * Sorts mValues in place; while no filter is active this also reorders savedItems, because
     * both are the same list.
     */
    public void sort(Comparator comparator) {
        Collections.sort(mValues, comparator);
        notifyDataSetChanged();
    }

    /**
     * Unlike deleteItem, this refreshes the whole list instead of notifying a single removal.
     */
    public T delete(int position) {
        T returned = mValues.remove(position);
        notifyDataSetChanged();
        return returned;
    }

    /**
     * Removes the first element equal to item and returns the argument whether or not it was
     * found.
     */
    public T delete(T item) {
        mValues.remove(item);
        notifyDataSetChanged();
        return item;
    }

    public boolean isEmpty() {
        if (mValues == null)
            return true;
        else if (mValues.size() == 0)
            return true;
        return false;
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        // Only footer holders implementing the protocol are affected, and only once the list is
        // fully loaded; this base method binds nothing else.
        if (holder instanceof ViewHolderFooterHidingProtocol) {
            if (isFullyLoaded()) {
                ((ViewHolderFooterHidingProtocol) holder).hide();
            }
        }
    }

    public BaseRecyclerViewAdapter<T, VH>.RecyclerViewFooter getRecyclerViewFooter() {
        // Called from the constructor; returns a footer with withFooter true when load-more is on,
        // and otherwise null so the default footer stays.
        return withLoadMore() ? new RecyclerViewFooter(onLoadMoreListener) : null;
    }

    public static interface OnLoadMoreListener {
        public void onLoadMore();
    }

    public class RecyclerViewFooter {

        public boolean withFooter = false;
        public OnLoadMoreListener onLoadMoreListener;

        public RecyclerViewFooter() {

        }

        public RecyclerViewFooter(OnLoadMoreListener onLoadMoreListener) {
            this.withFooter = true;
            this.onLoadMoreListener = onLoadMoreListener;
        }
    }

    public void setLoaded() {
        loading = false;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == TYPE_FOOTER) {
            view = LayoutInflater.from(parent.getContext()).inflate(getResourceLayout(viewType), parent, false);
        } else
            view = LayoutInflater.from(parent.getContext()).inflate(getResourceLayout(viewType), parent, false);

        // Every row, the footer included, gets the themed selectable background resolved in the
        // constructor.
        view.setBackgroundResource(mBackground);
        return returnViewHolder(view, viewType);

    }

    @Override
    public int getItemViewType(int position) {
        // The position just past the last item is the footer, but only when a footer is enabled;
        // for example, with 5 items, position 5 is TYPE_FOOTER.
        return (isPositionFooter(position) && recyclerViewFooter.withFooter) ? TYPE_FOOTER : TYPE_ITEM;
    }

    private boolean isPositionFooter(int position) {
        return position == mValues.size();
    }

    public void refreshItems() {
        for (int i = 0; i < mValues.size(); i++) {
            notifyItemChanged(i);
        }
    }

    public void refreshItem(T t) {
        for (int i = 0; i < mValues.size(); i++) {
            // Uses equals and keeps looping, so every matching entry is rebound, not just the
            // first.
            if (mValues.get(i).equals(t)) {
                notifyItemChanged(i);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Adds one slot for the footer row when a footer is enabled.
        return (recyclerViewFooter.withFooter) ? mValues.size() + 1 : mValues.size();
    }

    /**
     * Removes from index 0 size times, sends a single range-removed notification, then marks the
     * list fully loaded so the footer hides and paging stops.
     */
    public void clearData() {
        int size = mValues.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                mValues.remove(0);
            }
            notifyItemRangeRemoved(0, size);
        }
        setFullyLoaded(true);
    }
}
