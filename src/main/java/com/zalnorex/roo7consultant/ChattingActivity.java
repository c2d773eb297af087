/*
 * Shows the message thread of one ChatRequest and lets the consultant send replies or close the
 * consultation. chatRequest is read by initInterface and getServerCommunication, so receiveExtra
 * must have set it from the "chat_request" extra before either runs. Messages load through
 * GetChatMessages, and each load replaces the adapter; the refresh button repeats the load.
 * Sending posts through AddMessage and, on success, adds a local copy of the message to the list
 * without reloading. Closing posts through CloseChatServiceRequest and finishes the screen. Chats
 * whose status is not "new" get no input bar and no close icon.
 */
package com.zalnorex.roo7consultant;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalnorex.roo7consultant.adapters.ChatRecyclerViewAdapter;
import com.zalnorex.roo7consultant.config.PreferencesManager;
import com.zalnorex.roo7consultant.server_communications.AddMessage;
import com.zalnorex.roo7consultant.server_communications.CloseChatServiceRequest;
import com.zalnorex.roo7consultant.server_communications.GetChatMessages;
import com.zalnorex.roo7consultant.structures.ChatRequest;
import com.zalnorex.roo7consultant.structures.Message;
import com.welrerel.activity_modules.BaseListActivity;
import com.welrerel.interface_modules.OnServerCommunicationFinished;
import com.welrerel.server_communication_modules.BaseServerCommunication;
import com.welrerel.structure_modules.ServerCommunicationParameter;

import java.util.ArrayList;

public class ChattingActivity extends BaseListActivity {

    EditText message;
    ImageView sendMessage, closeImageView;
    ChatRequest chatRequest;
    TextView title, finshChatText;
    View refresh,finishChat,send_layout;
    /**
     * Holds the most recent send request; each click creates a new one.
     */
    AddMessage addMessage;
    CloseChatServiceRequest closeChatServiceRequest;


