/*
 * Runs each of the app's thirteen request classes against the local test server: with another
 * consultant's token, and with the server stopped. A third test feeds one parser a hand-made
 * reply. Each request reports through an Answer, and runAll starts them all, then idles so every
 * callback has run before the answers are read. assertEmptyAnswers fixes what a refused or failed
 * request must yield for each class: false, an empty collection, or an object with empty fields.
 */
package com.zalnorex.roo7consultant.server_communications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.welrerel.interface_modules.OnLoadingListener;
import com.welrerel.interface_modules.OnServerCommunicationFinished;
import com.welrerel.server_communication_modules.BaseServerCommunication;
import com.welrerel.structure_modules.ServerCommunicationParameter;
import com.zalnorex.roo7consultant.AppTestCase;
import com.zalnorex.roo7consultant.LoginActivity;
import com.zalnorex.roo7consultant.config.PreferencesManager;
import com.zalnorex.roo7consultant.structures.CitiesAndCategories;
import com.zalnorex.roo7consultant.structures.ConsultantDetails;
import com.zalnorex.roo7consultant.structures.ConsultantUser;

import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Collection;

import stubs.ApiServer;

@SuppressWarnings("unchecked")
public class ServerCommunicationsTest extends AppTestCase {

    /**
     * connected stays null until onFinish runs, because it is a boxed Boolean. Each call
     * overwrites both fields with the latest flag and result.
     */
    static class Answer implements OnServerCommunicationFinished {
        Boolean connected;
        Object result;

        @Override
        public void onFinish(boolean connected, Object result) {
            this.connected = connected;
            this.result = result;
        }
    }

    /**
     * Pairs the arguments as tag, value, tag, value. An odd count throws
     * ArrayIndexOutOfBoundsException on the last tag.
     */
    static ArrayList<ServerCommunicationParameter> parameters(String... tagsAndValues) {
        ArrayList<ServerCommunicationParameter> parameters = new ArrayList<>();
        for (int i = 0; i < tagsAndValues.length; i += 2) {
            parameters.add(new ServerCommunicationParameter(tagsAndValues[i], tagsAndValues[i + 1]));
        }
        return parameters;
    }

    /** Every request class of the app, each sending what its screen sends for consultant C100. */
    static Answer[] runAll(Activity activity) {
        // The cast requires a LoginActivity. Its void loading listener is shared by every request
        // below.
        OnLoadingListener loading = ((LoginActivity) activity).getVoidLoading();
        Answer[] answers = new Answer[13];
        for (int i = 0; i < answers.length; i++) {
            answers[i] = new Answer();
        }
        // Each request's index matches its answers slot and the ranges in assertEmptyAnswers.
        // Slots 0 to 2 hold boolean results, 3 to 7 collections, 8 consultant details, 9 to 11
        // consultant users, and 12 cities and categories.
        BaseServerCommunication[] requests = {
                new AddAvailability(activity, parameters("code", "C100", "date", "2030-01-20", "time", "x", "type_id", "2"), loading, answers[0]),
                new AddMessage(activity, parameters("user_id", "501", "consultant_id", "C100", "type", "received", "request_id", "21", "message", "hi"), loading, answers[1]),
                new CloseChatServiceRequest(activity, parameters("code", "C100", "request_id", "21"), loading, answers[2]),
                new GetAvailabilityDates(activity, parameters(), loading, answers[3]),
                new GetChatMessages(activity, "21", parameters(), loading, answers[4]),
                new GetChatRequests(activity, parameters(), loading, answers[5]),
                new GetMyReservations(activity, "2030-01-15", parameters(), loading, answers[6]),
                new GetRequestDates(activity, parameters(), loading, answers[7]),
                new GetConsultantDetails(activity, parameters(), loading, answers[8]),
                new UpdateProfile(activity, "picture", "", parameters("code", "C100", "name", "X", "password", "", "marital_status", "Single", "bio", "", "category_id", "", "place", ""), loading, answers[9]),
                new Login(activity, parameters("email", "sara@example.com", "password", "wrong", "device_id", "", "token", ""), loading, answers[10]),
                new ToggleAvailablity(activity, parameters("user_id", "1"), loading, answers[11]),
                new GetCitiesCategories(activity, parameters(), loading, answers[12]),
        };
        for (BaseServerCommunication request : requests) {
            request.execute();
        }
        // The requests run asynchronously; idle drains queued work so each onFinish has been
        // called before the array is returned.
        idle();
        return answers;
    }

    static void assertEmptyAnswers(Answer[] answers) {
        // Follows runAll's order: adding availability, adding a message and closing a chat give
        // false. The five list requests give empty collections, details give an empty category
        // title, and update, login and toggle give a user with an empty id.
        for (int i = 0; i < 3; i++) {
            assertFalse((Boolean) answers[i].result);
        }
        for (int i = 3; i < 8; i++) {
            assertTrue(((Collection<?>) answers[i].result).isEmpty());
        }
        assertEquals("", ((ConsultantDetails) answers[8].result).categoryTitle);
        for (int i = 9; i < 12; i++) {
            assertEquals("", ((ConsultantUser) answers[i].result).id);
        }
    }

    @Test
    public void anotherConsultantsTokenIsRefusedAndChangesNothing() {
        // Signs in as a second consultant only to keep their token, then signs in as C100 and
        // swaps that token in. The requests name C100 but carry a token the server pairs with
        // someone else, so it refuses them.
        LoginActivity activity = signIn("khaled@example.com", "secret2");
        String khaledsToken = PreferencesManager.getToken(activity);
        signIn();
        PreferencesManager.setToken(activity, khaledsToken);

        Answer[] answers = runAll(activity);
        // The first eleven reached the server and report connected even though it answered with
        // status 0.
        for (int i = 0; i < 11; i++) {
            assertTrue(answers[i].connected);
        }
        // a refused toggle is told apart from a done one
        assertFalse(answers[11].connected);
        assertEmptyAnswers(answers);
        // The cities and categories call needs no token, so it still returns both seeded cities.
        assertEquals(2, ((CitiesAndCategories) answers[12].result).cities.size());

        // A fresh sign-in restores a valid token. The chat still returns its two messages, so the
        // refused add-message and close-chat calls changed nothing.
        signIn();
        Answer messages = new Answer();
        new GetChatMessages(activity, "21", parameters(), activity.getVoidLoading(), messages).execute();
        idle();
        assertEquals(2, ((Collection<?>) messages.result).size());
    }

    @Test
    public void noRequestDatesGiveAnEmptyList() throws Exception {
        LoginActivity activity = signIn();
        GetRequestDates dates = new GetRequestDates(activity, parameters(), activity.getVoidLoading(), new Answer());
        // Sets the parsed reply directly and calls returnResult without any network. A status 1
        // reply with an empty data array must give an empty list.
        dates.json = new JSONObject("{\"status\":1,\"data\":[]}");
        assertTrue(dates.returnResult().isEmpty());
    }

    @Test
    public void unreachableServerGivesNotConnectedAndEmptyAnswers() {
        LoginActivity activity = signIn();
        ApiServer.stop();
        Answer[] answers = runAll(activity);
        for (Answer answer : answers) {
            assertFalse(answer.connected);
            // Even without a connection, every callback gets a non-null result, which
            // assertEmptyAnswers then checks case by case.
            assertNotNull(answer.result);
        }
        assertEmptyAnswers(answers);
        assertTrue(((CitiesAndCategories) answers[12].result).categories.isEmpty());
    }
}
