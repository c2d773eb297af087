/*
 * Tests of the home screen for a signed-in consultant (code C100 in these tests). The screen must
 * show the stored name and category, load the picture, and send each of four links to its own
 * screen. On sign-out it either clears the stored user and details and returns to login, or, when
 * the dialog is declined, changes nothing.
 */
package com.zalnorex.roo7consultant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnorex.roo7consultant.config.PreferencesManager;

import org.junit.Test;

public class MainActivityTest extends AppTestCase {

    @Test
    public void showsTheStoredConsultantAndOpensEachLink() throws Exception {
        signIn();
        MainActivity main = open(MainActivity.class);
        assertEquals("Sara Ahmed", ((TextView) main.findViewById(R.id.consultantName)).getText().toString());
        assertEquals("أسري", ((TextView) main.findViewById(R.id.consultantCategory)).getText().toString());

        ImageView picture = main.findViewById(R.id.profileImage);
        // The picture arrives asynchronously, so the loop polls up to 100 times with 50 ms sleeps,
        // about 5 seconds at most. It runs idle each round so queued main-thread work can set the
        // drawable.
        for (int i = 0; i < 100 && picture.getDrawable() == null; i++) {
            Thread.sleep(50);
            idle();
        }
        assertNotNull(picture.getDrawable());

        // links and screens are parallel arrays: clicking the view at index i must start the
        // activity at the same index.
        int[] links = {R.id.updateProfile, R.id.manageReservations, R.id.messagesContainer, R.id.reservationsContainer};
        Class<?>[] screens = {EditProfileActivity.class, ManageReservationsActivity.class, ChatListActivity.class, MyReservationsActivity.class};
        for (int i = 0; i < links.length; i++) {
            main.findViewById(links[i]).performClick();
            assertEquals(screens[i].getName(), startedClass(main));
        }
    }

    @Test
    public void signOutYesEmptiesStorageAndOpensLogin() {
        signIn();
        MainActivity main = open(MainActivity.class);
        main.findViewById(R.id.signOut).performClick();
        answerLatestDialog(DialogInterface.BUTTON_POSITIVE);

        Intent login = started(main);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Masking leaves only the CLEAR_TOP bit, so other flags on the intent don't affect the
        // check.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        assertTrue(main.isFinishing());
        // After sign-out the stored user id and category title read back as empty strings instead
        // of the signed-in values.
        assertEquals("", storedUser(main).id);
        assertEquals("", PreferencesManager.getConsultantDetails(main).categoryTitle);
    }

    @Test
    public void signOutNoChangesNothing() {
        signIn();
        MainActivity main = open(MainActivity.class);
        main.findViewById(R.id.signOut).performClick();
        answerLatestDialog(DialogInterface.BUTTON_NEGATIVE);

        assertNull(started(main));
        assertFalse(main.isFinishing());
        assertEquals("C100", storedUser(main).code);
    }
}
