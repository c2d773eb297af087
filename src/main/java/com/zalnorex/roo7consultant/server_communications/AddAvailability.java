/*
 * Posts the caller's parameters to the add-availability endpoint on a background AsyncTask, with
 * the stored token in an X-Auth header, and reports a success flag. execute starts the loading
 * indicator first. The background step fills the inherited json field and clears connected when no
 * response arrives. onPostExecute runs on the UI thread, ends loading, then passes connected and
 * returnResult() to the finish listener.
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

public class AddAvailability extends BaseServerCommunication implements Constants {
    public AddAvailability(Activity activity, ArrayList<ServerCommunicationParameter> parameters, OnLoadingListener onLoadingListener, OnServerCommunicationFinished<Boolean> onServerCommunicationFinished) {
        super(activity, parameters, onLoadingListener, onServerCommunicationFinished);
    }

    @Override
    public void execute() {
        onLoadingListener.onLoadingStart();
        new AsyncTask<String, String, String>() {
            @Override
            protected String doInBackground(String... args) {


                ArrayList<ServerCommunicationParameter> headers = new ArrayList<>();
                // The token is read at request time, so a token saved after construction is still
                // used.
                headers.add(new ServerCommunicationParameter("X-Auth", PreferencesManager.getToken(activity)));
                json = jParser.makeHttpRequestWithUserHeader(add_availability_url, "POST", getParameters(), headers);
                if (json == null) {
                    // This task only ever clears connected and never sets it to true.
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
     * True only when connected and the response's status is the integer 1. A missing or
     * non-numeric status throws JSONException and yields false.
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
