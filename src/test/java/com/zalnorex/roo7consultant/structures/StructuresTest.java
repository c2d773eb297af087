/*
 * Tests two data classes built from server fields. AvailabilityDate splits its comma-separated
 * slot text, keeps bracketed booked hours, gives slots only for its own type and parses its date.
 * ChatRequest matches search text against the user name or the message text, ignoring case.
 */
package com.zalnorex.roo7consultant.structures;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public class StructuresTest {

    @Test
    public void availabilitySlotsAreParsedPerTypeWithBookedSlotsKept() throws Exception {
        // The slot text has spaces around the commas and a bracketed booked hour. The type
        // argument is "2", so getTimesArray() and getTimesArray("2") agree while "1" gets nothing.
        AvailabilityDate day = new AvailabilityDate("1", "2030-01-15", "1", "09:00 , <10:00>,11:00", "1", "2");
        assertEquals(Arrays.asList("09:00", "<10:00>", "11:00"), day.getTimesArray());
        assertEquals(Arrays.asList("09:00", "<10:00>", "11:00"), day.getTimesArray("2"));
        assertTrue(day.getTimesArray("1").isEmpty());
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").parse("2030-01-15"), day.getDateAsDate());
        assertEquals(day.getDateAsDate().getTime(), day.getDateInMillisecond());

        // Replacing the slots keeps the type, so the new list is returned for "2" and still
        // nothing for "1".
        day.setTimesArray(new ArrayList<>(Collections.singletonList("14:00")));
        assertEquals(Collections.singletonList("14:00"), day.getTimesArray("2"));
        assertTrue(day.getTimesArray("1").isEmpty());

        // A date not in yyyy-MM-dd form gives a fixed timestamp instead of an exception. An empty
        // slot text gives a list holding one empty string.
        AvailabilityDate broken = new AvailabilityDate("2", "15.01.2030", "1", "", "1", "1");
        assertEquals(1521098432000L, broken.getDateInMillisecond());
        assertEquals(1521098432000L, broken.getDateAsDate().getTime());
        assertEquals(Collections.singletonList(""), broken.getTimesArray());
    }

    @Test
    public void chatRequestFiltersByUserNameOrFirstMessageIgnoringCase() {
        ChatRequest chat = new ChatRequest("21", "3", "501", "1", "2030-01-15 18:00", "New", "card", "", "", "1", "Omar Ali", "Sara", "", "chat", "Need ADVICE");
        assertTrue(chat.filtersWith("omar"));
        assertTrue(chat.filtersWith("advice"));
        // An empty search text matches any chat.
        assertTrue(chat.filtersWith(""));
        assertFalse(chat.filtersWith("lina"));
    }
}
