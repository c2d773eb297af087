/*
 * Loads the messages of one chat request for the logged-in consultant and returns them as Message
 * objects. The GET URL joins the messages prefix, the consultant code from the saved user and the
 * request id given to the constructor. The stored token goes in an X-Auth header, and the work
 * runs on an AsyncTask that reports connected and the parsed list through the finish listener.
 */
package com.zalnorex.roo7consultant.server_communications;

import android.app.Activity;
import android.os.AsyncTask;

import com.zalnorex.roo7consultant.config.Constants;
import com.zalnorex.roo7consultant.config.PreferencesManager;
import com.zalnorex.roo7consultant.structures.Message;
import com.welrerel.interface_modules.OnLoadingListener;
import com.welrerel.interface_modules.OnServerCommunicationFinished;
import com.welrerel.server_communication_modules.BaseServerCommunication;
import com.welrerel.structure_modules.ServerCommunicationParameter;

import java.util.ArrayList;

import org.json.JSONException;

public class GetChatMessages extends BaseServerCommunication implements Constants {

    /**
     * The request whose messages are loaded; it is set once in the constructor and appended as the
     * last URL segment.
     */
    String requestID;

    public GetChatMessages(Activity activity, String requestID, ArrayList<ServerCommunicationParameter> parameters, OnLoadingListener onLoadingListener, OnServerCommunicationFinished<ArrayList<Message>> onServerCommunicationFinished) {
        super(activity, parameters, onLoadingListener, onServerCommunicationFinished);
        this.requestID = requestID;
    }

    @Override
    public void execute() {
        onLoadingListener.onLoadingStart();
        new AsyncTask<String, String, String>() {
            @Override
            protected String doInBackground(String... args) {

                ArrayList<ServerCommunicationParameter> headers = new ArrayList<>();
                headers.add(new ServerCommunicationParameter("X-Auth", PreferencesManager.getToken(activity)));
                // For example, code C7 and requestID 42 produce the messages prefix followed by
                // C7/42.
                json = jParser.makeHttpRequestWithUserHeader(get_chat_messages_url + getCode() + "/" + requestID, "GET", getParameters(), headers);
                if (json == null) {
                    connected = false;
                }
                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                onLoadingListener.onLoadingEnd();
                onServerCommunicationFinished.onFinish(connected, returnResult());
            }
        }.execute();
    }

    String getCode() {
        return PreferencesManager.getUser(activity).code;
    }

    /**
     * Reads data as an array of message objects. From each it takes id, message, user_id,
     * consultant_id, type, service_id, active and created_at as strings, in that order, and keeps
     * the server's ordering. Returns an empty list when unconnected or when status is not 1.
     */
    public ArrayList<Message> returnResult() {
        ArrayList<Message> messages = new ArrayList<>();
        if (connected) {
            try {
                if (json.getInt("status") == 1) {
                    // A JSONException on any entry ends the loop early, so the messages already
                    // built are returned and the rest are dropped.
                    for (int i = 0; i < json.getJSONArray("data").length(); i++) {

                        messages.add(new Message(
                                json.getJSONArray("data").getJSONObject(i).getString("id"),
                                json.getJSONArray("data").getJSONObject(i).getString("message"),
                                json.getJSONArray("data").getJSONObject(i).getString("user_id"),
                                json.getJSONArray("data").getJSONObject(i).getString("consultant_id"),
                                json.getJSONArray("data").getJSONObject(i).getString("type"),
                                json.getJSONArray("data").getJSONObject(i).getString("service_id"),
                                json.getJSONArray("data").getJSONObject(i).getString("active"),
                                json.getJSONArray("data").getJSONObject(i).getString("created_at")

                        ));
                    }
                }
            } catch (JSONException e) {
            }
        }
        return messages;
    }

}
