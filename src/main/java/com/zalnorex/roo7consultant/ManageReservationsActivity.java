/*
 * Lets the user stored in preferences edit hourly availability, from 09:00 to 22:00, for one
 * calendar day at a time and for one of two types, picked with two tabs. initInterface binds the
 * views and listeners, then fetches every availability entry from the server into
 * availabilityDates. The calendar marks future days that have entries of the current type, and
 * tapping a day sets selectedDate and loads that day's slots into fourteen toggles. Save sends the
 * checked slots for selectedDate and the current type, then refetches the list to redraw the
 * calendar. Every lookup, redraw and save reads the shared selectedTabId and selectedDate, so a
 * change to either must be followed by a redraw.
 */
package com.zalnorex.roo7consultant;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.github.sundeepk.compactcalendarview.CompactCalendarView;
import com.github.sundeepk.compactcalendarview.domain.Event;
import com.zalnorex.roo7consultant.config.PreferencesManager;
import com.zalnorex.roo7consultant.server_communications.AddAvailability;
import com.zalnorex.roo7consultant.server_communications.GetAvailabilityDates;
import com.zalnorex.roo7consultant.structures.AvailabilityDate;
import com.welrerel.activity_modules.BaseActivity;
import com.welrerel.interface_modules.OnLoadingListener;
import com.welrerel.interface_modules.OnServerCommunicationFinished;
import com.welrerel.structure_modules.ServerCommunicationParameter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Registered as the checked-change listener of all fourteen hour toggles, so onCheckedChanged
 * recolors a toggle's text each time it is checked or unchecked, whether by a tap or by
 * setButtonsAccordingToTimesArray.
 */
