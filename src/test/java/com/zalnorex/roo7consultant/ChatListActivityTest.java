/*
 * Drives the chat-request list screen against the test API server after the default sign-in. The
 * tests check the bound rows, filtering as the search text changes, refresh, and opening a chat
 * with the tapped request. They also check the no-internet view and its tap-to-retry.
 */
package com.zalnorex.roo7consultant;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zalnorex.roo7consultant.adapters.view_holders.ChatRequestViewHolder;
import com.zalnorex.roo7consultant.structures.ChatRequest;

import org.junit.Test;

import stubs.ApiServer;

public class ChatListActivityTest extends AppTestCase {

    @Test
    public void listsChatRequestsFiltersRefreshesAndOpensAChat() throws Exception {
        signIn();
        ChatListActivity screen = open(ChatListActivity.class);
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.searchRelative).getVisibility());
        assertEquals(2, list.getAdapter().getItemCount());
        ChatRequestViewHolder first = row(list, 0);
        assertEquals("Omar Ali", first.patientName.getText().toString());
        assertEquals("Hello, I need advice about my family", first.patientFirstText.getText().toString());
        assertEquals(View.GONE, first.messagesContainer.getVisibility());
        assertEquals(View.VISIBLE, ((ChatRequestViewHolder) row(list, 1)).messagesContainer.getVisibility());

        // The filter runs as the text is set, with no idle() needed. An upper-case name query
        // still finds one row.
        type(screen, R.id.searchSourcesField, "LINA");
        assertEquals(1, list.getAdapter().getItemCount());
        // Words from the first message text also match, and the single hit is request 21.
        type(screen, R.id.searchSourcesField, "advice");
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("21", ((ChatRequest) screen.getRecyclerViewAdapter().mValues.get(0)).id);
        type(screen, R.id.searchSourcesField, "");
        assertEquals(2, list.getAdapter().getItemCount());

        // The refresh callback is called directly, and the reload returns the same two requests.
        screen.onRefresh();
        idle();
        assertEquals(2, screen.getRecyclerViewAdapter().getItemCount());

        // Tapping the second row starts the chat screen, with that request serialized under the
        // chat_request extra.
        row(list, 1).itemView.performClick();
        Intent chat = started(screen);
        assertEquals(ChattingActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("22", ((ChatRequest) chat.getSerializableExtra("chat_request")).id);
    }

    @Test
    public void withoutServerShowsNoInternetAndATapRetries() throws Exception {
        signIn();
        ApiServer.stop();
        ChatListActivity screen = open(ChatListActivity.class);
        View noInternet = screen.findViewById(R.id.noInternet);
        assertEquals(View.VISIBLE, noInternet.getVisibility());

        ApiServer.start();
        // After the restart the test signs in again, so the retry request carries a fresh session.
        signIn();
        noInternet.performClick();
        idle();
        assertEquals(View.GONE, noInternet.getVisibility());
        assertEquals(2, screen.getRecyclerViewAdapter().getItemCount());
    }
}
