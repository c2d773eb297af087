/*
 * Logs a consultant in by posting the caller's parameters without a token, then turns the reply
 * into a ConsultantUser. On success, returnResult saves the returned token to preferences before
 * the callback runs, on the main thread. The authenticated requests shown read that token for
 * their X-Auth header, so they depend on this having succeeded. The password in the returned user
 * is taken from the submitted parameters, not from the reply. On any failure the callback gets a
 * user made of empty strings, not null.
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
POST consultant/login
 */
public class Login extends BaseServerCommunication implements Constants{
    /**
     * The arguments are passed unchanged to the base class; the parameters are expected to include
     * one tagged "password".
     */
    public Login(Activity activity, ArrayList<ServerCommunicationParameter> parameters, OnLoadingListener onLoadingListener, OnServerCommunicationFinished<ConsultantUser> onServerCommunicationFinished) {
        super(activity, parameters, onLoadingListener, onServerCommunicationFinished);
    }

    @Override
    public void execute() {
        onLoadingListener.onLoadingStart();

        new AsyncTask<String, String, String>() {

            protected String doInBackground(String... args) {
                ArrayList<ServerCommunicationParameter> headers = new ArrayList<>();
                // The header list is empty because no token exists before login, and the
                // parameters are sent as the constructor received them.
                json = jParser.makeHttpRequestWithUserHeader(login_url, "POST", getParameters(), headers);

                // A null reply clears connected, which makes returnResult skip parsing.
                if(json == null){
                    connected = false;
                }

                return null;
            }

            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                onLoadingListener.onLoadingEnd();
                // returnResult runs here on the main thread, so the token is saved before onFinish
                // is called.
                onServerCommunicationFinished.onFinish(connected, returnResult());
            }

        }.execute();
    }
    /**
     * Returns the first parameter tagged "password", or "" if there is none, so the user object
     * holds the password that was submitted.
     */
    String getPassword(){
        for(int i = 0; i < parameters.size(); i++){
            if(parameters.get(i).tag.equals("password")){
                return parameters.get(i).parameter;
            }
        }
        return "";
    }

    public ConsultantUser returnResult(){
        if(connected == true){
            try {
                if(json.getInt("status") == 1) {
                    // The token is saved before the user fields are read. If a user field is then
                    // missing, the token stays stored even though an empty user is returned.
                    PreferencesManager.setToken(activity, json.getJSONObject("data").getString("token"));

                    return new ConsultantUser(json.getJSONObject("data").getJSONObject("user").getString("id"),
                            json.getJSONObject("data").getJSONObject("user").getString("code"),
                            json.getJSONObject("data").getJSONObject("user").getString("name"),
                            json.getJSONObject("data").getJSONObject("user").getString("email"),
                            json.getJSONObject("data").getJSONObject("user").getString("mobile"),
                            json.getJSONObject("data").getJSONObject("user").getString("picture"),
                            json.getJSONObject("data").getJSONObject("user").getString("marital_status"),
                            json.getJSONObject("data").getJSONObject("user").getString("gender"),
                            json.getJSONObject("data").getJSONObject("user").getString("type"),
                            json.getJSONObject("data").getJSONObject("user").getString("active"),
                            getPassword()
                            );
                }
            } catch (JSONException e) {
            }
        }
        // This is the fallback for being disconnected, a status other than 1 or a missing key:
        // eleven empty strings, matching the constructor call above.
        return new ConsultantUser("","", "", "", "", "", "", "", "", "", "");

    }
}
