/*
 * Tests of the reservations screen. Opened with a request, it lists that day's reservations with
 * patient name, time and an icon per row, and it marks days that hold reservations on the
 * calendar. Tapping another day reloads the list, and a day with none shows the empty-state view.
 * The second test collapses and expands the calendar with showLess, then checks that scrolling the
 * list leaves it collapsed without adding scroll listeners.
 */
package com.zalnorex.roo7consultant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.github.sundeepk.compactcalendarview.CompactCalendarView;
import com.zalnorex.roo7consultant.adapters.view_holders.ReservationViewHolder;
import com.zalnorex.roo7consultant.structures.Request;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;
import java.util.List;

public class MyReservationsActivityTest extends AppTestCase {

    @Test
    public void listsTheDaysReservationsMarksReservedDaysAndReloadsOnATappedDay() throws Exception {
        signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyReservationsActivity.class);
        // The request's date_time, 2030-01-15 10:00, picks the day the screen opens on, and the
        // list then holds that day's two reservations.
        intent.putExtra("request", new Request("card", "2030-01-15 10:00", "501", "1", "11", "1"));
        MyReservationsActivity screen = open(MyReservationsActivity.class, intent);

        RecyclerView list = screen.findViewById(R.id.recyclerView);
        assertEquals(2, list.getAdapter().getItemCount());
        ReservationViewHolder first = row(list, 0);
        assertEquals("Omar Ali", first.patientName.getText().toString());
        // The time text is the time_colon string, two spaces, then the hour of the reservation.
        assertEquals(text(R.string.time_colon) + "  10:00", first.time.getText().toString());
        assertEquals(R.drawable.telephone_blue, shadowOf(first.reservationIcon.getDrawable()).getCreatedFromResId());
        ReservationViewHolder second = row(list, 1);
        assertEquals(R.drawable.booking_pink, shadowOf(second.reservationIcon.getDrawable()).getCreatedFromResId());

        CompactCalendarView calendar = screen.findViewById(R.id.compactCalendarView);
        assertEquals(1, calendar.getEvents(day("2030-01-15")).size());
        assertEquals(1, calendar.getEvents(day("2030-01-20")).size());
        assertEquals(0, calendar.getEvents(day("2030-01-16")).size());

        // 2030-01-20 has one reservation, while 2030-01-16 has none and so must show centerNoData.
        tapDay(calendar, "2030-01-20");
        assertEquals(1, screen.getRecyclerViewAdapter().getItemCount());
        tapDay(calendar, "2030-01-16");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.centerNoData).getVisibility());
    }

    @Test
    public void calendarIsHiddenAndShownAgain() {
        signIn();
        MyReservationsActivity screen = open(MyReservationsActivity.class);
        CompactCalendarView calendar = screen.findViewById(R.id.compactCalendarView);
        // A positive laid-out height is needed as the expanded baseline to compare against after
        // the calendar is shown again.
        int shown = calendar.getHeight();
        assertTrue(shown > 0);

        screen.findViewById(R.id.showLess).performClick();
        // Collapse and expand are animated, so the main looper is advanced one second to let the
        // animation end before the height is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, calendar.getHeight());
        screen.findViewById(R.id.showLess).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(shown, calendar.getHeight());

        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // Reads RecyclerView's private listener list by reflection so the listener count before
        // and after scrolling can be compared.
        List<?> listeners = ReflectionHelpers.getField(list, "mScrollListeners");
        int count = listeners.size();
        for (int dy : new int[]{10, -10, 10}) {
            // Calls the non-public dispatchOnScrolled with dy 10, -10, then 10 to imitate scrolls
            // both ways. The calendar must end collapsed and the listener count must not grow.
            ReflectionHelpers.callInstanceMethod(list, "dispatchOnScrolled", ClassParameter.from(int.class, 0), ClassParameter.from(int.class, dy));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertEquals(count, listeners.size());
        assertEquals(0, calendar.getHeight());
    }
}
