/*
 * Shows the password-reset layout only: initInterface binds no views and sends nothing, so email
 * and reset stay null.
 */
package com.zalnorex.roo7consultant;

import android.widget.Button;
import android.widget.EditText;

import com.welrerel.activity_modules.BaseUserAuthenticationActivity;

public class ForgetPasswordActivity extends BaseUserAuthenticationActivity {
    EditText email;
    Button reset;
    @Override
    public int getLayout() {
        return R.layout.activity_forget_password;
    }

    @Override
    public void initInterface() {

    }
}
