/*
 * Fetches the consultant's profile details with an authenticated GET keyed by the stored
 * consultant code, and maps the reply's "data" object into a ConsultantDetails. execute signals
 * loading, fetches into the inherited json in a background AsyncTask and clears connected on a
 * null reply. On the main thread it ends loading and passes connected and returnResult() to the
 * callback. The result is never null: any failure yields details whose nine fields are empty
 * strings.
 */
package com.zalnorex.roo7consultant.server_communications;

import android.app.Activity;
import android.os.AsyncTask;

import com.zalnorex.roo7consultant.config.Constants;
import com.zalnorex.roo7consultant.config.PreferencesManager;
import com.zalnorex.roo7consultant.structures.ConsultantDetails;
import com.welrerel.interface_modules.OnLoadingListener;
import com.welrerel.interface_modules.OnServerCommunicationFinished;
import com.welrerel.server_communication_modules.BaseServerCommunication;
import com.welrerel.structure_modules.ServerCommunicationParameter;

import java.util.ArrayList;

import org.json.JSONException;

/*
GET consultant/{consultant_code}
header: X-Auth token
 */
public class GetConsultantDetails extends BaseServerCommunication implements Constants{
    /**
     * The arguments are passed unchanged to the base class.
     */
    public GetConsultantDetails(Activity activity, ArrayList<ServerCommunicationParameter> parameters, OnLoadingListener onLoadingListener, OnServerCommunicationFinished<ConsultantDetails> onServerCommunicationFinished) {
        super(activity, parameters, onLoadingListener, onServerCommunicationFinished);
    }

    @Override
    public void execute() {
        onLoadingListener.onLoadingStart();

        new AsyncTask<String, String, String>() {

            protected String doInBackground(String... args) {

                ArrayList<ServerCommunicationParameter> headers = new ArrayList<>();
                // The X-Auth header carries the token that Login stored in preferences.
                headers.add(new ServerCommunicationParameter("X-Auth", PreferencesManager.getToken(activity)));
                // The consultant code is appended right after get_profile_details_url, with no
                // separator added.
                json = jParser.makeHttpRequestWithUserHeader(get_profile_details_url + getCode(), "GET", getParameters(), headers);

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
    /**
     * Scans the request parameters for the first one tagged "password" and returns its value, or
     * "" when there is none.
     */
    String getPassword(){
        for(int i = 0; i < parameters.size(); i++){
            if(parameters.get(i).tag.equals("password")){
                return parameters.get(i).parameter;
            }
        }
        return "";
    }

    public ConsultantDetails returnResult(){
        // Parsing is all or nothing: unlike the list readers, one missing key discards every field
        // read so far.
        if(connected == true){
            try {
                if(json.getInt("status") == 1) {
                    return new ConsultantDetails(json.getJSONObject("data").getString("category_id"),
                            json.getJSONObject("data").getString("bio"),
                            json.getJSONObject("data").getString("place"),
                            json.getJSONObject("data").getString("is_attend"),
                            json.getJSONObject("data").getString("is_call"),
                            json.getJSONObject("data").getString("is_message"),
                            json.getJSONObject("data").getString("category_title"),
                            json.getJSONObject("data").getString("place_title"),
                            json.getJSONObject("data").getString("availability")
                            );
                }
            } catch (JSONException e) {
            }
        }
        // This fallback covers being disconnected, a status other than 1 and any missing key; its
        // nine empty strings follow the order of the constructor call above.
        return new ConsultantDetails("","", "", "", "", "", "", "", "");
    }
}
