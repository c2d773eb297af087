package com.zalnorex.roo7consultant.server_communications;

import android.app.Activity;
import android.os.AsyncTask;

import com.zalnorex.roo7consultant.config.PreferencesManager;
import com.zalnorex.roo7consultant.structures.ConsultantUser;
import com.welrerel.interface_modules.OnLoadingListener;
import com.welrerel.interface_modules.OnServerCommunicationFinished;
import com.welrerel.structure_modules.ServerCommunicationParameter;

import java.util.ArrayList;

/*
POST consultant/consultant_update (multipart, with the picture as a file part when one was chosen)
header: X-Auth token
The answer is read as Login reads its own.
 */
public class UpdateProfile extends Login {
    String fileTag;
    String imagePath;

    public UpdateProfile(Activity activity, String fileTag, String imagePath, ArrayList<ServerCommunicationParameter> parameters, OnLoadingListener onLoadingListener, OnServerCommunicationFinished<ConsultantUser> onServerCommunicationFinished) {
        super(activity, parameters, onLoadingListener, onServerCommunicationFinished);
        this.fileTag = fileTag;
        this.imagePath = imagePath;
    }

    @Override
    public void execute() {
        onLoadingListener.onLoadingStart();

        new AsyncTask<String, String, String>() {

            protected String doInBackground(String... args) {

                ArrayList<ServerCommunicationParameter> headers = new ArrayList<>();
                headers.add(new ServerCommunicationParameter("X-Auth", PreferencesManager.getToken(activity)));
                json = jParser.makeMultipartRequestWithUserHeader(update_profile_url, getParameters(), headers, fileTag, imagePath);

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

    // the password that logs in next time: the one sent, or the stored one when the field was left empty
    @Override
    String getPassword(){
        String password = super.getPassword();
        return password.equals("") ? PreferencesManager.getUser(activity).password : password;
    }
}
