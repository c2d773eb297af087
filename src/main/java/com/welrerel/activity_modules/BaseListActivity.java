/*
 * Drives a list screen built from a RecyclerView, three overlay views and a SwipeRefreshLayout
 * through a small state machine. initInterface, called from BaseActivity.onCreate, binds the views
 * and starts loadData, which asks the subclass for a server communication and executes it.
 * Subclass callbacks then report back through setUpRecyclerView, setNoData, setNoInternet or
 * setLoaded. Each of these records a LIST_STATE and calls refreshState to show the matching
 * overlay. Paging runs through loadMoreData and the pagination hooks, and a failed page rolls back
 * without clearing the items already shown.
 */
package com.welrerel.activity_modules;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zalnorex.roo7consultant.R;
import com.welrerel.adapter_modules.BaseRecyclerViewAdapter;
import com.welrerel.interface_modules.OnLoadingListener;
import com.welrerel.interface_modules.OnServerCommunicationFinished;
import com.welrerel.server_communication_modules.BaseServerCommunication;
import com.welrerel.structure_modules.BaseRecyclerViewFilter;
import com.welrerel.structure_modules.ServerCommunicationParameter;

import java.util.ArrayList;
import java.util.Comparator;

public abstract class BaseListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    View noInternet;
    public RecyclerView recyclerView;
    View centerLoading;
    View centerNoData;
    /**
     * Null until the first state setter runs; every setter assigns it before calling refreshState.
     */
    private LIST_STATE list_state;
    SwipeRefreshLayout swipeRefreshLayout;
    BaseRecyclerViewAdapter recyclerViewAdapter;
    public BaseServerCommunication baseServerCommunication;

    public BaseRecyclerViewAdapter getRecyclerViewAdapter() {
        return recyclerViewAdapter;
    }
    public void setNoInternet() {
        list_state = LIST_STATE.NO_INTERNET;
        refreshState();
    }

    /**
     * With paggination true, the start event leaves the state unchanged so the current list stays
     * visible while the next page loads. The end event always moves to LOADED.
     */
    public OnLoadingListener getDefaultProgressBarLoading(boolean paggination){
        return new OnLoadingListener() {
            @Override
            public void onLoadingStart() {
                setLoading(paggination);
            }

            @Override
            public void onLoadingEnd() {
                setLoaded();
            }
        };
    }
    public OnLoadingListener getDefaultProgressBarLoading(){
        return new OnLoadingListener() {
            @Override
            public void onLoadingStart() {
                setLoading(false);
            }

            @Override
            public void onLoadingEnd() {
                setLoaded();
            }
        };
    }


    public void setNoData() {
        list_state = LIST_STATE.NO_DATA;
        refreshState();
    }

    /**
     * A paging load changes nothing here; only a full load shows the loading indicator.
     */
    public void setLoading(boolean paggination) {
        if(!paggination) {
            list_state = LIST_STATE.LOADING;
            refreshState();
        }

    }
    public void setLoaded() {

        list_state = LIST_STATE.LOADED;
        refreshState();

    }

    /**
     * Paging hooks, empty by default, for subclasses that track a page number. loadData resets it
     * and loadMoreData advances it before building the request.
     */
    void resetPagination(){};

    void increasePagination(){};
    /**
     * Requires setUpRecyclerView to have supplied an adapter; it stops the adapter's load-more
     * state.
     */
    void decreasePagination(){
        recyclerViewAdapter.setLoaded();
    };

    @Override
    public void initInterface() {

        // The layout must contain all these ids. initInterface calls setListener on noInternet
        // directly and refreshState uses the overlays without null checks.
        noInternet = findViewById(R.id.noInternet);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        centerLoading = findViewById(R.id.centerLoading);
        centerNoData = findViewById(R.id.centerNoData);
        // Tapping the no-internet view retries a full load from the first page.
        noInternet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
        // Set up before loadData, because a refreshable screen's LOADING state drives
        // swipeRefreshLayout.
        setupSwipeRefreshLayout();
        loadData();
    }

    private void setupSwipeRefreshLayout() {
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        if (isRefreshable()) {
            swipeRefreshLayout.setOnRefreshListener(this);
        } else {
            swipeRefreshLayout.setEnabled(false);
        }
    }

    @Override
    public void onRefresh() {
        loadData();
    }

    public boolean isRefreshable() {
        return false;
    }

    /**
     * On failure the page step is undone and the state goes to LOADED rather than NO_INTERNET,
     * because NO_INTERNET would clear the items already loaded.
     */
    public OnServerCommunicationFinished addItemsToRecyclerViewAdapterWhenLoadMore(){
        return new OnServerCommunicationFinished<ArrayList>() {
            @Override
            public void onFinish(boolean thereIsInternet, ArrayList array) {
                if(thereIsInternet) {
                    recyclerViewAdapter.addItems(array);
                }else{
                    decreasePagination();
                    recyclerViewAdapter.setLoaded();
                    setLoaded();
                }
            }
        };
    }

    public BaseRecyclerViewAdapter.OnLoadMoreListener getLoadMoreListener(){
        return new BaseRecyclerViewAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMoreData();
            }
        };
    }
    /**
     * The old adapter's data is cleared before it is replaced. An empty new adapter is never
     * attached: the state becomes NO_DATA and the RecyclerView keeps its previous adapter, or
     * none. A non-empty one is attached and shown, but the state is left as it was.
     */
    public void setUpRecyclerView(BaseRecyclerViewAdapter recyclerViewAdapter) {
        if (this.recyclerViewAdapter != null) {
            this.recyclerViewAdapter.clearData();
        }
        this.recyclerViewAdapter = recyclerViewAdapter;
        if (recyclerViewAdapter.isEmpty()) {
            setNoData();
        } else {
           attachRecyclerViewToAdapter();
            recyclerView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Filters by text without touching the list state, so no NO_DATA overlay appears when nothing
     * matches.
     */
    public void filter(String filterString) {
        if (recyclerViewAdapter != null) {
            recyclerViewAdapter.filter(filterString);
        }
    }public void filter(BaseRecyclerViewFilter filterFactor) {
        // LOADED first clears any overlay, and NO_DATA then follows only if the filtered adapter
        // is empty, so the overlay matches the filtered result.
        if (recyclerViewAdapter != null) {
            setLoaded();
            recyclerViewAdapter.filter(filterFactor);
            if(recyclerViewAdapter.isEmpty()){
                setNoData();
            }
        }
    }


    /**
     * Does nothing before setUpRecyclerView has run, like filter.
     */
    public void sort(Comparator comparator){
        if (recyclerViewAdapter != null) {
            setLoaded();
            recyclerViewAdapter.sort(comparator);
            if(recyclerViewAdapter.isEmpty()){
                setNoData();
            }
        }
    }

    public void attachRecyclerViewToAdapter(){
        recyclerView.setAdapter(recyclerViewAdapter);
    }

    /**
     * False until an adapter has been attached, for example after setUpRecyclerView got an empty
     * one.
     */
    public boolean recyclerViewAttachedToAdapter(){
        return recyclerView.getAdapter() != null;
    }

    /**
     * Switches on list_state, so it must be called only after a state has been set. It toggles
     * overlays only; the RecyclerView's own visibility is not changed here.
     */
    void refreshState() {

        switch (list_state) {
            case NO_INTERNET: {
                noInternet.setVisibility(View.VISIBLE);
                centerLoading.setVisibility(View.GONE);
                centerNoData.setVisibility(View.GONE);
                if (recyclerViewAdapter != null)
                    recyclerViewAdapter.clearData();
                if (isRefreshable()) {
                    // Posted so the spinner change runs on the view's message queue after the
                    // current layout pass. Then pull-to-refresh is re-enabled for a retry.
                    swipeRefreshLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            swipeRefreshLayout.setRefreshing(false);
                            swipeRefreshLayout.setEnabled(true);
                        }
                    });

                }
                break;
            }
            case LOADING: {
                noInternet.setVisibility(View.GONE);
                centerNoData.setVisibility(View.GONE);
                // Non-refreshable screens show the centered loader; refreshable ones show the
                // swipe spinner instead.
                if (!isRefreshable()) {
                    centerLoading.setVisibility(View.VISIBLE);
                } else {
                    swipeRefreshLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            swipeRefreshLayout.setRefreshing(true);
                        }
                    });

                }

                break;
            }
            case NO_DATA: {
                noInternet.setVisibility(View.GONE);
                centerLoading.setVisibility(View.GONE);
                // The swipe spinner is left as it was in this state.
                centerNoData.setVisibility(View.VISIBLE);
                break;
            }
            case LOADED: {
                noInternet.setVisibility(View.GONE);
                centerLoading.setVisibility(View.GONE);
                centerNoData.setVisibility(View.GONE);
                if(isRefreshable()){
                    swipeRefreshLayout.setRefreshing(false);
                    swipeRefreshLayout.setEnabled(true);
                }

                break;
            }
        }


    }


    /**
     * Always a full reload: pagination resets first. With no communication to run, the state goes
     * straight to LOADED.
     */
    public void loadData() {
        resetPagination();
        baseServerCommunication = getServerCommunication(false);
        if (baseServerCommunication != null) {
            baseServerCommunication.execute();
        } else {
            setLoaded();
        }
    }

    /**
     * The page is advanced before the request is built. If no communication is returned, nothing
     * runs and the advanced page is not rolled back.
     */
    public void loadMoreData() {
        increasePagination();
        baseServerCommunication = getServerCommunication(true);
        if (baseServerCommunication != null) {
            baseServerCommunication.execute();
        }
    }

    public enum LIST_STATE {
        NO_INTERNET, LOADING, LOADED, NO_DATA
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Subclass hook for the handler of a full or paged load; not called by this class.
     */
    protected abstract OnServerCommunicationFinished getOnServerCommunicationFinished(boolean paggination);

    protected abstract BaseServerCommunication getServerCommunication(boolean paggination);

    /**
     * Subclass hook for request parameters; not called by this class.
     */
    protected abstract ArrayList<ServerCommunicationParameter> getServerCommunicationParameters();
    @Override
    public abstract int getLayout();
}
