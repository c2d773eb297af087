/*
 * Fetches the consultant's reservations for one date with an authenticated GET and returns them as
 * a list of Reservation objects, leaving out requests of type "3". execute signals loading, runs
 * the request in a background AsyncTask that stores the reply in json and clears connected on
 * null. On the main thread it ends loading and passes connected and returnResult() to the
 * callback. The date given to the constructor is kept in a field and becomes the last path segment
 * of the request.
 */
package com.zalnorex.roo7consultant.server_communications;

import android.app.Activity;
import android.os.AsyncTask;

import com.zalnorex.roo7consultant.config.Constants;
import com.zalnorex.roo7consultant.config.PreferencesManager;
import com.zalnorex.roo7consultant.structures.Reservation;
import com.welrerel.interface_modules.OnLoadingListener;
import com.welrerel.interface_modules.OnServerCommunicationFinished;
import com.welrerel.server_communication_modules.BaseServerCommunication;
import com.welrerel.structure_modules.ServerCommunicationParameter;

import java.util.ArrayList;

import org.json.JSONException;

/*
GET consultant/requests/{consultant_code}/{date}
header: X-Auth token
 */
public class GetMyReservations extends BaseServerCommunication implements Constants{
    /**
     * The date is sent exactly as given, with no formatting or encoding, so the caller must pass
     * it in the form the server expects.
     */
    String date;
    public GetMyReservations(Activity activity, String date, ArrayList<ServerCommunicationParameter> parameters, OnLoadingListener onLoadingListener, OnServerCommunicationFinished<Reservation> onServerCommunicationFinished) {
        super(activity, parameters, onLoadingListener, onServerCommunicationFinished);
        // Stored after super so that execute's background step can add it to the URL.
        this.date = date;
    }

    @Override
    public void execute() {
        onLoadingListener.onLoadingStart();

        new AsyncTask<String, String, String>() {

            protected String doInBackground(String... args) {

                ArrayList<ServerCommunicationParameter> headers = new ArrayList<>();
                headers.add(new ServerCommunicationParameter("X-Auth", PreferencesManager.getToken(activity)));
                // The path is built as my_reservations_url + code + "/" + date. With code "abc"
                // and date "x", it ends in "abc/x".
                json = jParser.makeHttpRequestWithUserHeader(my_reservations_url + getCode() + "/" + date, "GET", getParameters(), headers);

                // A null reply is the only failure this step marks.
                if(json == null){
                    connected = false;
                }

                return null;
            }

            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                // Loading ends on the main thread before the list is built and handed over.
                onLoadingListener.onLoadingEnd();
                onServerCommunicationFinished.onFinish(connected, returnResult());
            }

        }.execute();
    }
    String getCode(){
        return PreferencesManager.getUser(activity).code;
    }

    public ArrayList<Reservation> returnResult(){
        ArrayList<Reservation> reservations = new ArrayList<>();
        if(connected == true){
            try {
                if(json.getInt("status") == 1){
                    // The data array is looked up again on each pass; an empty array adds nothing
                    // and returns an empty list.
                    for(int i = 0; i < json.getJSONArray("data").length();  i++){
                        // requests of type 3 are left out
                        if(!json.getJSONArray("data").getJSONObject(i).getString("type").equals("3")) {
                            // Each kept item gives the same fourteen string fields that
                            // GetChatRequests reads, without a first message.
                            reservations.add(new Reservation(json.getJSONArray("data").getJSONObject(i).getString("id"),
                                    json.getJSONArray("data").getJSONObject(i).getString("type"),
                                    json.getJSONArray("data").getJSONObject(i).getString("user_id"),
                                    json.getJSONArray("data").getJSONObject(i).getString("consultant_id"),
                                    json.getJSONArray("data").getJSONObject(i).getString("date_time"),
                                    json.getJSONArray("data").getJSONObject(i).getString("status"),
                                    json.getJSONArray("data").getJSONObject(i).getString("payment_type"),
                                    json.getJSONArray("data").getJSONObject(i).getString("feedback"),
                                    json.getJSONArray("data").getJSONObject(i).getString("feedback_comment"),
                                    json.getJSONArray("data").getJSONObject(i).getString("active"),
                                    json.getJSONArray("data").getJSONObject(i).getString("user_name"),
                                    json.getJSONArray("data").getJSONObject(i).getString("consultant_name"),
                                    json.getJSONArray("data").getJSONObject(i).getString("user_picture"),
                                    json.getJSONArray("data").getJSONObject(i).getString("type_name")
                            ));
                        }
                    }
                }

            } catch (JSONException e) {
            }
        }
        // If the data has types "1", "3" and "2", two reservations are returned. A missing key
        // stops the loop but keeps the items added before it.
        return reservations;
    }
}
