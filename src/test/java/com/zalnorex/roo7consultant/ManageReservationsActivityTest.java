/*
 * Tests of the screen where a consultant sets free hours. The calendar marks future days that have
 * slots for the chosen tab. Tapping a day checks that day's hour toggles and shows a marker over
 * booked ones. Save sends the checked hours so a reopened screen shows them again. Save refuses
 * past days, and with the server stopped it shows a no-internet toast and dismisses its dialog.
 * The last two tests cover the helpers that join slots and compare dates by day.
 */
package com.zalnorex.roo7consultant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ToggleButton;

import com.github.sundeepk.compactcalendarview.CompactCalendarView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import stubs.ApiServer;

public class ManageReservationsActivityTest extends AppTestCase {

    /**
     * Reads the checked state of the ToggleButton with the given id on the screen.
     */
    static boolean checked(ManageReservationsActivity screen, int id) {
        return ((ToggleButton) screen.findViewById(id)).isChecked();
    }

    @Test
    public void calendarMarksFutureDaysWithSlotsOfTheChosenTab() throws Exception {
        signIn();
        ManageReservationsActivity screen = open(ManageReservationsActivity.class);
        CompactCalendarView calendar = screen.findViewById(R.id.compactCalendarView);
        // With the starting tab, 2030-01-15 and 2030-01-20 carry one event each. After switching
        // to the phone tab only the 15th keeps one, so the events follow the chosen type.
        assertEquals(1, calendar.getEvents(day("2030-01-15")).size());
        assertEquals(1, calendar.getEvents(day("2030-01-20")).size());

        screen.findViewById(R.id.phoneCallsTab).performClick();
        assertEquals(R.drawable.layout_border_tabs_selected, shadowOf(screen.findViewById(R.id.phoneCallsTab).getBackground()).getCreatedFromResId());
        assertEquals(1, calendar.getEvents(day("2030-01-15")).size());
        assertEquals(0, calendar.getEvents(day("2030-01-20")).size());
        // The pastDayIsRefused test shows this day has a checked t9 under the phone tab, yet it
        // gets no event, so past days are left unmarked.
        assertEquals(0, calendar.getEvents(day("2020-06-01")).size());
    }

    @Test
    public void tappedDayShowsItsSlotsAndSavedSlotsComeBackFromTheServer() throws Exception {
        signIn();
        ManageReservationsActivity screen = open(ManageReservationsActivity.class);
        CompactCalendarView calendar = screen.findViewById(R.id.compactCalendarView);
        tapDay(calendar, "2030-01-15");

        // On 2030-01-15 both t13 and t14 are checked, but only v13 is visible. Clicking that
        // marker gives the already-reserved toast.
        assertTrue(checked(screen, R.id.t13));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.v13).getVisibility());
        assertTrue(checked(screen, R.id.t14));
        assertEquals(View.GONE, screen.findViewById(R.id.v14).getVisibility());
        assertFalse(checked(screen, R.id.t9));
        screen.findViewById(R.id.v13).performClick();
        assertEquals(text(R.string.you_have_reservation_this_time), lastToast());

        // Save posts to the server, and idle lets the request finish before the toast is read.
        screen.findViewById(R.id.t15).performClick();
        screen.findViewById(R.id.save).performClick();
        idle();
        assertEquals(text(R.string.availabe_dates_changed), lastToast());

        // A fresh screen reloads from the server, so t15 still being checked shows the save
        // reached it. v13 stays visible as well.
        ManageReservationsActivity reopened = open(ManageReservationsActivity.class);
        tapDay(reopened.findViewById(R.id.compactCalendarView), "2030-01-15");
        assertTrue(checked(reopened, R.id.t15));
        assertEquals(View.VISIBLE, reopened.findViewById(R.id.v13).getVisibility());
    }

    @Test
    public void todaysSavedSlotsAreShownOnOpeningAndAFailedSaveLetsTheScreenGo() {
        signIn();
        ManageReservationsActivity screen = open(ManageReservationsActivity.class);
        // No day is tapped here, so the save applies to the day selected on opening. Reopening
        // then shows t9 checked and t10 not.
        screen.findViewById(R.id.t9).performClick();
        screen.findViewById(R.id.save).performClick();
        idle();

        ManageReservationsActivity reopened = open(ManageReservationsActivity.class);
        assertTrue(checked(reopened, R.id.t9));
        assertFalse(checked(reopened, R.id.t10));

        // Stopping the test server makes this save fail to connect. The test expects the
        // no-internet toast and that the latest dialog is no longer showing.
        ApiServer.stop();
        reopened.findViewById(R.id.save).performClick();
        idle();
        assertEquals(text(R.string.no_internet), lastToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void pastDayIsRefusedWithoutSending() throws Exception {
        signIn();
        ManageReservationsActivity screen = open(ManageReservationsActivity.class);
        screen.findViewById(R.id.phoneCallsTab).performClick();
        tapDay(screen.findViewById(R.id.compactCalendarView), "2020-06-01");
        assertTrue(checked(screen, R.id.t9));
        // The click unchecks t9 on the past day. Save must show the past-dates toast, and t9 still
        // checked on the reopened screen shows nothing was sent.
        screen.findViewById(R.id.t9).performClick();
        screen.findViewById(R.id.save).performClick();
        idle();
        assertEquals(text(R.string.cant_assign_past_dates), lastToast());

        ManageReservationsActivity reopened = open(ManageReservationsActivity.class);
        reopened.findViewById(R.id.phoneCallsTab).performClick();
        tapDay(reopened.findViewById(R.id.compactCalendarView), "2020-06-01");
        assertTrue(checked(reopened, R.id.t9));
    }

    @Test
    public void slotsAreJoinedByCommasAndNoneIsX() {
        signIn();
        ManageReservationsActivity screen = open(ManageReservationsActivity.class);
        assertEquals("09:00,13:00", screen.getComaSeperatedTimes(new ArrayList<>(Arrays.asList("09:00", "13:00"))));
        // An empty list gives "x", not an empty string. ApiServer's add_availability treats time
        // "x" as removing that day's slots for the type without adding new ones.
        assertEquals("x", screen.getComaSeperatedTimes(new ArrayList<String>()));
    }

    @Test
    public void compareToDayIgnoresTheTimeOfDay() throws Exception {
        Date morning = day("2030-01-15");
        // This is 20 hours after the start of the same day, so the comparison must still give 0.
        Date evening = new Date(morning.getTime() + 20 * 3600 * 1000L);
        assertEquals(0, ManageReservationsActivity.compareToDay(morning, evening));
        assertTrue(ManageReservationsActivity.compareToDay(day("2030-01-31"), day("2030-02-01")) < 0);
        assertTrue(ManageReservationsActivity.compareToDay(day("2030-02-01"), morning) > 0);
        // A null date compares as equal, 0, instead of throwing.
        assertEquals(0, ManageReservationsActivity.compareToDay(null, morning));
    }
}
