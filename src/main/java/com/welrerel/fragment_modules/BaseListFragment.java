/*
 * Drives a RecyclerView list whose rows come from a server request built by the subclass, with
 * optional pull-to-refresh. initView finds the list, retry, spinner and empty views; setActions
 * then wires the retry tap and the swipe gesture and starts the first load.
 * getServerCommunication(false) builds a fresh-list request and getServerCommunication(true) a
 * next-page one. The subclass's result callbacks then call setUpRecyclerView, a state setter or
 * the load-more callback. Each state setter stores list_state and calls refreshState, which
 * toggles the retry view, centre spinner, empty view and swipe spinner to match.
 */
package com.welrerel.fragment_modules;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import com.zalnorex.roo7consultant.R;
import com.welrerel.activity_modules.BaseListActivity;
import com.welrerel.adapter_modules.BaseRecyclerViewAdapter;
import com.welrerel.interface_modules.OnLoadingListener;
import com.welrerel.interface_modules.OnServerCommunicationFinished;
import com.welrerel.server_communication_modules.BaseServerCommunication;
import com.welrerel.structure_modules.ServerCommunicationParameter;

import java.util.ArrayList;
import java.util.Comparator;

public abstract class BaseListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Null until setUpRecyclerView installs a non-empty adapter; filter, sort and
     * clearRecyclerView do nothing while it is null.
     */
    BaseRecyclerViewAdapter recyclerViewAdapter;

    RecyclerView recyclerView;
    View noInternet;
    SwipeRefreshLayout swipeRefreshLayout;
    ProgressBar centerLoading;
    View centerNoData;
    BaseServerCommunication baseServerCommunication;
    /**
     * Last state handed to refreshState; it stays null until one of the setters runs.
     */
    private BaseListActivity.LIST_STATE list_state;


    public void filter(String query) {
        if (recyclerViewAdapter != null)
            recyclerViewAdapter.filter(query);
    }

    public void clearRecyclerView() {
        if (recyclerViewAdapter != null)
            recyclerViewAdapter.clearData();
    }

    /**
     * Listener that maps the start of a load to the full-screen LOADING state and its end to
     * LOADED.
     */
    public OnLoadingListener getDefaultProgressBarLoading() {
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

    public void sort(Comparator comparator) {
        if (recyclerViewAdapter != null)
            recyclerViewAdapter.sort(comparator);
    }

    void setNoInternet() {
        list_state = BaseListActivity.LIST_STATE.NO_INTERNET;
        refreshState();
    }

    void setNoData() {
        list_state = BaseListActivity.LIST_STATE.NO_DATA;
        refreshState();
    }

    /**
     * A pagination load leaves list_state and the views as they are, so fetching another page does
     * not bring up the centre or swipe spinner.
     */
    void setLoading(boolean isPagination) {
        if(!isPagination)
        {
            list_state = BaseListActivity.LIST_STATE.LOADING;
            refreshState();
        }
    }

    void setLoaded() {
        list_state = BaseListActivity.LIST_STATE.LOADED;
        refreshState();
    }

    /**
     * Empty paging hooks; a subclass that pages overrides them. initView, loadData and onRefresh
     * reset, and loadMoreData advances, before a request is built.
     */
    void resetPagination() {
    }
    void increasePagination() {
    }

    /**
     * Runs when a next-page load fails and hands control back to the adapter through setLoaded; an
     * adapter must already be installed.
     */
    void decreasePagination() {
        recyclerViewAdapter.setLoaded();
    }

    @Override
    public void initView() {
        // These lookups run on every inflation, so the fields point at the children of the current
        // rootView.
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        noInternet = rootView.findViewById(R.id.noInternet);
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);
        centerLoading = (ProgressBar) rootView.findViewById(R.id.centerLoading);
        centerNoData = rootView.findViewById(R.id.centerNoData);
        // A newly bound view starts again from the first page.
        resetPagination();
    }

    @Override
    public void setActions() {
        // Tapping the no-internet view retries the first-page load.
        noInternet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
        setupSwipeRefreshLayout();
        // The first load starts as soon as the actions are set, so each run of setActions sends a
        // new request.
        loadData();
    }

    abstract boolean isRefreshable();

    private void setupSwipeRefreshLayout() {
        // getView returns the view from onCreateView, which already exists when onActivityCreated
        // calls setActions.
        swipeRefreshLayout = (SwipeRefreshLayout) getView().findViewById(R.id.swipeRefreshLayout);
        // A list that is not refreshable has the pull gesture switched off rather than left
        // without a listener.
        if (isRefreshable())
            swipeRefreshLayout.setOnRefreshListener(this);
        else
            swipeRefreshLayout.setEnabled(false);
    }

    @Override
    public void onRefresh() {
        resetPagination();
        loadData();
    }

    /**
     * Callback for next-page results: on success the items are appended to the current adapter, on
     * failure decreasePagination runs.
     */
    OnServerCommunicationFinished addItemsToRecyclerViewAdapterWhenLoadMore() {
        return new OnServerCommunicationFinished<ArrayList>() {
            @Override
            public void onFinish(boolean isSuccess, ArrayList items) {
                if (isSuccess)
                    recyclerViewAdapter.addItems(items);
                else
                    decreasePagination();
            }
        };
    }


    abstract OnServerCommunicationFinished getOnServerCommunicationFinished(boolean isPagination);

    abstract BaseServerCommunication getServerCommunication(boolean isPagination);

    abstract ArrayList<ServerCommunicationParameter> getServerCommunicationParameters();

    /**
     * The previous adapter's rows are cleared first. If the new adapter is empty, NO_DATA is shown
     * and the old, now empty adapter stays in the field and the RecyclerView; otherwise the new
     * one replaces it in both.
     */
    void setUpRecyclerView(BaseRecyclerViewAdapter recyclerViewAdapter) {
        if (this.recyclerViewAdapter != null)
            this.recyclerViewAdapter.clearData();
        if (recyclerViewAdapter.isEmpty())
            setNoData();
        else {
            this.recyclerViewAdapter = recyclerViewAdapter;
            recyclerView.setAdapter(this.recyclerViewAdapter);
        }
    }

    /**
     * list_state must be set before this runs, because a switch on a null enum throws
     * NullPointerException.
     */
    void refreshState() {
        switch (list_state) {
            case NO_INTERNET:
                noInternet.setVisibility(View.VISIBLE);
                centerLoading.setVisibility(View.GONE);
                centerNoData.setVisibility(View.GONE);
                // Stale rows are dropped when the connection fails.
                if (recyclerViewAdapter != null)
                    recyclerViewAdapter.clearData();
                // The swipe layout is re-enabled so the user can pull to retry; the change is
                // posted to the view's message queue rather than applied at once.
                if (isRefreshable())
                    swipeRefreshLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            swipeRefreshLayout.setRefreshing(false);
                            swipeRefreshLayout.setEnabled(true);
                        }
                    });
                break;
            case LOADING:
                noInternet.setVisibility(View.GONE);
                centerNoData.setVisibility(View.GONE);
                // Without pull-to-refresh the centre spinner shows progress; otherwise the swipe
                // layout's own spinner is started through a posted runnable.
                if(!isRefreshable())
                    centerLoading.setVisibility(View.VISIBLE);
                else
                    swipeRefreshLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            swipeRefreshLayout.setRefreshing(true);
                        }
                    });
                break;
            case LOADED:
                noInternet.setVisibility(View.GONE);
                centerLoading.setVisibility(View.GONE);
                centerNoData.setVisibility(View.GONE);
                // Unlike the other states, the swipe spinner is stopped here directly, not through
                // a posted runnable.
                if (isRefreshable()) {
                    swipeRefreshLayout.setRefreshing(false);
                    swipeRefreshLayout.setEnabled(true);
                }
                break;
            case NO_DATA:
                noInternet.setVisibility(View.GONE);
                centerLoading.setVisibility(View.GONE);
                centerNoData.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }

    }

    /**
     * false asks the subclass for a first-page request; if it returns null, nothing is sent and
     * the state stays as it was.
     */
    void loadData() {
        resetPagination();
        baseServerCommunication = getServerCommunication(false);
        if (baseServerCommunication != null) {
            baseServerCommunication.execute();

        }
    }

    void loadMoreData() {
        // The page is advanced before the request is built, so the subclass sees the new page when
        // getServerCommunication(true) runs.
        increasePagination();
        baseServerCommunication = getServerCommunication(true);
        if (baseServerCommunication != null) {
            baseServerCommunication.execute();

        }
    }

    public enum LIST_STATE {
        NO_INTERNET,
        LOADING,
        LOADED,
        NO_DATA
    }
}
