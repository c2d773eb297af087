/*
 * Shows the consultant's chat requests fetched by GetChatRequests, with a search field that
 * filters the list on every keystroke. The base list activity drives loading:
 * getServerCommunication builds the request, and the callback from
 * getOnServerCommunicationFinished either installs a new adapter with the returned items or shows
 * the no-internet state. Tapping a row opens ChattingActivity with the tapped ChatRequest as the
 * "chat_request" extra. A flag set in onPause makes onResume fetch the list again, so it is
 * reloaded each time the screen comes back after being paused.
 */
package com.zalnorex.roo7consultant;

import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.zalnorex.roo7consultant.adapters.ChatRequestsRecyclerViewAdapter;
import com.zalnorex.roo7consultant.server_communications.GetChatRequests;
import com.zalnorex.roo7consultant.structures.ChatRequest;
import com.zalnorex.roo7consultant.structures.Request;
import com.welrerel.activity_modules.BaseListActivity;
import com.welrerel.interface_modules.OnItemClickListener;
import com.welrerel.interface_modules.OnServerCommunicationFinished;
import com.welrerel.server_communication_modules.BaseServerCommunication;
import com.welrerel.structure_modules.ExtraParameter;
import com.welrerel.structure_modules.ServerCommunicationParameter;

import java.util.ArrayList;

public class ChatListActivity extends BaseListActivity {

    EditText searchSourcesField;
    View searchRelative;
    /**
     * Starts false so the first onResume does not trigger an extra load; onPause sets it, so only
     * a resume that follows a pause reloads.
     */
    boolean needsRefresh = false;
    /**
     * Filled from the "request" extra in receiveExtra and may be null; only whether it is null is
     * used, as a flag for the adapter.
     */
    Request request;

    @Override
    protected BaseServerCommunication getServerCommunication(boolean loadingMore) {
        // The loadingMore argument is ignored: every fetch uses the empty parameter list and the
        // callback built with false.
        return new GetChatRequests(getActivity(),getServerCommunicationParameters(),getDefaultProgressBarLoading(),getOnServerCommunicationFinished(false));
    }

    @Override
    protected ArrayList<ServerCommunicationParameter> getServerCommunicationParameters() {
        // No parameters are sent, so the list is always empty.
        ArrayList<ServerCommunicationParameter> serverCommunicationParameters = new ArrayList<>();
        return serverCommunicationParameters;
    }

    @Override
    public boolean isRefreshable() {
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(needsRefresh){
            loadData();
            needsRefresh = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        needsRefresh = true;
    }

    @Override
    protected OnServerCommunicationFinished getOnServerCommunicationFinished(boolean loadingMore) {
        return new OnServerCommunicationFinished<ArrayList<ChatRequest>>() {
            @Override
            public void onFinish(boolean connected, ArrayList<ChatRequest> items) {
                if(connected){
                    // The search bar is shown once a load returns at least one item; nothing in
                    // this class hides it again after that.
                    if(items.size()>0){
                        searchRelative.setVisibility(View.VISIBLE);
                    }
                    // Each successful load replaces the adapter instead of updating the old one;
                    // request != null tells the adapter whether a "request" extra was received.
                    setUpRecyclerView(new ChatRequestsRecyclerViewAdapter(getActivity(), request!=null,recyclerView, items, new LinearLayoutManager(getActivity()), getLoadMoreListener(), new OnItemClickListener<ChatRequest>() {
                        @Override
                        public void onClick(ChatRequest item) {
                            ArrayList<ExtraParameter> extraParameters = new ArrayList<ExtraParameter>();
                            extraParameters.add(new ExtraParameter("chat_request",item));
                            startActivity(ChattingActivity.class,extraParameters);
                        }
                    }));
                }else{
                    setNoInternet();
                }
            }
        };
    }

    @Override
    public void initInterface() {
        super.initInterface();
        searchRelative = findViewById(R.id.searchRelative);
        searchSourcesField = (EditText) findViewById(R.id.searchSourcesField);
        searchSourcesField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Concatenating with "" turns the CharSequence into a String, so each change to
                // the field re-filters the list with the full current text.
                filter(""+s);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public int getLayout() {
        return R.layout.activity_chat_list;
    }

    @Override
    public void receiveExtra() {
        // Stays null when the starting intent carries no "request" extra.
        request = (Request) getIntent().getSerializableExtra("request");
    }


    @Override
    public void filter(String text) {
        super.filter(text);
    }

}
