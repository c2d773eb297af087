/*
 * Posts an availability toggle for the logged-in consultant with the stored X-Auth token. It
 * reports success only through the connected flag passed to the callback. The background step
 * clears connected both on a null reply and on any status other than 1. The value handed to the
 * callback is an empty ConsultantUser in every case.
 */
package com.zalnorex.roo7consultant.server_communications;

import android.app.Activity;
import android.os.AsyncTask;

import com.zalnorex.roo7consultant.config.Constants;
import com.zalnorex.roo7consultant.config.PreferencesManager;
import com.zalnorex.roo7consultant.structures.ConsultantUser;
import com.welrerel.interface_modules.OnLoadingListener;
import com.welrerel.interface_modules.OnServerCommunicationFinished;
import com.welrerel.server_communication_modules.BaseServerCommunication;
import com.welrerel.structure_modules.ServerCommunicationParameter;

import java.util.ArrayList;

import org.json.JSONException;

/*
POST consultant/toggle_availability
header: X-Auth token
 */
public class ToggleAvailablity extends BaseServerCommunication implements Constants{
    /**
     * The arguments are passed unchanged to the base class; the parameters are posted as given.
     */
    public ToggleAvailablity(Activity activity, ArrayList<ServerCommunicationParameter> parameters, OnLoadingListener onLoadingListener, OnServerCommunicationFinished<ConsultantUser> onServerCommunicationFinished) {
        super(activity, parameters, onLoadingListener, onServerCommunicationFinished);
    }

    @Override
    public void execute() {
        onLoadingListener.onLoadingStart();

        new AsyncTask<String, String, String>() {

            protected String doInBackground(String... args) {

                ArrayList<ServerCommunicationParameter> headers = new ArrayList<>();
                headers.add(new ServerCommunicationParameter("X-Auth", PreferencesManager.getToken(activity)));
                // The reply is fetched from change_availability with the caller's parameters as
                // the request body.
                json = jParser.makeHttpRequestWithUserHeader(change_availability, "POST", getParameters(), headers);

                // a refused toggle is reported like a failed connection, so the caller stores nothing
                if(json == null || json.optInt("status") != 1){
                    connected = false;
                }

                return null;
            }

            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                onLoadingListener.onLoadingEnd();
                // On the main thread, loading ends before the callback receives the flag and the
                // empty user.
                onServerCommunicationFinished.onFinish(connected, returnResult());
            }

        }.execute();
    }

    // the response carries no user data, so an empty user is always returned
    public ConsultantUser returnResult(){
        if(connected == true){
            try {
                json.getInt("status");
            } catch (JSONException e) {
            }
        }
        // Eleven empty strings, the same shape as Login's fallback user.
        return new ConsultantUser("","", "", "", "", "", "", "", "", "", "");
    }
}
