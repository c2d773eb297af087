/*
 * Runs a RecyclerView list on a support-library fragment, loading rows through a server request
 * the subclass supplies and switching between retry, loading, empty and loaded views. After
 * BaseV4Fragment inflates the layout, initView binds the views, and setActions hooks up the retry
 * tap and the swipe gesture and fires the first load. getServerCommunication(false) builds a
 * fresh-list request and getServerCommunication(true) a next-page one. The subclass's callbacks
 * then install an adapter, set a state or append rows. State setters record list_state and redraw
 * through refreshState, which ignores a NullPointerException.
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

public abstract class BaseListV4Fragment extends BaseV4Fragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Stays null until a non-empty adapter is installed; sort, filter and clearRecyclerView check
     * for that before using it.
     */
    BaseRecyclerViewAdapter recyclerViewAdapter;

    RecyclerView recyclerView;
    View noInternet;
    SwipeRefreshLayout swipeRefreshLayout;
    ProgressBar centerLoading;
    View centerNoData;
    BaseServerCommunication baseServerCommunication;
    /**
     * Holds the state refreshState draws; it is null until a setter first runs.
     */
    private BaseListActivity.LIST_STATE list_state;

    void setNoInternet() {
        list_state = BaseListActivity.LIST_STATE.NO_INTERNET;
        refreshState();
    }

    void setNoData() {
        list_state = BaseListActivity.LIST_STATE.NO_DATA;
        refreshState();
    }

    /**
     * Only a full load shows LOADING; a pagination load keeps whatever state and rows are already
     * on screen.
     */
    void setLoading(boolean pagination) {
        if(!pagination)
        {
            list_state = BaseListActivity.LIST_STATE.LOADING;
            refreshState();
        }
    }

    /**
     * Gives server calls a listener that shows LOADING when they start and LOADED when they end.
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

    public void clearRecyclerView() {
        if (recyclerViewAdapter != null)
            recyclerViewAdapter.clearData();
    }

    void setLoaded() {
        list_state = BaseListActivity.LIST_STATE.LOADED;
        refreshState();
    }

    /**
     * Paging hooks with empty bodies; a paging subclass overrides them, and they run before each
     * request is built and when a new view is bound.
     */
    void resetPagination() {
    }
    void increasePagination() {
    }

    /**
     * Used when a next-page load fails: the adapter is told through setLoaded. It needs an adapter
     * already installed.
     */
    void decreasePagination() {
        recyclerViewAdapter.setLoaded();
    }

    @Override
    void initView() {
        // Rebinding on each inflation keeps these fields on the children of the current rootView.
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        noInternet = rootView.findViewById(R.id.noInternet);
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);
        centerLoading = (ProgressBar) rootView.findViewById(R.id.centerLoading);
        centerNoData = rootView.findViewById(R.id.centerNoData);
        resetPagination();
    }

    @Override
    void setActions() {
        // A tap on the no-internet view reloads from the first page.
        noInternet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
        // The swipe layout is configured before the first load starts.
        setupSwipeRefreshLayout();
        loadData();
    }

    abstract boolean isRefreshable();

    private void setupSwipeRefreshLayout() {
        // getView is the view returned by onCreateView, which exists by the time setActions runs
        // from onActivityCreated.
        swipeRefreshLayout = (SwipeRefreshLayout) getView().findViewById(R.id.swipeRefreshLayout);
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
     * Next-page callback: a success appends items to the current adapter, a failure calls
     * decreasePagination.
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
     * For example, a refresh whose new adapter has no rows clears the old list and shows the empty
     * view, while the old, now empty adapter stays attached. A non-empty adapter replaces it in
     * the field and the RecyclerView.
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

    void refreshState() {
        // A NullPointerException anywhere in the switch, such as list_state still being null or a
        // view not found, is caught and ignored. Visibility changes made before it stay, and the
        // rest are skipped.
        try {
            switch (list_state) {
                case NO_INTERNET:
                    noInternet.setVisibility(View.VISIBLE);
                    centerLoading.setVisibility(View.GONE);
                    centerNoData.setVisibility(View.GONE);
                    // Rows are cleared when the no-internet view is shown.
                    if (recyclerViewAdapter != null)
                        recyclerViewAdapter.clearData();
                    // Re-enabling the swipe layout, posted to its message queue, lets the user
                    // pull to retry.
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
                    // A list that is not refreshable uses the centre spinner; a refreshable one
                    // starts the swipe spinner through a posted runnable.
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
                    // The swipe spinner is stopped and the gesture re-enabled directly here, not
                    // posted.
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
        }catch (NullPointerException ignored)
        {

        }
    }

    public void filter(String query) {
        if (recyclerViewAdapter != null)
            recyclerViewAdapter.filter(query);
    }

    /**
     * Public, so code outside the package can trigger a reload; a null request from the subclass
     * means nothing is sent.
     */
    public void loadData() {
        resetPagination();
        baseServerCommunication = getServerCommunication(false);
        if (baseServerCommunication != null) {
            baseServerCommunication.execute();

        }
    }

    void loadMoreData() {
        // Advancing the page first means getServerCommunication(true) builds the request for the
        // new page.
        increasePagination();
        baseServerCommunication = getServerCommunication(true);
        if (baseServerCommunication != null) {
            baseServerCommunication.execute();

        }
    }
}
