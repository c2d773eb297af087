/*
 * Pairs a timestamp in milliseconds with the list of calendar Event objects for it. Equality
 * covers both fields, so instances can be compared or used as hash keys.
 */
package com.zalnorex.roo7consultant.github.sundeepk.compactcalendarview;

import com.github.sundeepk.compactcalendarview.domain.Event;

import java.util.List;

class Events {
    private final long timeInMillis;
    private final List<Event> events;

    Events(long timeInMillis, List<Event> events) {

        this.timeInMillis = timeInMillis;
        // The list is kept by reference, so changing it afterwards changes the results of equals
        // and hashCode.
        this.events = events;
    }

    long getTimeInMillis() {
        return timeInMillis;
    }

    List<Event> getEvents() {
        return events;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Events event = (Events) o;

        if (timeInMillis != event.timeInMillis) return false;
        return (events != null ? events.equals(event.events) : event.events == null);

    }

    @Override
    public int hashCode() {
        int result = events != null ? events.hashCode() : 0;
        // Folds the long into an int by xoring its high and low halves: 4294967301 (2^32 + 5)
        // gives 1 xor 5 = 4.
        result = 31 * result + (int) (timeInMillis ^ (timeInMillis >>> 32));
        return result;
    }

    @Override
    public String toString() {
        return "Events{" +
                "events=" + events +
                ", timeInMillis=" + timeInMillis +
                '}';
    }


}
