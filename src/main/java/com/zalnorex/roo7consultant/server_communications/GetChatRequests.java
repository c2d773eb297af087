/*
 * Fetches the logged-in consultant's chat requests with an authenticated GET and turns the reply
 * into a list of ChatRequest objects. execute first signals the start of loading, then runs the
 * request in an AsyncTask. The background step stores the parsed reply in the inherited json field
 * and clears connected when nothing came back. Back on the main thread, it ends loading and hands
 * connected and returnResult() to the finish callback. returnResult reads json and connected, so
 * it only means something after the background step has run.
 */
package com.zalnorex.roo7consultant.server_communications;

import android.app.Activity;
import android.os.AsyncTask;

import com.zalnorex.roo7consultant.config.Constants;
import com.zalnorex.roo7consultant.config.PreferencesManager;
import com.zalnorex.roo7consultant.structures.ChatRequest;
import com.welrerel.interface_modules.OnLoadingListener;
import com.welrerel.interface_modules.OnServerCommunicationFinished;
import com.welrerel.server_communication_modules.BaseServerCommunication;
import com.welrerel.structure_modules.ServerCommunicationParameter;

import java.util.ArrayList;

import org.json.JSONException;

/*
GET consultant/chat_requests/{consultant_code}
header: X-Auth token
 */
public class GetChatRequests extends BaseServerCommunication implements Constants{
    /**
     * All arguments go unchanged to the base class, which holds the activity, the request
     * parameters and both listeners that execute uses.
     */
    public GetChatRequests(Activity activity, ArrayList<ServerCommunicationParameter> parameters, OnLoadingListener onLoadingListener, OnServerCommunicationFinished<ArrayList<ChatRequest>> onServerCommunicationFinished) {
        super(activity, parameters, onLoadingListener, onServerCommunicationFinished);
    }

    @Override
    public void execute() {
        // This is called on the caller's thread before the task starts, so the loading start comes
        // before the matching onLoadingEnd in onPostExecute.
        onLoadingListener.onLoadingStart();

        new AsyncTask<String, String, String>() {

            protected String doInBackground(String... args) {

                ArrayList<ServerCommunicationParameter> headers = new ArrayList<>();
                // The token is read from stored preferences on each request; Login is the code
                // shown that stores it.
                headers.add(new ServerCommunicationParameter("X-Auth", PreferencesManager.getToken(activity)));
                // No separator is added between get_chat_requests_url and the consultant code, so
                // any slash must already end the constant.
                json = jParser.makeHttpRequestWithUserHeader(get_chat_requests_url + getCode(), "GET", getParameters(), headers);

                // A null reply is the only failure marked here; the class never sets connected to
                // true itself, so on success it keeps the value the base class holds.
                if(json == null){
                    connected = false;
                }

                return null;
            }

            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                // onPostExecute runs on the main thread, so loading is reported as ended before
                // the reply is parsed and delivered.
                onLoadingListener.onLoadingEnd();
                onServerCommunicationFinished.onFinish(connected, returnResult());
            }

        }.execute();
    }
    String getCode(){
        return PreferencesManager.getUser(activity).code;
    }

    public ArrayList<ChatRequest> returnResult(){
        ArrayList<ChatRequest> ChatRequests = new ArrayList<>();
        // When not connected, the caller gets an empty list, not null.
        if(connected == true){
            try {
                // A status other than 1 also gives an empty list while connected stays true, so an
                // empty list alone does not tell a refusal from having no requests.
                if(json.getInt("status") == 1){
                    for(int i = 0; i < json.getJSONArray("data").length();  i++){

                        // first message of the request, empty when there is none
                        String firstMSG = "";
                        try {
                            // Only messages[0] is read. A missing "messages" key or an empty array
                            // throws, and the throw is caught here, so the request is still added
                            // with an empty first message.
                            firstMSG = json.getJSONArray("data").getJSONObject(i).getJSONArray("messages").getJSONObject(0).getString("message");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }catch (Exception e){

                        }

                        // A missing key in any of these fields throws a JSONException that leaves
                        // the loop. Earlier items are kept: if the third item lacks "user_name",
                        // the list comes back with two entries.
                        ChatRequests.add(new ChatRequest(json.getJSONArray("data").getJSONObject(i).getString("id"),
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
                                json.getJSONArray("data").getJSONObject(i).getString("type_name"),
                                firstMSG
                                ));

                    }
                }

            } catch (JSONException e) {
                // The parse error is only printed, and the partial list is still returned.
                e.printStackTrace();
            }
        }
        return ChatRequests;
    }
}