    @Override
    public void initInterface() {
        super.initInterface();
        message = (EditText) findViewById(R.id.messageEt);
        title = (TextView) findViewById(R.id.title);
        refresh = findViewById(R.id.refresh);
        finshChatText = (TextView) findViewById(R.id.finshChatText);
        finishChat = findViewById(R.id.finishChat);
        send_layout = findViewById(R.id.send_layout);
        closeImageView = (ImageView) findViewById(R.id.closeImageView);
        sendMessage = (ImageView) findViewById(R.id.send_message);
        title.setText(chatRequest.user_name);
        // The comparison ignores case, so "NEW" or "New" count as open; any other status is
        // treated as finished and the send bar is hidden.
        if (!chatRequest.status.toLowerCase().equals("new")) {
            finshChatText.setText(getResources().getString(R.string.this_consultancy_finished));
            closeImageView.setVisibility(View.GONE);
            send_layout.setVisibility(View.GONE);
        }
        finishChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same status check guards the click, so tapping the finish view on a finished
                // chat does nothing.
                if (chatRequest.status.toLowerCase().equals("new")) {
                    ArrayList<ServerCommunicationParameter> serverCommunicationParameters = new ArrayList<ServerCommunicationParameter>();
                    // The consultant is identified by the code of the user saved in preferences.
                    serverCommunicationParameters.add(new ServerCommunicationParameter("code", PreferencesManager.getUser(getActivity()).code));
                    serverCommunicationParameters.add(new ServerCommunicationParameter("request_id", chatRequest.id));
                    closeChatServiceRequest = new CloseChatServiceRequest(getActivity(), serverCommunicationParameters, getDefaultProgressDialogLoading(), new OnServerCommunicationFinished<Boolean>() {
                        @Override
                        public void onFinish(boolean connected, Boolean item) {
                            if (connected) {
                                showToast(R.string.chat_closed);
                                // Closes this screen; when it was opened from ChatListActivity,
                                // that list reloads in its onResume because it was paused.
                                finish();
                            } else {
                                // A failed connection leaves the chat open and the screen in
                                // place.
                                showToast(R.string.no_internet);
                            }
                        }
                    });
                    closeChatServiceRequest.execute();
                }
            }
        });
        sendMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an exactly empty field is skipped; text made only of spaces is still sent.
                if (!ChattingActivity.this.message.getText().toString().equals("")) {
                    // Captured before the request starts, because the field is cleared right after
                    // execute and the callback needs the original text.
                    final String text = ChattingActivity.this.message.getText().toString();
                    ArrayList<ServerCommunicationParameter> serverCommunicationParameters = new ArrayList<ServerCommunicationParameter>();
                    serverCommunicationParameters.add(new ServerCommunicationParameter("user_id", chatRequest.user_id));
                    serverCommunicationParameters.add(new ServerCommunicationParameter("consultant_id", PreferencesManager.getUser(getActivity()).code));
                    // Every message sent from here is tagged with the fixed type "received", and
                    // the local copy added below uses the same type.
                    serverCommunicationParameters.add(new ServerCommunicationParameter("type", "received"));
                    serverCommunicationParameters.add(new ServerCommunicationParameter("request_id", chatRequest.id));
                    serverCommunicationParameters.add(new ServerCommunicationParameter("message", ChattingActivity.this.message.getText().toString()));
                    addMessage = new AddMessage(ChattingActivity.this, serverCommunicationParameters, getVoidLoading(), new OnServerCommunicationFinished<Boolean>() {
                        @Override
                        public void onFinish(boolean connected, Boolean item) {
                            if(connected){
                                // A connected reply of false is shown as the chat already being
                                // closed; when not connected, nothing is shown and the message is
                                // not added.
                                if (item) {
                                    // With no messages yet, a new adapter holding just this
                                    // message is installed and setLoaded is called; otherwise the
                                    // message is added to the existing adapter.
                                    if (getRecyclerViewAdapter().mValues.size() == 0) {
                                        ArrayList<Message> messages = new ArrayList<Message>();
                                        // The local copy uses the literal values shown, such as
                                        // "0" and "now", instead of values assigned by the server;
                                        // the next reload replaces the list with server data.
                                        messages.add(new Message("0", text, "", "" + chatRequest.consultant_id, "received", "" + chatRequest.id,"1","now"));
                                        setUpRecyclerView(new ChatRecyclerViewAdapter(getActivity(), recyclerView, messages, new LinearLayoutManager(getActivity()), getLoadMoreListener()));
                                        setLoaded();
                                    } else {
                                        getRecyclerViewAdapter().addItem(new Message("0", text, "", "" + chatRequest.consultant_id, "received", "" + chatRequest.id,"1","now"), true);
                                    }
                                } else {
                                    Toast.makeText(ChattingActivity.this, getResources().getString(R.string.chat_already_closed), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    });
                    addMessage.execute();
                    // Cleared as soon as the request starts, before the server replies.
                    ChattingActivity.this.message.setText("");
                }
            }
        });
        // Keeps the soft keyboard hidden when the screen opens, even though the message field is
        // present.
        ChattingActivity.this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
    }

    @Override
    protected BaseServerCommunication getServerCommunication(boolean loadingMore) {
        // The chat is chosen by chatRequest.id passed to the constructor; the parameter list is
        // empty and loadingMore is ignored.
        return new GetChatMessages(getActivity(), chatRequest.id, getServerCommunicationParameters(), getDefaultProgressBarLoading(), getOnServerCommunicationFinished(false));
    }

    @Override
    protected ArrayList<ServerCommunicationParameter> getServerCommunicationParameters() {
        ArrayList<ServerCommunicationParameter> serverCommunicationParameters = new ArrayList<>();
        return serverCommunicationParameters;
    }

    @Override
    protected OnServerCommunicationFinished getOnServerCommunicationFinished(boolean loadingMore) {
        return new OnServerCommunicationFinished<ArrayList<Message>>() {
            @Override
            public void onFinish(boolean connected, ArrayList<Message> items) {
                if(connected){
                    // Each load, including refresh, builds a new adapter from the full returned
                    // list instead of merging it into the old one.
                    setUpRecyclerView(new ChatRecyclerViewAdapter(getActivity(), recyclerView, items, new LinearLayoutManager(getActivity()), getLoadMoreListener()));
                }else{
                    setNoInternet();
                }
            }
        };
    }

    @Override
    public int getLayout() {
        return R.layout.activity_chatting;
    }

    @Override
    public void receiveExtra() {
        // A missing extra leaves chatRequest null.
        chatRequest = (ChatRequest) getIntent().getSerializableExtra("chat_request");
    }

    public void LoadFromServer() {
    }
}
