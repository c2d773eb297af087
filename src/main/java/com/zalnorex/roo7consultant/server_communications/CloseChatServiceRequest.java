/*
 * Closes a chat by posting the caller's parameters to the close-chat endpoint from a background
 * AsyncTask, authorised by the stored token in an X-Auth header. Loading starts before the task
 * runs and ends in onPostExecute. That method then hands the finish listener the connection flag
 * and the Boolean outcome of returnResult().
 */
package com.zalnorex.roo7consultant.server_communications;

import android.app.Activity;
import android.os.AsyncTask;

import com.zalnorex.roo7consultant.config.Constants;
import com.zalnorex.roo7consultant.config.PreferencesManager;
import com.welrerel.interface_modules.OnLoadingListener;
import com.welrerel.interface_modules.OnServerCommunicationFinished;
import com.welrerel.server_communication_modules.BaseServerCommunication;
import com.welrerel.structure_modules.ServerCommunicationParameter;

import java.util.ArrayList;

import org.json.JSONException;

public class CloseChatServiceRequest extends BaseServerCommunication implements Constants{
    public CloseChatServiceRequest(Activity activity, ArrayList<ServerCommunicationParameter> parameters, OnLoadingListener onLoadingListener, OnServerCommunicationFinished<Boolean> onServerCommunicationFinished) {
        super(activity, parameters, onLoadingListener, onServerCommunicationFinished);
    }

    @Override
    public void execute() {
        onLoadingListener.onLoadingStart();
        new AsyncTask<String, String, String>() {
            @Override
            protected String doInBackground(String... args) {


                ArrayList<ServerCommunicationParameter> headers = new ArrayList<>();
                headers.add(new ServerCommunicationParameter("X-Auth", PreferencesManager.getToken(activity)));
                // The call returns its JSON directly, so it has to stay inside doInBackground, off
                // the UI thread.
                json = jParser.makeHttpRequestWithUserHeader(close_chat_url, "POST", getParameters(), headers);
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

    /**
     * The catch block is empty, but control falls through to the final return, so a JSONException
     * also yields false. Only a connected reply with status 1 returns true.
     */
    public Boolean returnResult() {
        if (connected) {
            try {
                if (json.getInt("status") == 1) {
                    return true;
                }
            } catch (JSONException e) {
            }
        }
        return false;
    }
}
