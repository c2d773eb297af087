/*
 * Checks the chat screen, opened with a chat request that the test builds and passes as the
 * chat_request extra. openChat signs in first so the screen's requests carry a valid session. send
 * types into the message field, taps send and drains the main looper. The tests cover which side
 * each message shows on, sending and refresh, closing a consultancy, and a request that is already
 * closed.
 */
package com.zalnorex.roo7consultant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zalnorex.roo7consultant.adapters.ChatRecyclerViewAdapter;
import com.zalnorex.roo7consultant.structures.ChatRequest;
import com.zalnorex.roo7consultant.structures.Request;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class ChattingActivityTest extends AppTestCase {

    static ChattingActivity openChat(String id, String status) {
        signIn();
        // Only the id and the status vary between tests. Request 21 has two seeded messages and
        // request 22 has one, as the assertions show.
        ChatRequest chat = new ChatRequest(new Request("card", "2030-01-15 18:00", "501", "1", id, "3"), "Omar Ali");
        chat.status = status;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChattingActivity.class);
        intent.putExtra("chat_request", chat);
        return open(ChattingActivity.class, intent);
    }

    static void send(ChattingActivity chat, String message) {
        type(chat, R.id.messageEt, message);
        chat.findViewById(R.id.send_message).performClick();
        idle();
    }

    @Test
    public void listsMessagesOnTheirSidesAndAppendsASentOne() {
        ChattingActivity chat = openChat("21", "New");
        RecyclerView list = chat.findViewById(R.id.recyclerView);
        assertEquals("Omar Ali", ((TextView) chat.findViewById(R.id.title)).getText().toString());
        assertEquals(2, list.getAdapter().getItemCount());
        ChatRecyclerViewAdapter.MessageViewHolder fromUser = row(list, 0);
        assertEquals(View.VISIBLE, ((TextView) fromUser.itemView.findViewById(R.id.consultantsMessage)).getVisibility());
        assertEquals(View.GONE, fromUser.itemView.findViewById(R.id.myMessage).getVisibility());
        ChatRecyclerViewAdapter.MessageViewHolder mine = row(list, 1);
        assertEquals("Welcome, tell me more", ((TextView) mine.itemView.findViewById(R.id.myMessage)).getText().toString());

        // An empty message is not added, so the count stays at two.
        send(chat, "");
        assertEquals(2, list.getAdapter().getItemCount());
        send(chat, "Let us talk tomorrow");
        assertEquals(3, list.getAdapter().getItemCount());
        // A successful send appends the message and clears the input field.
        assertEquals("", ((TextView) chat.findViewById(R.id.messageEt)).getText().toString());

        // The refresh reloads from the server and still shows three messages, so the sent text
        // reached the server and was not only added to the local list.
        chat.findViewById(R.id.refresh).performClick();
        idle();
        assertEquals(3, chat.getRecyclerViewAdapter().getItemCount());
        assertEquals("Let us talk tomorrow", ((TextView) row(list, 2).itemView.findViewById(R.id.myMessage)).getText().toString());
    }

    @Test
    public void closingTheConsultancyClosesTheScreenAndRefusesLaterMessages() {
        ChattingActivity chat = openChat("21", "New");
        chat.findViewById(R.id.finishChat).performClick();
        idle();
        assertEquals(text(R.string.chat_closed), lastToast());
        // After a successful close the screen shows a toast and finishes itself.
        assertTrue(chat.isFinishing());

        // The finishing activity still accepts input under Robolectric, so this send gets the
        // already-closed toast and adds no message.
        send(chat, "Are you there?");
        assertEquals(text(R.string.chat_already_closed), lastToast());
        assertEquals(2, chat.getRecyclerViewAdapter().getItemCount());
    }

    @Test
    public void closedChatHidesSending() {
        ChattingActivity chat = openChat("22", "Closed");
        // A closed request loads its one seeded message, but the sending controls are hidden.
        assertEquals(1, chat.getRecyclerViewAdapter().getItemCount());
        assertEquals(View.GONE, chat.findViewById(R.id.send_layout).getVisibility());
        assertEquals(View.GONE, chat.findViewById(R.id.closeImageView).getVisibility());
        assertEquals(text(R.string.this_consultancy_finished), ((TextView) chat.findViewById(R.id.finshChatText)).getText().toString());
        // On a closed chat the finish control shows no toast at all.
        chat.findViewById(R.id.finishChat).performClick();
        assertEquals(0, ShadowToast.shownToastCount());
    }
}
