/*
 * Signs a consultant in. After local validation it sends the email, password, device id and
 * notification token through Login. A reply with a non-empty user id is stored, then
 * ConsultantDetails are fetched and stored, and only then does MainActivity open and this screen
 * finish. An empty id means bad credentials, and a failed connection shows a no-internet toast at
 * either step. A TextWatcher on the password highlights the login button once both fields look
 * valid.
 */
package com.zalnorex.roo7consultant;

import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zalnorex.roo7consultant.config.Constants;
import com.zalnorex.roo7consultant.config.PreferencesManager;
import com.zalnorex.roo7consultant.server_communications.GetConsultantDetails;
import com.zalnorex.roo7consultant.server_communications.Login;
import com.zalnorex.roo7consultant.structures.ConsultantDetails;
import com.zalnorex.roo7consultant.structures.ConsultantUser;
import com.welrerel.activity_modules.BaseUserAuthenticationActivity;
import com.welrerel.interface_modules.OnServerCommunicationFinished;
import com.welrerel.structure_modules.ServerCommunicationParameter;

import java.util.ArrayList;

public class LoginActivity extends BaseUserAuthenticationActivity implements Constants {
    AppCompatEditText email;
    EditText password;
    TextView forgotPassword;
    Button login_button;
    TextView sing_up;
    Login login;
    GetConsultantDetails getConsultantDetails;

    @Override
    public int getLayout() {
        return R.layout.activity_login;
    }

    @Override
    public void initInterface() {
        email = (AppCompatEditText) findViewById(R.id.email);
        password = (EditText) findViewById(R.id.password);
        forgotPassword = (TextView) findViewById(R.id.forgotPassword);
        login_button = (Button) findViewById(R.id.login_button);
        sing_up = (TextView) findViewById(R.id.sing_up);

        forgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(ForgetPasswordActivity.class);
            }
        });

        login_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No request is made unless validateFields passes; a failing field shows its own
                // error text instead.
                if (validateFields()) {
                    ArrayList<ServerCommunicationParameter> serverCommunicationParameters = new ArrayList<>();

                    serverCommunicationParameters.add(new ServerCommunicationParameter("email", email.getText().toString()));
                    serverCommunicationParameters.add(new ServerCommunicationParameter("password", password.getText().toString()));
                    // The device id and notification token come from preferences, so the server
                    // can tie this login to the device.
                    serverCommunicationParameters.add(new ServerCommunicationParameter("device_id", PreferencesManager.getUDID(getActivity())));
                    serverCommunicationParameters.add(new ServerCommunicationParameter("token", PreferencesManager.getNotificationToken(getActivity())));

                    login = new Login(getActivity(), serverCommunicationParameters, getDefaultProgressDialogLoading(), new OnServerCommunicationFinished<ConsultantUser>() {
                        @Override
                        public void onFinish(boolean connected, ConsultantUser consultantUser) {
                            if (connected) {
                                // A connected reply with an empty id is how the server reports
                                // wrong credentials.
                                if (!consultantUser.id.equals("")) {
                                    // The user is saved before details are fetched, so it stays
                                    // stored even if the details request then fails.
                                    PreferencesManager.saveUser(getActivity(), consultantUser);
                                    getConsultantDetails = new GetConsultantDetails(getActivity(), new ArrayList<ServerCommunicationParameter>(), getDefaultProgressDialogLoading(), new OnServerCommunicationFinished<ConsultantDetails>() {
                                        @Override
                                        public void onFinish(boolean connected, ConsultantDetails consultantDetails) {
                                            if (connected) {
                                                PreferencesManager.saveConsultantDetails(getActivity(), consultantDetails);
                                                startActivity(MainActivity.class);
                                                // Finishing removes the login screen, so pressing
                                                // back from MainActivity does not return here.
                                                finish();
                                            } else {
                                                showToast(R.string.no_internet);
                                            }
                                        }
                                    });
                                    getConsultantDetails.execute();
                                } else {
                                    showToast(R.string.wrong_user_name);
                                }
                            } else {
                                showToast(R.string.no_internet);
                            }
                        }
                    });
                    login.execute();
                }
            }
        });

        password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only password edits trigger this check, so a valid email typed after the
                // password does not re-highlight the button. Once set, the highlight is never
                // reverted.
                if (isValidEmail(email.getText().toString()) && !password.getText().toString().equals("")) {
                    login_button.setBackgroundDrawable(getResources().getDrawable(R.drawable.layout_border_primary));
                }
            }
        });
    }

    boolean validateFields() { // checks the email format and that the password is not empty
        // Email is checked first and returns early, so with both fields wrong only the email error
        // appears.
        if (!isValidEmail(email.getText().toString())) {
            email.setError(getResources().getString(R.string.email_format));
            return false;
        }
        if (password.getText().toString().equals("")) {
            password.setError(getResources().getString(R.string.password_empty));
            return false;
        }
        return true;
    }
}
