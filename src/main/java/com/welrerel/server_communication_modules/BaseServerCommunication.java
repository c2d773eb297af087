/*
 * Abstract base for one server request. The constructor stores the calling Activity, a list of
 * tag/value parameters and two callbacks in public fields. Subclasses implement execute, which can
 * call getParameters to turn the stored list into HTTP name-value pairs. The json, jsonArray and
 * jParser fields are left for subclasses, and nothing here reads or writes them after
 * construction.
 */
package com.welrerel.server_communication_modules;

import android.app.Activity;

import com.welrerel.interface_modules.OnLoadingListener;
import com.welrerel.interface_modules.OnServerCommunicationFinished;
import com.welrerel.structure_modules.ServerCommunicationParameter;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class BaseServerCommunication {

    public boolean connected = true;
    public Activity activity;
    public ArrayList<ServerCommunicationParameter> parameters;
    public JSONObject json;
    public JSONArray jsonArray;
    public JSONParser jParser = new JSONParser();
    public OnLoadingListener onLoadingListener;
    public OnServerCommunicationFinished onServerCommunicationFinished;

    /**
     * Stores the caller's references as given, so later changes to the parameters list are visible
     * to getParameters.
     */
    public BaseServerCommunication(Activity activity, ArrayList<ServerCommunicationParameter> parameters, OnLoadingListener onLoadingListener, OnServerCommunicationFinished onServerCommunicationFinished) {

        this.activity                   = activity;
        this.parameters                 = parameters;
        this.onLoadingListener          = onLoadingListener;
        this.onServerCommunicationFinished  = onServerCommunicationFinished;
    }

    /**
     * Builds a new list on every call, keeping list order and duplicate tags. A null parameters
     * field yields an empty list, not null. For example, [(id,"5"),(q,"x")] becomes id=5 and q=x.
     */
    public List<NameValuePair> getParameters() {
        List<NameValuePair> params = new ArrayList<>();
        if(parameters != null){
            for (int i = 0; i < parameters.size(); i++) {
                params.add(new BasicNameValuePair(parameters.get(i).tag, parameters.get(i).parameter));
            }
        }
        return params;
    }

    public abstract void execute();
}
