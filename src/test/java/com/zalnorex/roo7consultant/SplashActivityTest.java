/*
 * Tests of the launch screen's routing. With no stored user it stores the device id from the
 * telephony service and opens login after one second. With a stored user it signs in again,
 * refreshes the stored details and opens home. A refused phone-state permission or an unreachable
 * server shows a toast and closes the screen. Notification data, given as separate extras or as
 * one JSON text under request_id, sends type 3 to the chat and type 1 to home, which forwards it
 * to the matching screen.
 */
package com.zalnorex.roo7consultant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.zalnorex.roo7consultant.config.PreferencesManager;
import com.zalnorex.roo7consultant.structures.ChatRequest;
import com.zalnorex.roo7consultant.structures.ConsultantDetails;
import com.zalnorex.roo7consultant.structures.Request;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import stubs.ApiServer;

public class SplashActivityTest extends AppTestCase {

    @Test
    public void withoutStoredUserStoresDeviceIdAndOpensLoginAfterOneSecond() {
        TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        // Robolectric's telephony shadow fixes the device id that the screen reads and stores.
        shadowOf(telephony).setDeviceId("device-42");
        SplashActivity splash = open(SplashActivity.class);

        assertEquals("device-42", PreferencesManager.getUDID(splash));
        // Nothing is started before the looper advances, so login is opened by a delayed message,
        // not at once.
        assertNull(started(splash));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(LoginActivity.class.getName(), startedClass(splash));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void refusedPhoneStatePermissionShowsToastAndCloses() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        SplashActivity splash = open(SplashActivity.class);
        // The screen must request READ_PHONE_STATE. The test then delivers the denial itself, as
        // the system would.
        assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(splash).getLastRequestedPermission().requestedPermissions[0]);

        splash.onRequestPermissionsResult(0, new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(text(R.string.please_give_read_phone_state_permission), lastToast());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void storedUserLogsInAgainAndOpensHome() {
        // Overwrites the stored details with all-empty fields, so the category title checked below
        // can only come from the splash screen's fresh sign-in.
        PreferencesManager.saveConsultantDetails(signIn(), new ConsultantDetails("", "", "", "", "", "", "", "", ""));
        SplashActivity splash = open(SplashActivity.class);

        assertEquals(MainActivity.class.getName(), startedClass(splash));
        assertEquals("أسري", PreferencesManager.getConsultantDetails(splash).categoryTitle);
        assertEquals("C100", storedUser(splash).code);
    }

    @Test
    public void unreachableServerShowsNoInternetAndCloses() {
        signIn();
        ApiServer.stop();
        SplashActivity splash = open(SplashActivity.class);

        // With the server stopped the screen must toast, finish and start nothing.
        assertEquals(text(R.string.no_internet), lastToast());
        assertTrue(splash.isFinishing());
        assertNull(started(splash));
    }

    /**
     * Builds the extras that a tapped notification carries. Only type and id vary between tests;
     * in them "3" is a chat and "1" a reservation.
     */
    static Intent notification(String type, String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class);
        intent.putExtra("payment_type", "card");
        intent.putExtra("date_time", "2030-01-15 10:00");
        intent.putExtra("user_id", "501");
        intent.putExtra("consultant_id", "1");
        intent.putExtra("id", id);
        intent.putExtra("type", type);
        intent.putExtra("user_name", "Omar Ali");
        return intent;
    }

    @Test
    public void tappedChatNotificationOpensThatChat() {
        // This test signs in to nothing first and still expects the chat to open directly from the
        // extras.
        SplashActivity splash = open(SplashActivity.class, notification("3", "21"));

        Intent chat = started(splash);
        assertEquals(ChattingActivity.class.getName(), chat.getComponent().getClassName());
        ChatRequest request = (ChatRequest) chat.getSerializableExtra("chat_request");
        assertEquals("21", request.id);
        assertEquals("Omar Ali", request.user_name);
    }

    @Test
    public void chatNotificationAsRequestIdJsonOpensThatChat() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class);
        // All fields come as one JSON text under request_id instead of separate extras, and the
        // screen must reach the same chat from it.
        intent.putExtra("request_id", "{\"payment_type\":\"card\",\"date_time\":\"2030-01-15 18:00\",\"user_id\":\"501\","
                + "\"consultant_id\":\"1\",\"id\":\"21\",\"type\":\"3\",\"user_name\":\"Omar Ali\"}");
        SplashActivity splash = open(SplashActivity.class, intent);

        Intent chat = started(splash);
        assertEquals(ChattingActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("21", ((ChatRequest) chat.getSerializableExtra("chat_request")).id);
    }

    @Test
    public void reservationNotificationAsRequestIdJsonOpensHomeWithThatRequest() {
        signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class);
        intent.putExtra("request_id", "{\"payment_type\":\"card\",\"date_time\":\"2030-01-15 10:00\",\"user_id\":\"501\","
                + "\"consultant_id\":\"1\",\"id\":\"11\",\"type\":\"1\",\"user_name\":\"Omar Ali\"}");
        Intent home = started(open(SplashActivity.class, intent));
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("11", ((Request) home.getSerializableExtra("request")).id);
    }

    @Test
    public void reservationNotificationOpensHomeWhichOpensThatDaysReservations() {
        signIn();
        SplashActivity splash = open(SplashActivity.class, notification("1", "11"));
        Intent home = started(splash);
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("11", ((Request) home.getSerializableExtra("request")).id);

        // Feeds home the intent the splash built, to check the second hop. Home must open the
        // reservations list for the request's day, 2030-01-15, which lists two reservations.
        MainActivity main = open(MainActivity.class, home);
        Intent reservations = started(main);
        assertEquals(MyReservationsActivity.class.getName(), reservations.getComponent().getClassName());
        MyReservationsActivity day = open(MyReservationsActivity.class, reservations);
        assertEquals("2030-01-15", day.fromDateToString_YYYY_MM_DD(day.selectedDate));
        assertEquals(2, day.getRecyclerViewAdapter().getItemCount());
    }

    @Test
    public void homeOpensChatListForAChatRequest() {
        signIn();
        Intent home = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        home.putExtra("request", new Request("card", "2030-01-15 18:00", "501", "1", "21", "3"));
        // A type 3 request given to home opens the chat list instead of the reservations.
        assertEquals(ChatListActivity.class.getName(), startedClass(open(MainActivity.class, home)));
    }
}
