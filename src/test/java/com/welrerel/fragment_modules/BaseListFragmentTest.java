/*
 * Tests the list-fragment base classes, in both the platform and the support-library flavour,
 * through small subclasses that load chat requests from the test API server. Each subclass gives a
 * layout, a GetChatRequests call built from an empty parameter list, and a completion callback. On
 * success the callback hands a new adapter to setUpRecyclerView; otherwise it calls setNoInternet.
 * Each test attaches a fragment to a fresh Robolectric activity and reads the three state views
 * before and after idle() delivers the answer. Signing in as the second seeded consultant or
 * stopping the server switches the result between loaded, no-data and no-internet.
 */
package com.welrerel.fragment_modules;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.welrerel.adapter_modules.BaseRecyclerViewAdapter;
import com.welrerel.interface_modules.OnServerCommunicationFinished;
import com.welrerel.server_communication_modules.BaseServerCommunication;
import com.welrerel.structure_modules.ServerCommunicationParameter;
import com.zalnorex.roo7consultant.AppTestCase;
import com.zalnorex.roo7consultant.R;
import com.zalnorex.roo7consultant.adapters.ChatRequestsRecyclerViewAdapter;
import com.zalnorex.roo7consultant.server_communications.GetChatRequests;
import com.zalnorex.roo7consultant.structures.ChatRequest;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import stubs.ApiServer;

/**
 * Extends AppTestCase, so each test starts with the server running in its seed state and AsyncTask
 * background work running at once.
 */
public class BaseListFragmentTest extends AppTestCase {

    /** Shows the chat requests in the fragment's list, or its no-internet state. */
    static OnServerCommunicationFinished<ArrayList<ChatRequest>> chatsOrNoInternet(Activity activity, RecyclerView list, Consumer<BaseRecyclerViewAdapter> setUp, Runnable noInternet) {
        // The callback gets whether the server was reached and the parsed items. With connected
        // true, the list is passed on unchanged whether it is empty or not, and the base class
        // decides how to show it.
        return (connected, items) -> {
            if (connected) {
                // A fresh adapter and LinearLayoutManager are built on every delivery and go
                // through the consumer to the fragment's own setUpRecyclerView.
                setUp.accept(new ChatRequestsRecyclerViewAdapter(activity, false, list, items, new LinearLayoutManager(activity), null, null));
            } else {
                noInternet.run();
            }
        };
    }

    /** A library caller's list fragment: the consultant's chat requests. */
    public static class ChatsFragment extends BaseListFragment {
        @Override
        public int getLayout() {
            return R.layout.list_views;
        }

        @Override
        boolean isRefreshable() {
            return false;
        }

        @Override
        OnServerCommunicationFinished getOnServerCommunicationFinished(boolean isPagination) {
            // The isPagination flag is ignored, so first loads and later pages share this one
            // callback.
            return chatsOrNoInternet(getActivity(), recyclerView, this::setUpRecyclerView, this::setNoInternet);
        }

        @Override
        BaseServerCommunication getServerCommunication(boolean isPagination) {
            // Builds a new request on each call and wires it to the callback for the same
            // isPagination value. The request sends nothing from getServerCommunicationParameters,
            // because that list is empty.
            return new GetChatRequests(getActivity(), getServerCommunicationParameters(), getDefaultProgressBarLoading(), getOnServerCommunicationFinished(isPagination));
        }

        @Override
        ArrayList<ServerCommunicationParameter> getServerCommunicationParameters() {
            return new ArrayList<>();
        }
    }

    /** The same list in the support-library fragment. */
    public static class ChatsV4Fragment extends BaseListV4Fragment {
        @Override
        int getLayout() {
            return R.layout.list_views;
        }

        @Override
        boolean isRefreshable() {
            return false;
        }

        @Override
        OnServerCommunicationFinished getOnServerCommunicationFinished(boolean isPagination) {
            // Uses the same callback as the platform fragment, so both flavours drive the same
            // state views.
            return chatsOrNoInternet(getActivity(), recyclerView, this::setUpRecyclerView, this::setNoInternet);
        }

        @Override
        BaseServerCommunication getServerCommunication(boolean isPagination) {
            return new GetChatRequests(getActivity(), getServerCommunicationParameters(), getDefaultProgressBarLoading(), getOnServerCommunicationFinished(isPagination));
        }

        @Override
        ArrayList<ServerCommunicationParameter> getServerCommunicationParameters() {
            return new ArrayList<>();
        }
    }

