/*
 * Covers the login screen. A successful login stores the user, password, token and details and
 * then opens home. The other tests cover a wrong password, field validation that sends nothing,
 * the login button highlight, and the forgot-password link. Tests that use AppTestCase.signIn get
 * back a login screen whose started intents have already been drained, so only its fields, toasts
 * and storage are checked.
 */
package com.zalnorex.roo7consultant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Button;
import android.widget.EditText;

import com.zalnorex.roo7consultant.config.PreferencesManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends AppTestCase {

    @Test
    public void rightCredentialsStoreUserTokenAndDetailsThenOpenHome() {
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.email, "sara@example.com");
        type(login, R.id.password, "secret1");
        login.findViewById(R.id.login_button).performClick();
        idle();

        // The home screen is only recorded as a started intent, and the login screen finishes
        // itself.
        assertEquals(MainActivity.class.getName(), startedClass(login));
        assertTrue(login.isFinishing());
        assertEquals("Sara Ahmed", storedUser(login).name);
        assertEquals("secret1", storedUser(login).password);
        assertNotEquals("", PreferencesManager.getToken(login));
        assertEquals("Riyadh", PreferencesManager.getConsultantDetails(login).placeTitle);
    }

    @Test
    public void wrongPasswordShowsWrongUserName() {
        LoginActivity login = signIn("sara@example.com", "wrong");
        assertEquals(text(R.string.wrong_user_name), lastToast());
        // A failed login leaves the stored user with an empty id.
        assertEquals("", storedUser(login).id);
    }

    @Test
    public void invalidFieldsShowAnErrorAndSendNothing() {
        LoginActivity login = signIn("not-an-email", "secret1");
        assertEquals(text(R.string.email_format), ((EditText) login.findViewById(R.id.email)).getError().toString());

        login = signIn("sara@example.com", "");
        // The email is valid here, so only the password field shows an error. No toast and an
        // empty token show that no request was made.
        assertNull(((EditText) login.findViewById(R.id.email)).getError());
        assertEquals(text(R.string.password_empty), ((EditText) login.findViewById(R.id.password)).getError().toString());
        assertEquals(0, ShadowToast.shownToastCount());
        assertEquals("", PreferencesManager.getToken(login));
    }

    @Test
    public void loginButtonIsHighlightedOnceBothFieldsAreValid() {
        LoginActivity login = open(LoginActivity.class);
        Button button = login.findViewById(R.id.login_button);
        // The password is typed first. With the seven-character password the button stays plain,
        // and it changes only when the password becomes eight characters, so the highlight depends
        // on the password value and not just on both fields being filled.
        type(login, R.id.password, "secret1");
        type(login, R.id.email, "sara@example.com");
        assertNotEquals(R.drawable.layout_border_primary, shadowOf(button.getBackground()).getCreatedFromResId());

        type(login, R.id.password, "secret12");
        assertEquals(R.drawable.layout_border_primary, shadowOf(button.getBackground()).getCreatedFromResId());
    }

    @Test
    public void forgotPasswordOpensItsForm() {
        LoginActivity login = open(LoginActivity.class);
        login.findViewById(R.id.forgotPassword).performClick();
        assertEquals(ForgetPasswordActivity.class.getName(), startedClass(login));

        // The form is opened separately, because Robolectric only records the started intent and
        // does not launch it.
        ForgetPasswordActivity form = open(ForgetPasswordActivity.class);
        assertNotNull(form.findViewById(R.id.email));
        assertNotNull(form.findViewById(R.id.reset));
    }
}
