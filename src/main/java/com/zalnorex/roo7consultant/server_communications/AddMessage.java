/*
 * Sends a chat message by posting the caller's parameters to the add-message endpoint on an
 * AsyncTask, with the stored token as the X-Auth header. The loading listener is started before
 * the task runs. It is ended in onPostExecute on the UI thread, just before the finish listener
 * receives connected and the Boolean from returnResult().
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

public class AddMessage extends BaseServerCommunication implements Constants {
    public AddMessage(Activity activity, ArrayList<ServerCommunicationParameter> parameters, OnLoadingListener onLoadingListener, OnServerCommunicationFinished<Boolean> onServerCommunicationFinished) {
        super(activity, parameters, onLoadingListener, onServerCommunicationFinished);
    }

    @Override
    public void execute() {
        onLoadingListener.onLoadingStart();
        new AsyncTask<String, String, String>() {
            @Override
            protected String doInBackground(String... args) {


                ArrayList<ServerCommunicationParameter> headers = new ArrayList<>();
                // The token comes from preferences on the background thread; with no saved login
                // it is an empty string.
                headers.add(new ServerCommunicationParameter("X-Auth", PreferencesManager.getToken(activity)));
                json = jParser.makeHttpRequestWithUserHeader(add_message_url, "POST", getParameters(), headers);
                if (json == null) {
                    // A null reply is the only case marked here as a failed connection.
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
     * Gives true when connected and status equals 1. Any other status, a missing status field or
     * no connection gives false.
     */
    public Boolean returnResult() {
        if (connected) {
            try {
                if (json.getInt("status") == 1) {
                    return true;
                }
            } catch (JSONException e) {
                return false;
            }
        }
        return false;
    }
}
