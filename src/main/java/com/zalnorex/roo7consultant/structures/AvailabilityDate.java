/*
 * Holds one consultant availability entry whose date is a "yyyy-MM-dd" string and whose times are
 * a comma-separated string. The two date getters parse that string on each call and fall back to
 * the same fixed instant when parsing fails. The times getters split the string, unless a list was
 * supplied through setTimesArray; in that case they return that list as is.
 */
package com.zalnorex.roo7consultant.structures;

import com.welrerel.structure_modules.BaseStructure;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class AvailabilityDate extends BaseStructure {
    public String id;
    public String date;
    public String consultantId;
    public String time;
    public String active;
    public String typeID;
    /**
     * Optional replacement for the parsed times; while it is null, the getters build the list from
     * time.
     */
    ArrayList<String> timesArray;

    public AvailabilityDate(String id, String date, String consultantId, String time, String active, String typeID) {
        this.id = id;
        this.date = date;
        this.consultantId = consultantId;
        this.time = time;
        this.active = active;
        this.typeID = typeID;
    }

    /**
     * Parses in the default time zone, so the result is local midnight of that day. parse reads
     * from the start of the text and ignores anything after the date, so "2018-03-15 10:00" still
     * parses.
     */
    public long getDateInMillisecond() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        long DATE_IN_MILLI;
        try {
            Date mDate = sdf.parse(date);
            DATE_IN_MILLI = mDate.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            // fixed fallback timestamp when the date can't be parsed
            DATE_IN_MILLI = 1521098432000l;
        }
        return DATE_IN_MILLI;
    }

    public Date getDateAsDate() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date;
        try {
            date = sdf.parse(this.date);
        } catch (ParseException e) {
            e.printStackTrace();
            date = new Date(1521098432000l);
        }
        return date;
    }

    public void setTimesArray(ArrayList<String> timesArray) {
        this.timesArray = timesArray;
    }

    /**
     * The parsed list is not stored, so each call builds a new one. "09:00 , 10:00,11:00" gives
     * three entries, and an empty time gives one empty entry.
     */
    public ArrayList<String> getTimesArray() {
        if (timesArray == null) {
            ArrayList<String> timesArray = new ArrayList<>();
            String[] times = time.split("\\s*,\\s*");
            for (int i = 0; i < times.length; i++) {
                timesArray.add(times[i]);
            }
            return timesArray;
        } else {
            return timesArray;
        }
    }

    /**
     * Returns times only when typeID matches this entry's typeID and an empty list otherwise. When
     * a list was supplied, a match returns that same list object.
     */
    public ArrayList<String> getTimesArray(String typeID) {
        ArrayList<String> timesArray = new ArrayList<>();
        if (this.timesArray == null) {
            if (typeID.equals(this.typeID)) {
                String[] times = time.split("\\s*,\\s*");
                for (int i = 0; i < times.length; i++) {
                    timesArray.add(times[i]);
                }
            }
            return timesArray;
        } else {
            if (typeID.equals(this.typeID)) {
                return this.timesArray;
            } else {
                return new ArrayList<>();
            }
        }
    }
}