    /** A list fragment that keeps its view and its listeners once made. */
    public static class KeptChatsFragment extends ChatsFragment {
        /**
         * Only this flag differs from ChatsFragment; the kept-fragment test checks that the list
         * still loads on first show.
         */
        @Override
        public boolean isRefreshEveryTime() {
            return false;
        }
    }

    public static class KeptChatsV4Fragment extends ChatsV4Fragment {
        @Override
        public boolean isRefreshEveryTime() {
            return false;
        }
    }

    /** noInternet, centerLoading and centerNoData visibilities. */
    static List<Integer> states(View root) {
        // The order of the three views must match the constant lists below element by element. A
        // missing view id makes findViewById return null, so this line throws instead of failing
        // an assertion.
        return Arrays.asList(root.findViewById(R.id.noInternet).getVisibility(), root.findViewById(R.id.centerLoading).getVisibility(), root.findViewById(R.id.centerNoData).getVisibility());
    }

    /**
     * In LOADING only the centre loader is visible. LOADED hides all three views, which leaves the
     * recycler view as the content.
     */
    static final List<Integer> LOADING = Arrays.asList(View.GONE, View.VISIBLE, View.GONE);
    static final List<Integer> LOADED = Arrays.asList(View.GONE, View.GONE, View.GONE);
    static final List<Integer> NO_DATA = Arrays.asList(View.GONE, View.GONE, View.VISIBLE);
    static final List<Integer> NO_INTERNET = Arrays.asList(View.VISIBLE, View.GONE, View.GONE);

    static <F extends BaseFragment> F show(F fragment) {
        // Each call builds a new host activity, so the fragments from earlier steps of a test
        // never share a container.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // commitNow runs the transaction synchronously, so the fragment's view exists on return.
        // The server answer is still queued on the main looper until idle().
        host.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    static <F extends BaseV4Fragment> F showV4(F fragment) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    static View showFragment() {
        // The platform fragment is read through BaseFragment's getRootView, while the support
        // variant below uses the framework getView.
        return show(new ChatsFragment()).getRootView();
    }

    static View showV4Fragment() {
        return showV4(new ChatsV4Fragment()).getView();
    }

    @Test
    public void fragmentListLoadsThroughItsServerCommunicationAndShowsTheStates() {
        signIn();
        View root = showFragment();
        // The request's result has not been delivered yet, so only the loader shows.
        assertEquals(LOADING, states(root));
        idle();
        assertEquals(LOADED, states(root));
        assertEquals(2, ((RecyclerView) root.findViewById(R.id.recyclerView)).getAdapter().getItemCount());

        // The second seeded consultant has no chat requests, which gives the no-data state after
        // loading.
        signIn("khaled@example.com", "secret2");
        root = showFragment();
        idle();
        assertEquals(NO_DATA, states(root));

        // With the server stopped, the callback receives connected false. The next test's @Before
        // starts the server again.
        ApiServer.stop();
        root = showFragment();
        idle();
        assertEquals(NO_INTERNET, states(root));
    }

    @Test
    public void supportFragmentListShowsTheSameStates() {
        signIn();
        View root = showV4Fragment();
        assertEquals(LOADING, states(root));
        idle();
        assertEquals(LOADED, states(root));

        signIn("khaled@example.com", "secret2");
        root = showV4Fragment();
        idle();
        assertEquals(NO_DATA, states(root));

        ApiServer.stop();
        root = showV4Fragment();
        idle();
        assertEquals(NO_INTERNET, states(root));
    }

    @Test
    public void keptFragmentsLoadOnFirstShowAndSortingWithoutAListChangesNothing() {
        signIn();
        // Both kept fragments are shown before a single idle(), so both of their requests are
        // delivered together.
        View kept = show(new KeptChatsFragment()).getRootView();
        View keptV4 = showV4(new KeptChatsV4Fragment()).getView();
        idle();
        assertEquals(2, ((RecyclerView) kept.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        assertEquals(2, ((RecyclerView) keptV4.findViewById(R.id.recyclerView)).getAdapter().getItemCount());

        signIn("khaled@example.com", "secret2");
        ChatsFragment empty = show(new ChatsFragment());
        ChatsV4Fragment emptyV4 = showV4(new ChatsV4Fragment());
        idle();
        // A comparator that ranks every pair as equal is applied to empty lists; sorting must
        // leave the no-data state as it was.
        empty.sort((a, b) -> 0);
        emptyV4.sort((a, b) -> 0);
        assertEquals(NO_DATA, states(empty.getRootView()));
        assertEquals(NO_DATA, states(emptyV4.getView()));
    }
}