public class ManageReservationsActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    TextView       month , save,phoneCallsTab,appoinmentsTab;
    ImageView      prevMonth, nextMonth;
    /**
     * Its events mark the days that have availability of the current type;
     * highlightDatesFromDatesArray owns its event list.
     */
    CompactCalendarView compactCalendarView;

    /**
     * Each save or fetch replaces these with a new request object, so they hold only the latest
     * one.
     */
    AddAvailability    addAvailability;
    GetAvailabilityDates getAvailabilityDates;

    /**
     * One toggle per hour slot, where the number is the hour; getTimesArrayFromButtons maps each
     * toggle to its "HH:00" string.
     */
    ToggleButton t9,t10,t11,t12,t13,t14,t15,t16,t17,t18,t19,t20,t21,t22;
    /**
     * Companion view per hour, made visible only for slots that arrive in the "<HH:00>" form; its
     * click listener only shows the reservation toast.
     */
    View         v9,v10,v11,v12,v13,v14,v15,v16,v17,v18,v19,v20,v21,v22;

    /**
     * The day that lookups and saves use. It starts as the value of getTodayDate and changes only
     * when a calendar day is tapped, not when the month scrolls.
     */
    Date        selectedDate  = getTodayDate();

    /**
     * All entries of both types from the last successful fetch. It stays null until then, and the
     * lookup and highlight methods treat null as no data.
     */
    ArrayList<AvailabilityDate>availabilityDates;
    /**
     * Each type id is matched against an entry's typeID string as selectedTabId+"", so the second
     * type compares to "2". The same id is sent as type_id on save.
     */
    final int                  CALL_TAB = 1;
    final int                  APP_TAB  = 2;
    int                        selectedTabId=APP_TAB;

    /**
     * Restyles the tabs for selectedTabId, then redraws the calendar marks and the day's toggles.
     * Both getTimesArray and highlightDatesFromDatesArray filter by the current type, so without
     * this redraw the screen would still show the other type's slots.
     */
    public void selectTab()
    {
        if (selectedTabId==CALL_TAB)
        selectPhoneCallsTab();
        if (selectedTabId==APP_TAB   )
        selectAppointmentsTab();

        highlightDatesFromDatesArray();
        setButtonsAccordingToTimesArray(getTimesArray(selectedDate));
    }
    /**
     * Binds every view first, because the listeners and the selectTab call at the end dereference
     * them.
     */
    @Override
    public void initInterface() {
        month = (TextView)findViewById (R.id.month);
        prevMonth = (ImageView)findViewById (R.id.prevMonth);
        nextMonth = (ImageView)findViewById (R.id.nextMonth);
        phoneCallsTab = (TextView)findViewById (R.id.phoneCallsTab);
        appoinmentsTab = (TextView)findViewById (R.id.appoinmentsTab);
        compactCalendarView = (CompactCalendarView)findViewById (R.id.compactCalendarView);
        month = (TextView)findViewById (R.id.month);

        // Month name then year; onMonthScroll uses the same pattern so the label looks the same
        // after scrolling.
        month.setText(new SimpleDateFormat("MMMM- yyyy", Locale.getDefault()).format(selectedDate));

        save = (TextView) findViewById(R.id.save);

        t9  = (ToggleButton) findViewById(R.id.t9  );
        t10 = (ToggleButton) findViewById(R.id.t10 );
        t11 = (ToggleButton) findViewById(R.id.t11 );
        t12 = (ToggleButton) findViewById(R.id.t12 );
        t13 = (ToggleButton) findViewById(R.id.t13 );
        t14 = (ToggleButton) findViewById(R.id.t14 );
        t15 = (ToggleButton) findViewById(R.id.t15 );
        t16 = (ToggleButton) findViewById(R.id.t16 );
        t17 = (ToggleButton) findViewById(R.id.t17 );
        t18 = (ToggleButton) findViewById(R.id.t18 );
        t19 = (ToggleButton) findViewById(R.id.t19 );
        t20 = (ToggleButton) findViewById(R.id.t20 );
        t21 = (ToggleButton) findViewById(R.id.t21 );
        t22 = (ToggleButton) findViewById(R.id.t22 );

        v9  = findViewById( R.id.v9  );
        v10 = findViewById( R.id.v10 );
        v11 = findViewById( R.id.v11 );
        v12 = findViewById( R.id.v12 );
        v13 = findViewById( R.id.v13 );
        v14 = findViewById( R.id.v14 );
        v15 = findViewById( R.id.v15 );
        v16 = findViewById( R.id.v16 );
        v17 = findViewById( R.id.v17 );
        v18 = findViewById( R.id.v18 );
        v19 = findViewById( R.id.v19 );
        v20 = findViewById( R.id.v20 );
        v21 = findViewById( R.id.v21 );
        v22 = findViewById( R.id.v22 );

        t9  .setOnCheckedChangeListener(this);
        t10 .setOnCheckedChangeListener(this);
        t11 .setOnCheckedChangeListener(this);
        t12 .setOnCheckedChangeListener(this);
        t13 .setOnCheckedChangeListener(this);
        t14 .setOnCheckedChangeListener(this);
        t15 .setOnCheckedChangeListener(this);
        t16 .setOnCheckedChangeListener(this);
        t17 .setOnCheckedChangeListener(this);
        t18 .setOnCheckedChangeListener(this);
        t19 .setOnCheckedChangeListener(this);
        t20 .setOnCheckedChangeListener(this);
        t21 .setOnCheckedChangeListener(this);
        t22 .setOnCheckedChangeListener(this);

        // A single listener shared by all fourteen overlay views; it only shows a toast and never
        // touches the toggles.
        View.OnClickListener cantRemoveCheckListener = new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                Toast.makeText(ManageReservationsActivity.this, getResources().getString(R.string.you_have_reservation_this_time), Toast.LENGTH_SHORT).show();
            }
        };
        v9 .setOnClickListener(cantRemoveCheckListener);
        v10.setOnClickListener(cantRemoveCheckListener);
        v11.setOnClickListener(cantRemoveCheckListener);
        v12.setOnClickListener(cantRemoveCheckListener);
        v13.setOnClickListener(cantRemoveCheckListener);
        v14.setOnClickListener(cantRemoveCheckListener);
        v15.setOnClickListener(cantRemoveCheckListener);
        v16.setOnClickListener(cantRemoveCheckListener);
        v17.setOnClickListener(cantRemoveCheckListener);
        v18.setOnClickListener(cantRemoveCheckListener);
        v19.setOnClickListener(cantRemoveCheckListener);
        v20.setOnClickListener(cantRemoveCheckListener);
        v21.setOnClickListener(cantRemoveCheckListener);
        v22.setOnClickListener(cantRemoveCheckListener);
        // The type is set before selectTab, which reads it for styling, lookup and highlighting.
        phoneCallsTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedTabId = CALL_TAB;
                selectTab();
            }
        });

        appoinmentsTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedTabId = APP_TAB;
                selectTab();
            }
        });

        compactCalendarView.setListener(new CompactCalendarView.CompactCalendarViewListener()
        {
            @Override
            public void onDayClick(Date dateClicked)
            {
                // Set before the refresh so a later save targets the tapped day. The calendar's
                // Date is used as-is for the day match in getTimesArray.
                selectedDate=dateClicked;
                    if (getTimesArray(dateClicked).size()>=0)
                        setButtonsAccordingToTimesArray(getTimesArray(dateClicked));
            }

            // Only the label follows the scroll, so selectedDate and the toggles keep showing the
            // last tapped day.
            @Override
            public void onMonthScroll(Date firstDayOfNewMonth) {
                month.setText(new SimpleDateFormat("MMMM- yyyy", Locale.getDefault()).format(firstDayOfNewMonth));
            }
        });

        save.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // compareToDay(now, selectedDate) gives zero or a negative value when selectedDate
                // falls on today or later, so <1 lets those days through. Any earlier day gets the
                // past-dates toast and nothing is sent.
                if(compareToDay(new Date(), selectedDate)<1) {
                    ArrayList<ServerCommunicationParameter> serverCommunicationParameters = new ArrayList<>();
                    // Request fields: the stored user's code, the day formatted by the base
                    // helper, the checked slots joined by getComaSeperatedTimes, and the type id
                    // as a decimal string.
                    serverCommunicationParameters.add(new ServerCommunicationParameter("code", PreferencesManager.getUser(getActivity()).code));
                    serverCommunicationParameters.add(new ServerCommunicationParameter("date", fromDateToString_YYYY_MM_DD(selectedDate)));
                    serverCommunicationParameters.add(new ServerCommunicationParameter("time", getComaSeperatedTimes(getTimesArrayFromButtons())));
                    serverCommunicationParameters.add(new ServerCommunicationParameter("type_id", "" + selectedTabId));

                    // The progress dialog is shown when this request starts, but this onLoadingEnd
                    // leaves it up. It is hidden by the follow-up fetch's onLoadingEnd, or
                    // directly when the server answers false or can't be reached.
                    addAvailability = new AddAvailability(getActivity(), serverCommunicationParameters, new OnLoadingListener() {
                        @Override
                        public void onLoadingStart() {
                            showProgressDialog();
                        }

                        @Override
                        public void onLoadingEnd() {

                        }
                    }, new OnServerCommunicationFinished<Boolean>() {
                        @Override
                        public void onFinish(boolean success, Boolean item)
                        {
                            // success means the server answered, and item carries its yes or no.
                            // Only a yes triggers the refetch.
                            if (success) {
                                if (item) {
                                    // Refetches every entry with no parameters rather than
                                    // patching the local list, so the marks show what the server
                                    // stored. The toggles keep what the user set.
                                    getAvailabilityDates = new GetAvailabilityDates(getActivity(), new ArrayList<ServerCommunicationParameter>(), new OnLoadingListener() {
                                        @Override
                                        public void onLoadingStart() {

                                        }

                                        @Override
                                        public void onLoadingEnd() {
                                            hideProgressDialog();
                                        }
                                    }, new OnServerCommunicationFinished<ArrayList<AvailabilityDate>>() {
                                        @Override
                                        public void onFinish(boolean success, ArrayList<AvailabilityDate> items) {
                                            if (success) {
                                                // Replacing the list lets later day taps read the
                                                // newly saved slots.
                                                availabilityDates = items;
                                                highlightDatesFromDatesArray();
                                                showToast(R.string.availabe_dates_changed);
                                            } else {
                                                showToast(R.string.no_internet);
                                                // A failed refetch closes the screen, the same as a
                                                // failed initial fetch.
                                                finish();
                                            }
                                        }
                                    });
                                    getAvailabilityDates.execute();



                                } else {
                                    // A no from the server ends the save with only the dialog
                                    // hidden and no toast.
                                    hideProgressDialog();
                                }


                            } else {
                                // On a network failure the screen stays open, unlike after a
                                // failed fetch.
                                hideProgressDialog();
                                showToast(R.string.no_internet);
                            }
                        }
                    });
                    addAvailability.execute();
                }else
                    Toast.makeText(ManageReservationsActivity.this, getResources().getString(R.string.cant_assign_past_dates), Toast.LENGTH_SHORT).show();
            }
        });

        prevMonth.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {
                compactCalendarView.showPreviousMonth();
            }
        });

        nextMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                compactCalendarView.showNextMonth();
            }
        });

        // availabilityDates is still null here, so selectTab only styles the tabs and clears every
        // toggle. The fetch below fills them in when it completes.
        selectTab();
        callGetAvailableDates();
    }

    /**
     * Compares two instants by calendar day only, in the default time zone. Both are formatted as
     * yyyyMMdd, whose fixed-width fields run from year down to day, so string order matches day
     * order. The result is String.compareTo's: zero for the same day, otherwise the difference of
     * the first differing characters, so only its sign counts. For example, day parts 05 and 10 in
     * the same month give '0' minus '1', which is -1. A null on either side gives 0, which callers
     * read as a match.
     */
    public static int compareToDay(Date date1, Date date2)
    {
        int res = 0;
        if (date1 != null && date2!=null) {


            final SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
            String s1 = sdf.format(date1);
            String s2 = sdf.format(date2);

            res =  s1.compareTo(s2);
        }
        return res;
    }

    /**
     * Updates every entry that matches on date and current type, not only the first one. Needs
     * availabilityDates to be loaded, and matches dates by day like getTimesArray.
     */
    void updateDateTimeWhenSuccessChange(Date date,ArrayList<String>times)
    {
        // Walks the whole list without stopping, so every duplicate entry for the same day and
        // type gets the new times.
        for (int i = 0; i < availabilityDates.size(); i++)
        {
            if (compareToDay(availabilityDates.get(i).getDateAsDate(), date) == 0 && availabilityDates.get(i).typeID.equals(selectedTabId+""))
            {
                availabilityDates.get(i).setTimesArray(times);

            }
        }
    }

    /**
     * The success callback redraws highlights and sets the slot toggles of the selected day. A
     * failed fetch closes the activity.
     */
    void callGetAvailableDates()
    {
        // Sends no parameters, and the shared default progress dialog covers the request.
        getAvailabilityDates = new GetAvailabilityDates(
                getActivity(),
                new ArrayList<ServerCommunicationParameter>(),getDefaultProgressDialogLoading(),
                new OnServerCommunicationFinished<ArrayList<AvailabilityDate>>() {
                    @Override
                    public void onFinish(boolean success, ArrayList<AvailabilityDate> items) {
                        if (success)
                        {
                            // Stored before redrawing, because both redraw calls read
                            // availabilityDates.
                            availabilityDates = items;
                            highlightDatesFromDatesArray();
                            // Refreshes the toggles for the current selectedDate, which may be a
                            // day tapped while the fetch was running.
                            setButtonsAccordingToTimesArray(getTimesArray(selectedDate));
                        }
                        else
                            {
                                showToast(R.string.no_internet);
                                finish();
                            }

                    }
                });
        getAvailabilityDates.execute();
    }

    /**
     * Builds the list in fixed hour order, 09:00 through 22:00, no matter the order the toggles
     * were tapped. For example, checking t14 and then t9 gives [09:00, 14:00]. A slot loaded in
     * the "<HH:00>" form is checked, so it comes back here in the plain form.
     */
    ArrayList<String>getTimesArrayFromButtons()
    {
        ArrayList<String>strings = new ArrayList<>();

        if (t9.isChecked())
            strings.add("09:00");
        if (t10.isChecked())
            strings.add("10:00");
        if (t11.isChecked())
            strings.add("11:00");
        if (t12.isChecked())
            strings.add("12:00");
        if (t13.isChecked())
            strings.add("13:00");
        if (t14.isChecked())
            strings.add("14:00");
        if (t15.isChecked())
            strings.add("15:00");
        if (t16.isChecked())
            strings.add("16:00");
        if (t17.isChecked())
            strings.add("17:00");
        if (t18.isChecked())
            strings.add("18:00");
        if (t19.isChecked())
            strings.add("19:00");
        if (t20.isChecked())
            strings.add("20:00");
        if (t21.isChecked())
            strings.add("21:00");
        if (t22.isChecked())
            strings.add("22:00");

        return strings;
    }

    /**
     * Joins with commas and no trailing comma, so [09:00, 14:00] becomes "09:00,14:00" and a
     * single item has no comma. An empty list, when no toggle is checked, is sent as "x" rather
     * than an empty string.
     */
    String getComaSeperatedTimes(ArrayList<String>times)
    {
        String returnString = "";

        for (int i = 0; i < times.size(); i++) {
            if (i==times.size()-1)
                returnString+= times.get(i);
            else
                    returnString+=times.get(i)+",";
        }

        if (returnString.equals(""))
            returnString="x";

        return returnString;
    }

    /**
     * Applies one day's slot strings to the fourteen toggle and overlay pairs. For each hour,
     * "HH:00" checks the toggle and hides its overlay, "<HH:00>" checks it and shows the overlay,
     * and anything else unchecks it and hides the overlay, so an hour missing from the list is
     * cleared. The plain form is tested first and wins if both forms are present. Each setChecked
     * also fires onCheckedChanged, which recolors the text. An empty list clears all fourteen.
     */
    void setButtonsAccordingToTimesArray(ArrayList<String>timesArray)
    {
        if (timesArray.contains("09:00")) {
            t9.setChecked(true);
            v9.setVisibility(View.GONE);
        }
        else
        {
            if (timesArray.contains("<09:00>")) {
                t9.setChecked(true);
                v9.setVisibility(View.VISIBLE);
            }else {
                t9.setChecked(false);
                v9.setVisibility(View.GONE);
            }
        }
                if (timesArray.contains("10:00")){
                    t10.setChecked(true);
                    v10.setVisibility(View.GONE);}
        else {
            if (timesArray.contains("<10:00>")) {
                t10.setChecked(true);
                v10.setVisibility(View.VISIBLE);
            }else {
                t10.setChecked(false);
                v10.setVisibility(View.GONE);
            }
        }
                    if (timesArray.contains("11:00"))
                    {
                        t11.setChecked(true);
                        v11.setVisibility(View.GONE);
                    } else {
                        if (timesArray.contains("<11:00>")) {
                            t11.setChecked(true);
                            v11.setVisibility(View.VISIBLE);
                        }else
                        {
                            t11.setChecked(false);
                            v11.setVisibility(View.GONE);
                        }
                    }
                        if (timesArray.contains("12:00")) {
                            t12.setChecked(true);
                            v12.setVisibility(View.GONE);

                        } else {
                            if (timesArray.contains("<12:00>")) {
                                t12.setChecked(true);
                                v12.setVisibility(View.VISIBLE);
                            }else {
                                t12.setChecked(false);
                                v12.setVisibility(View.GONE);
                            }
                        }
                        if (timesArray.contains("13:00")){
                            t13.setChecked(true);
                            v13.setVisibility(View.GONE);
                        }
        else {
            if (timesArray.contains("<13:00>")) {
                t13.setChecked(true);
                v13.setVisibility(View.VISIBLE);
            }else{
                t13.setChecked(false);
                v13.setVisibility(View.GONE);
            }
        }
                    if (timesArray.contains("14:00"))
                    {
                        t14.setChecked(true);
                        v14.setVisibility(View.GONE);
                    }
        else {
            if (timesArray.contains("<14:00>")) {
                t14.setChecked(true);
                v14.setVisibility(View.VISIBLE);
            }else {
                t14.setChecked(false);
                v14.setVisibility(View.GONE);
            }
        }
                        if (timesArray.contains("15:00")){
                            t15.setChecked(true);
                            v15.setVisibility(View.GONE);
                            }
                        else {
                            if (timesArray.contains("<15:00>")) {
                                t15.setChecked(true);
                                v15.setVisibility(View.VISIBLE);
                            }else{
                                t15.setChecked(false);
                                v15.setVisibility(View.GONE);
                            }
                            }
                            if (timesArray.contains("16:00")) {
                                t16.setChecked(true);
                                v16.setVisibility(View.GONE);
                            } else {
                                if (timesArray.contains("<16:00>")) {
                                    t16.setChecked(true);
                                    v16.setVisibility(View.VISIBLE);
                                }else {
                                    t16.setChecked(false);
                                    v16.setVisibility(View.GONE);
                                }
                            }
                            if (timesArray.contains("17:00"))
                            {
                                t17.setChecked(true);
                                v17.setVisibility(View.GONE);
                            }
        else {
                                if (timesArray.contains("<17:00>")) {
                                    t17.setChecked(true);
                                    v17.setVisibility(View.VISIBLE);
                                } else {
                                    t17.setChecked(false);
                                    v17.setVisibility(View.GONE);
                                }
                            }
                            if (timesArray.contains("18:00"))
                            {
                                t18.setChecked(true);
                                v18.setVisibility(View.GONE);
                            }
        else {
                                if (timesArray.contains("<18:00>")) {
                                    t18.setChecked(true);
                                    v18.setVisibility(View.VISIBLE);
                                }else {
                                    t18.setChecked(false);
                                    v18.setVisibility(View.GONE);
                                }
                            }
                            if (timesArray.contains("19:00"))
                            {
                                t19.setChecked(true);
                                v19.setVisibility(View.GONE);
                            }
        else {
                                if (timesArray.contains("<19:00>")) {
                                    t19.setChecked(true);
                                    v19.setVisibility(View.VISIBLE);
                                }else {
                                    t19.setChecked(false);
                                    v19.setVisibility(View.GONE);
                                }
                            }
                            if (timesArray.contains("20:00"))
                            {
                                t20.setChecked(true);
                                v20.setVisibility(View.GONE);
                            }
        else {
                                if (timesArray.contains("<20:00>")) {
                                    t20.setChecked(true);
                                    v20.setVisibility(View.VISIBLE);
                                }else {
                                    t20.setChecked(false);
                                    v20.setVisibility(View.GONE);
                                }
                            }
                            if (timesArray.contains("21:00"))
                            {
                                t21.setChecked(true);
                                v21.setVisibility(View.GONE);
                            }else {
                                if (timesArray.contains("<21:00>")) {
                                    t21.setChecked(true);
                                    v21.setVisibility(View.VISIBLE);
                                }else {
                                    t21.setChecked(false);
                                    v21.setVisibility(View.GONE);
                                }
                            }
                            if (timesArray.contains("22:00"))
                            {
                                t22.setChecked(true);
                                v22.setVisibility(View.GONE);
                            }
        else {
                                if (timesArray.contains("<22:00>")) {
                                    t22.setChecked(true);
                                    v22.setVisibility(View.VISIBLE);
                                }else {
                                    t22.setChecked(false);
                                    v22.setVisibility(View.GONE);
                                }
                            }

    }

    /**
     * Returns the first entry whose date and type both match. Dates are matched by day with
     * compareToDay, so today's selectedDate, which holds the current time, finds today's entry.
     * Returns an empty list before the first fetch completes or when nothing matches, which clears
     * every slot.
     */
    ArrayList<String>getTimesArray(Date date)
    {
        if (availabilityDates!=null)
        for (int i = 0; i < availabilityDates.size(); i++)
        {
            if (compareToDay(date, availabilityDates.get(i).getDateAsDate()) == 0 && availabilityDates.get(i).typeID.equals(selectedTabId+""))
            {

                return availabilityDates.get(i).getTimesArray(selectedTabId+"");
            }
        }
        return new ArrayList<>();
    }


    /**
     * Rebuilds the calendar marks from scratch. It adds one event per entry of the current type
     * whose timestamp is later than now, in the primary color, with the entry's times as its data.
     * Entries at or before the current instant get no mark. While availabilityDates is null
     * nothing is cleared, so any existing marks stay.
     */
    void highlightDatesFromDatesArray()
    {
        if (availabilityDates!=null)
        {
            // Clearing first means switching tabs cannot leave the other type's marks behind.
            compactCalendarView.removeAllEvents();
            for (int i = 0; i < availabilityDates.size(); i++) {
                if (availabilityDates.get(i).typeID.equals(selectedTabId+""))
                    if (availabilityDates.get(i).getDateInMillisecond()>Calendar.getInstance().getTimeInMillis())
                        compactCalendarView.addEvent(new Event(getResources().getColor(R.color.colorPrimary), availabilityDates.get(i).getDateInMillisecond(), availabilityDates.get(i).getTimesArray()));
            }
        }
    }

    /**
     * The layout whose ids initInterface looks up, so every id it binds must exist there.
     */
    @Override
    public int getLayout() {
        return R.layout.activity_manage_reservations;
    }

    /**
     * The chosen tab gets the selected-tab drawable and primary-colored text, and the other gets a
     * plain drawable and white text. selectAppointmentsTab mirrors this.
     */
    void selectPhoneCallsTab()
    {
        phoneCallsTab.setBackground(ContextCompat.getDrawable(getActivity(),R.drawable.layout_border_tabs_selected));
        appoinmentsTab.setBackground(ContextCompat.getDrawable(getActivity(),R.drawable.layout_border_nothing));
        phoneCallsTab .setTextColor(getResources().getColor(R.color.colorPrimary));
        appoinmentsTab.setTextColor(getResources().getColor(R.color.white));
        // setBackground can adopt the new drawable's own padding, so 8dp is reapplied to both tabs
        // after each swap.
        int px_8 = (int) convertDpToPixel(8);
        phoneCallsTab.setPadding(px_8,px_8,px_8,px_8);
        appoinmentsTab.setPadding(px_8,px_8,px_8,px_8);
    }
    void selectAppointmentsTab()
    {
        phoneCallsTab.setBackground(ContextCompat.getDrawable(getActivity(),R.drawable.layout_border_nothing));
        appoinmentsTab.setBackground(ContextCompat.getDrawable(getActivity(),R.drawable.layout_border_tabs_selected));
        phoneCallsTab .setTextColor(getResources().getColor(R.color.white));
        appoinmentsTab.setTextColor(getResources().getColor(R.color.colorPrimary));
        int px_8 = (int) convertDpToPixel(8);
        phoneCallsTab.setPadding(px_8,px_8,px_8,px_8);
        appoinmentsTab.setPadding(px_8,px_8,px_8,px_8);
    }

    /**
     * Only recolors the text: white when checked, gray when not. It changes no checked state, so
     * the setChecked calls from setButtonsAccordingToTimesArray do not re-enter it in a loop.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked)
    {
        switch (compoundButton.getId()){
            case R.id.t10:
                     if (isChecked)
                         t10.setTextColor(getResources().getColor(R.color.white));
                     else
                         t10.setTextColor(getResources().getColor(R.color.gray_989898));
                break;

                case R.id.t11:
                    if (isChecked)
                        t11.setTextColor(getResources().getColor(R.color.white));
                    else
                        t11.setTextColor(getResources().getColor(R.color.gray_989898));
                    break;

                case R.id.t12:
                    if (isChecked)
                        t12.setTextColor(getResources().getColor(R.color.white));
                    else
                        t12.setTextColor(getResources().getColor(R.color.gray_989898));
                    break;
                case R.id.t13:
                    if (isChecked)
                        t13.setTextColor(getResources().getColor(R.color.white));
                    else
                        t13.setTextColor(getResources().getColor(R.color.gray_989898));
                    break;

                case R.id.t14:
                    if (isChecked)
                        t14.setTextColor(getResources().getColor(R.color.white));
                    else
                        t14.setTextColor(getResources().getColor(R.color.gray_989898));
                    break;

                case R.id.t15:
                    if (isChecked)
                        t15.setTextColor(getResources().getColor(R.color.white));
                    else
                        t15.setTextColor(getResources().getColor(R.color.gray_989898));
                    break;

                case R.id.t16:
                    if (isChecked)
                        t16.setTextColor(getResources().getColor(R.color.white));
                    else
                        t16.setTextColor(getResources().getColor(R.color.gray_989898));
                    break;
                case R.id.t17:
                    if (isChecked)
                        t17.setTextColor(getResources().getColor(R.color.white));
                    else
                        t17.setTextColor(getResources().getColor(R.color.gray_989898));
                    break;

                case R.id.t18:
                    if (isChecked)
                        t18.setTextColor(getResources().getColor(R.color.white));
                    else
                        t18.setTextColor(getResources().getColor(R.color.gray_989898));
                    break;
                case R.id.t19:
                    if (isChecked)
                        t19.setTextColor(getResources().getColor(R.color.white));
                    else
                        t19.setTextColor(getResources().getColor(R.color.gray_989898));
                    break;
                case R.id.t20:
                    if (isChecked)
                        t20.setTextColor(getResources().getColor(R.color.white));
                    else
                        t20.setTextColor(getResources().getColor(R.color.gray_989898));
                    break;
                case R.id.t21:
                    if (isChecked)
                        t21.setTextColor(getResources().getColor(R.color.white));
                    else
                        t21.setTextColor(getResources().getColor(R.color.gray_989898));
                    break;

                case R.id.t22:
                    if (isChecked)
                        t22.setTextColor(getResources().getColor(R.color.white));
                    else
                        t22.setTextColor(getResources().getColor(R.color.gray_989898));
                    break;

                // Comes last in the switch but behaves like every other hour; case order has no
                // effect here.
                case R.id.t9:
                        if (isChecked)
                            t9.setTextColor(getResources().getColor(R.color.white));
                        else
                            t9.setTextColor(getResources().getColor(R.color.gray_989898));
                        break;

        }
    }
}
