/*
 * Shows the consultant's reservations for one day under a collapsible month calendar. The start
 * day comes from an optional "request" extra, or is today. Tapping a day stores it in selectedDate
 * and reloads the list, which GetMyReservations fetches for that date. After the first successful
 * list load, GetRequestDates fetches the dates that have reservations, and each is marked on the
 * calendar. Calendar visibility is tracked in calenderShown, which the month label, the
 * month-scroll callback, the show-less toggle and the list's first vertical scroll all read and
 * update.
 */
package com.zalnorex.roo7consultant;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalnorex.roo7consultant.adapters.ReservationRecyclerViewAdapter;
import com.github.sundeepk.compactcalendarview.CompactCalendarView;
import com.github.sundeepk.compactcalendarview.domain.Event;
import com.zalnorex.roo7consultant.server_communications.GetMyReservations;
import com.zalnorex.roo7consultant.server_communications.GetRequestDates;
import com.zalnorex.roo7consultant.structures.Request;
import com.zalnorex.roo7consultant.structures.Reservation;
import com.welrerel.activity_modules.BaseListActivity;
import com.welrerel.interface_modules.OnServerCommunicationFinished;
import com.welrerel.server_communication_modules.BaseServerCommunication;
import com.welrerel.structure_modules.ServerCommunicationParameter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class MyReservationsActivity extends BaseListActivity {

    /**
     * Assigned in initInterface after the arrow listeners are set; those listeners only
     * dereference it when clicked, by which time it is assigned.
     */
    CompactCalendarView compactCalendarView;

    TextView month;

    ImageView prevMonth, nextMonth;

    RelativeLayout showLess;
    /**
     * Toggle state for the show-less button; false means the next accepted click hides the
     * calendar.
     */
    boolean shouldShow = false;

    @Override
    public int getLayout() {
        return R.layout.activity_my_reservations;
    }


    Request request;


    /**
     * Picks the initial day: today when there is no request, otherwise the part of
     * request.date_time before its first space, parsed by the inherited helper. initInterface
     * reads selectedDate, so it must already be set by then.
     */
    @Override
    public void receiveExtra() {
        request = (Request) getIntent().getSerializableExtra("request");

        if (request == null) {
            selectedDate = getTodayDate();
        }
        else {
            selectedDate = fromStringToDate_YYYY_MM_DD(request.date_time.split(" ")[0]);
        }
    }


    /**
     * The day whose reservations are requested, and the day the calendar opens on.
     */
    Date selectedDate;

    @Override
    public void initInterface() {
        super.initInterface();



        month = (TextView)findViewById(R.id.month);

        prevMonth = (ImageView)findViewById(R.id.prevMonth);
        nextMonth = (ImageView)findViewById(R.id.nextMonth);
        showLess = (RelativeLayout)findViewById(R.id.showLess);


        prevMonth.setOnClickListener(new View.OnClickListener() {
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

        compactCalendarView = (CompactCalendarView)findViewById(R.id.compactCalendarView);
        compactCalendarView.setUseThreeLetterAbbreviation(false);
        // Opens the calendar on the initial day and labels it with the full month name, a dash and
        // the four-digit year in the device locale.
        compactCalendarView.setCurrentDate(selectedDate);
        compactCalendarView.invalidate();
        month.setText(new SimpleDateFormat("MMMM- yyyy", Locale.getDefault()).format(selectedDate));


        compactCalendarView.setListener(new CompactCalendarView.CompactCalendarViewListener() {
            @Override
            public void onDayClick(Date dateClicked) {
                // Replaces the selected day and then reloads; getServerCommunication reads
                // selectedDate when it builds the request.
                selectedDate = dateClicked;
                loadData();
            }

            @Override
            public void onMonthScroll(Date firstDayOfNewMonth) {
                month.setText(new SimpleDateFormat("MMMM- yyyy", Locale.getDefault()).format(firstDayOfNewMonth));
                // Scrolling to another month reopens a collapsed calendar and records that in
                // calenderShown.
                if (!calenderShown) {
                    compactCalendarView.showCalendarWithAnimation();
                    calenderShown = true;
                }
            }
        });

        View.OnClickListener showCalendarOnClickLis = getShowLessAction();
        showLess.setOnClickListener(showCalendarOnClickLis);


        month.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the month label only opens the calendar; it never closes it.
                if (!calenderShown) {
                    compactCalendarView.showCalendarWithAnimation();
                    calenderShown = true;
                }
            }
        });



        // Acts on the first scroll callback that arrives while the calendar is not animating. A
        // downward scroll (positive dy) hides a shown calendar; any other dy, including zero,
        // shows a hidden one. In both cases it then installs an empty listener through
        // setOnScrollListener.
        RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (!compactCalendarView.isAnimating()) {
                    if (dy > 0) {
                        //"DOWN"
                        if (!compactCalendarView.isAnimating() && calenderShown) {
                            compactCalendarView.hideCalendarWithAnimation();
                            calenderShown = false;
                        }
                        recyclerView.setOnScrollListener(getNullScrollListener());
                    }
                    else {
                        if (!compactCalendarView.isAnimating() && !calenderShown) {
                            compactCalendarView.showCalendarWithAnimation();
                            calenderShown = true;
                        }
                        recyclerView.setOnScrollListener(getNullScrollListener());

                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }
        };


        recyclerView.addOnScrollListener(
                onScrollListener
        );



        // Both animation callbacks are empty, so visibility is tracked only through calenderShown.
        compactCalendarView.setAnimationListener(new CompactCalendarView.CompactCalendarAnimationListener() {
            @Override
            public void onOpened() {

            }

            @Override
            public void onClosed() {

            }
        });


    }


    /**
     * Starts true because the calendar is visible when the screen opens; every show or hide path
     * updates it, so the toggles know the current state.
     */
    boolean calenderShown = true;

    /**
     * Set only after a dates fetch succeeds, so a failed fetch is retried after the next
     * successful list load.
     */
    boolean reservationsDatesShown = false;

    GetRequestDates getRequestDates;

    /**
     * A null list leaves the current markers untouched. Otherwise every event is cleared, and one
     * primary-coloured event is added per date string, at the time the inherited helper parses
     * from it.
     */
    void highlightDatesFromDatesArray (ArrayList<String> reservationDates) {
        if (reservationDates!=null) {
            compactCalendarView.removeAllEvents();

            for (int i = 0 ;i<reservationDates.size() ; i++) {
                compactCalendarView.addEvent(new Event(getResources().getColor(R.color.colorPrimary), fromDateStringToMilliseconds_format_yyyy_MM_dd(reservationDates.get(i))));
            }
        }
    }
    

    /**
     * Returns a listener that only calls the base callbacks; it replaces the one-shot scroll
     * handler.
     */
    RecyclerView.OnScrollListener getNullScrollListener () {
        return new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        };
    }

    /**
     * Show-less toggle without animation, ignored while the calendar is animating. Starting from
     * shouldShow false, the first click hides the calendar and leaves shouldShow true and
     * calenderShown false. The second click shows it again and restores false and true.
     */
    @NonNull
    private View.OnClickListener getShowLessAction() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!compactCalendarView.isAnimating()) {

                    if (shouldShow) {
                        compactCalendarView.showCalendar();
                    }
                    else {
                        compactCalendarView.hideCalendar();
                    }

                    shouldShow = !shouldShow;
                    calenderShown = !shouldShow;
                }


            }
        };
    }


    /**
     * The pagination flag is not used. Every request asks for the reservations of selectedDate,
     * formatted by the inherited helper, with a non-paginated loader and callback.
     */
    @Override
    protected BaseServerCommunication getServerCommunication(boolean pagination) {
        return new GetMyReservations(
                getActivity(),

                fromDateToString_YYYY_MM_DD (selectedDate),

                getServerCommunicationParameters(),
                getDefaultProgressBarLoading (false),
                getOnServerCommunicationFinished (false)
        );
    }

    @Override
    protected ArrayList<ServerCommunicationParameter> getServerCommunicationParameters() {
        ArrayList<ServerCommunicationParameter> serverCommunicationParameters = new ArrayList<>();


        return serverCommunicationParameters;
    }

    @Override
    protected OnServerCommunicationFinished getOnServerCommunicationFinished(boolean pagination) {
        // On success, each response replaces the list with a new adapter over the returned items.
        // On failure, the no-internet state is shown and the dates fetch is not attempted.
        return new OnServerCommunicationFinished<ArrayList<Reservation>> () {
            @Override
            public void onFinish(boolean connected, ArrayList<Reservation> items) {
                if (connected) {
                    setUpRecyclerView(

                            new ReservationRecyclerViewAdapter(
                                    getActivity(),
                                    recyclerView,
                                    items,
                                    new LinearLayoutManager(getActivity()),
                                    getLoadMoreListener()
                            )
                    );

                    // Dates are fetched behind a progress dialog, and only until one fetch
                    // succeeds.
                    if (!reservationsDatesShown) {
                        getRequestDates = new GetRequestDates(
                                getActivity(),
                                new ArrayList<ServerCommunicationParameter>(),
                                getDefaultProgressDialogLoading (),
                                new OnServerCommunicationFinished<ArrayList<String>>() {
                                    @Override
                                    public void onFinish(boolean connected, ArrayList<String> object) {
                                        if (connected) {
                                            highlightDatesFromDatesArray (object);
                                            reservationsDatesShown = true;
                                        }
                                    }
                                }
                        );
                        getRequestDates.execute();
                    }
                }
                else {
                    setNoInternet();
                }
            }
        };
    }
}
