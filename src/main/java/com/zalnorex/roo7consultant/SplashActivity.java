/*
 * Decides where the app opens. receiveExtra builds a Request from an optional "request" extra,
 * from flat string extras, or from a JSON string in "request_id", and opens the chat screen
 * directly for type "3". initInterface obtains a device token, stores it as the UDID and calls
 * splashLogin. With a stored user, splashLogin logs in, saves the user, then fetches and saves the
 * consultant details before opening MainActivity with any request. Without one, the login screen
 * opens after one second, and any failed call shows a no-internet toast and closes the screen.
 */
package com.zalnorex.roo7consultant;

import android.os.Bundle;
import android.os.Handler;

import com.zalnorex.roo7consultant.config.PreferencesManager;
import com.zalnorex.roo7consultant.server_communications.GetConsultantDetails;
import com.zalnorex.roo7consultant.server_communications.Login;
import com.zalnorex.roo7consultant.structures.ChatRequest;
import com.zalnorex.roo7consultant.structures.ConsultantDetails;
import com.zalnorex.roo7consultant.structures.ConsultantUser;
import com.zalnorex.roo7consultant.structures.Request;
import com.welrerel.activity_modules.BaseActivity;
import com.welrerel.interface_modules.OnServerCommunicationFinished;
import com.welrerel.interface_modules.OnThreadFinishListener;
import com.welrerel.structure_modules.ExtraParameter;
import com.welrerel.structure_modules.ServerCommunicationParameter;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends BaseActivity {

    @Override
    public int getLayout() {
        return R.layout.activity_splash;
    }


    @Override
    public void initInterface() {

        // Login starts only after the token arrives and is saved, since splashLogin sends it as
        // device_id.
        getDeviceUniqueToken(R.string.please_give_read_phone_state_permission, new OnThreadFinishListener<String> () {
            @Override
            public void OnThreadFinish(String item) {
                PreferencesManager.setUDID(getActivity(), item);
                splashLogin();
            }
        });

    }

    Request request;

    /**
     * A serialized request takes precedence; otherwise the intent's extras are read, and these may
     * be absent.
     */
    @Override
    public void receiveExtra() {
        request = (Request) getIntent().getSerializableExtra("request");

        if (request == null) {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {

                // All five flat keys must be present, or the data is read as JSON from request_id
                // instead. The id and user_name keys are not checked and may be null.
                if (extras.getString("payment_type") != null &&
                        extras.getString("date_time") != null &&
                        extras.getString("user_id") != null &&
                        extras.getString("consultant_id") != null &&
                        extras.getString("type") != null) {

                    // Type "3" goes straight to the chat screen with the request and user_name,
                    // and this screen is finished; the request field stays set afterwards.
                    if (extras.getString("type").equals("3")) {
                        request = new Request(
                                extras.getString("payment_type"),
                                extras.getString("date_time"),
                                extras.getString("user_id"),
                                extras.getString("consultant_id"),
                                extras.getString("id"),
                                extras.getString("type")
                        );


                        ArrayList<ExtraParameter> extraParameter = new ArrayList<>();
                        extraParameter.add(new ExtraParameter("chat_request", new ChatRequest(request, extras.getString("user_name"))));
                        startActivity(ChattingActivity.class, extraParameter);
                        finish();
                    }
                    else {
                        request = new Request(
                                extras.getString("payment_type"),
                                extras.getString("date_time"),
                                extras.getString("user_id"),
                                extras.getString("consultant_id"),
                                extras.getString("id"),
                                extras.getString("type")
                        );

                    }
                }

                else {

                    // Any failure here, such as a missing or malformed request_id or a missing
                    // key, is printed and ignored. request then stays null unless the Request was
                    // already built.
                    try {

                        JSONObject requestJsonObject = new JSONObject(extras.getString("request_id"));

                        // built for every type, so that other types reach MainActivity too
                        request = new Request(
                                requestJsonObject.getString("payment_type"),
                                requestJsonObject.getString("date_time"),
                                requestJsonObject.getString("user_id"),
                                requestJsonObject.getString("consultant_id"),
                                requestJsonObject.getString("id"),
                                requestJsonObject.getString("type")
                        );
                        // Unlike the flat-extras path, this closes this activity and those below
                        // it in the task through finishAffinity.
                        if (requestJsonObject.getString("type").equals("3")) {
                            ArrayList<ExtraParameter> extraParameter = new ArrayList<>();
                            extraParameter.add(new ExtraParameter("chat_request", new ChatRequest(request, requestJsonObject.getString("user_name"))));
                            startActivity(ChattingActivity.class, extraParameter);
                            finishAffinity();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }


            }
        }
    }



    /**
     * Runs after the UDID is saved. When the stored user's id is non-empty, it chains Login and
     * then GetConsultantDetails, each starting only if the previous one succeeded; otherwise it
     * falls back to dummySplash.
     */
    void splashLogin () {

        if (!PreferencesManager.getUser(getActivity()).id.equals("")) {

            ArrayList <ServerCommunicationParameter> serverCommunicationParameters = new ArrayList<>();

            // The stored user is read again for each parameter.
            serverCommunicationParameters.add(
                    new ServerCommunicationParameter(
                            "email",
                            PreferencesManager.getUser(getActivity()).email
                    )
            );
            serverCommunicationParameters.add(
                    new ServerCommunicationParameter(
                            "password",
                            PreferencesManager.getUser(getActivity()).password
                    )
            );

            serverCommunicationParameters.add(
                    new ServerCommunicationParameter(
                            "device_id",
                            PreferencesManager.getUDID(getActivity())
                    )
            );
            serverCommunicationParameters.add(
                    new ServerCommunicationParameter(
                            "token",
                            PreferencesManager.getNotificationToken (getActivity())
                    )
            );


// login
            login = new Login(


                    getActivity(),
                    serverCommunicationParameters,
                    getVoidLoading(),
                    new OnServerCommunicationFinished<ConsultantUser>() {
                        // The returned user replaces the stored one before the details are
                        // fetched.
                        @Override
                        public void onFinish(boolean connected, final ConsultantUser object) {
                            if (connected) {
                                PreferencesManager.saveUser(getActivity(), object);

                                getConsultantDetails = new GetConsultantDetails(
                                        getActivity(),
                                        new ArrayList<ServerCommunicationParameter>(),
                                        getVoidLoading(),
                                        new OnServerCommunicationFinished<ConsultantDetails>() {

                                            @Override
                                            public void onFinish(boolean connected, ConsultantDetails consultantDetails) {
                                                if (connected) {
                                                    PreferencesManager.saveConsultantDetails(getActivity(), consultantDetails);
                                                    ArrayList<ExtraParameter> extraParameters = new ArrayList<>();
                                                    // A request of type "3" starts nothing here. Any
                                                    // other request is forwarded to MainActivity under
                                                    // "request", and with no request MainActivity
                                                    // receives an empty extras list.
                                                    if (request != null) {
                                                        if (!request.type.equals("3")) {
                                                            extraParameters.add(new ExtraParameter("request", request));
                                                            startActivity(MainActivity.class, extraParameters);
                                                            finish();
                                                        }
                                                    }
                                                    else {

                                                        startActivity(MainActivity.class, extraParameters);
                                                        finish();
                                                    }

                                                }
                                                else {
                                                    // Failure of either call shows the no-internet toast
                                                    // and closes the splash.
                                                    showToast(R.string.no_internet);
                                                    finish();
                                                }

                                            }
                                        }

                                );
                                getConsultantDetails.execute();

                            }
                            else {
                                showToast(R.string.no_internet);
                                finish();
                            }
                        }
                    }

            );
            login.execute();

        }
        else {
            dummySplash();
        }

    }

    Login login;

    GetConsultantDetails getConsultantDetails;


    /**
     * Used when no user is stored. It waits 1000 ms on a Handler bound to the current thread's
     * looper, then opens LoginActivity and finishes this screen.
     */
    void dummySplash () {
        Handler handler = new Handler();

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(LoginActivity.class);
                finish();
            }
        }, 1000L);
    }

}
