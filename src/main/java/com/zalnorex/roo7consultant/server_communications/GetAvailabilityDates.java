/*
 * Fetches the logged-in consultant's availability slots with a GET request and turns them into
 * AvailabilityDate objects. The URL is the availability prefix plus the consultant code from the
 * saved user, and the stored token travels in an X-Auth header. The request runs on an AsyncTask
 * whose onPostExecute ends loading and passes connected and the parsed list to the finish
 * listener.
 */
package com.zalnorex.roo7consultant.server_communications;

import android.app.Activity;
import android.os.AsyncTask;

import com.zalnorex.roo7consultant.config.Constants;
import com.zalnorex.roo7consultant.config.PreferencesManager;
import com.zalnorex.roo7consultant.structures.AvailabilityDate;
import com.welrerel.interface_modules.OnLoadingListener;
import com.welrerel.interface_modules.OnServerCommunicationFinished;
import com.welrerel.server_communication_modules.BaseServerCommunication;
import com.welrerel.structure_modules.ServerCommunicationParameter;

import java.util.ArrayList;

import org.json.JSONException;

public class GetAvailabilityDates extends BaseServerCommunication implements Constants {
    public GetAvailabilityDates(Activity activity, ArrayList<ServerCommunicationParameter> parameters, OnLoadingListener onLoadingListener, OnServerCommunicationFinished<ArrayList<AvailabilityDate>> onServerCommunicationFinished) {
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
                // getCode() runs on the background thread and reads preferences each time. If no
                // user was saved, it uses the placeholder user's code.
                json = jParser.makeHttpRequestWithUserHeader(get_comsultant_availability_url + getCode(), "GET", getParameters(), headers);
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
     * Expects data to be an array whose first object holds an availability array. Each entry
     * supplies id, date, consultant_id, time, active and type_id as strings, in that constructor
     * order. The result is never null. It is empty when unconnected, when status is not 1, or when
     * data is empty, because getJSONObject(0) then throws.
     */
    public ArrayList<AvailabilityDate> returnResult() {
        ArrayList<AvailabilityDate> availabilityDates = new ArrayList<>();
        if (connected) {
            try {
                if (json.getInt("status") == 1) {
                    // A JSONException on entry i stops the loop and keeps the entries before it.
                    // So a reply with three slots whose second lacks "time" returns a list of one.
                    for (int i = 0; i < json.getJSONArray("data").getJSONObject(0).getJSONArray("availability").length(); i++) {
                        availabilityDates.add(new AvailabilityDate(
                                json.getJSONArray("data").getJSONObject(0).getJSONArray("availability").getJSONObject(i).getString("id"),
                                json.getJSONArray("data").getJSONObject(0).getJSONArray("availability").getJSONObject(i).getString("date"),
                                json.getJSONArray("data").getJSONObject(0).getJSONArray("availability").getJSONObject(i).getString("consultant_id"),
                                json.getJSONArray("data").getJSONObject(0).getJSONArray("availability").getJSONObject(i).getString("time"),
                                json.getJSONArray("data").getJSONObject(0).getJSONArray("availability").getJSONObject(i).getString("active"),
                                json.getJSONArray("data").getJSONObject(0).getJSONArray("availability").getJSONObject(i).getString("type_id")
                        ));
                    }
                }
            } catch (JSONException e) {
            }
        }
        return availabilityDates;
    }

}
