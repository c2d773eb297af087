/*
 * Fetches, with an authenticated GET, the list of dates on which the consultant has requests and
 * returns them as plain strings. It follows the same flow as the other requests: loading starts, a
 * background AsyncTask fills json and clears connected on a null reply, and then the main thread
 * ends loading and calls back with connected and returnResult(). The result is never null.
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

/*
GET consultant/request_dates/{consultant_code}
header: X-Auth token
 */
public class GetRequestDates extends BaseServerCommunication implements Constants{
    /**
     * The finish callback is taken without a type argument; the arguments go unchanged to the base
     * class.
     */
    public GetRequestDates(Activity activity, ArrayList<ServerCommunicationParameter> parameters, OnLoadingListener onLoadingListener, OnServerCommunicationFinished onServerCommunicationFinished) {
        super(activity, parameters, onLoadingListener, onServerCommunicationFinished);
    }

    @Override
    public void execute() {
        onLoadingListener.onLoadingStart();

        new AsyncTask<String, String, String>() {

            protected String doInBackground(String... args) {

                ArrayList<ServerCommunicationParameter> headers = new ArrayList<>();
                headers.add(new ServerCommunicationParameter("X-Auth", PreferencesManager.getToken(activity)));
                // The consultant code is appended right after get_request_dates_url.
                json = jParser.makeHttpRequestWithUserHeader(get_request_dates_url + getCode(), "GET", getParameters(), headers);

                // A null reply marks failure; otherwise connected is left as the base class has
                // it.
                if(json == null){
                    connected = false;
                }

                return null;
            }

            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                onLoadingListener.onLoadingEnd();
                onServerCommunicationFinished.onFinish(connected, returnResult());
            }

        }.execute();
    }
    String getCode(){
        return PreferencesManager.getUser(activity).code;
    }

    public ArrayList<String> returnResult(){
        ArrayList<String> dates = new ArrayList<>();
        if(connected == true){
            try {
                if(json.getInt("status") == 1) {
                    // "data" is read as text: strip brackets, split on commas and drop the quotes;
                    // an empty array splits into one empty string, which is no date
                    String[] datesArray = json.getString("data").replace("[","").replace("]","").split(",");
                    // For a data value of ["a","b"], the text becomes "a","b" after the brackets
                    // are removed, which splits into "a" and "b" once the quotes are dropped.
                    if(!datesArray[0].equals("")){
                        for(int i = 0; i < datesArray.length; i++){
                            dates.add(datesArray[i].replace("\"",""));
                        }
                    }
                }

            } catch (JSONException e) {
            }
        }
        // An empty list comes back when not connected, when status is not 1, or when "data" is
        // missing.
        return dates;
    }
}
