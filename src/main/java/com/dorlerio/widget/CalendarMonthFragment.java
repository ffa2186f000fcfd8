/*
 * Builds the month grid through MonthAdapter.load, which fills per-day arrays of Hijri day numbers
 * and events in one pass, so getView only reads them. The shown month lives in mCurrentDate,
 * mirrored into the arguments by newInstance and setCurrentDate and read back in onCreate. load
 * runs on each onResume and each setCurrentDate while a view exists, and it needs a context
 * because it reads the day adjustment from the preferences. The click listener and getItem turn a
 * grid position into a day by subtracting the adapter's offset.
 */
package com.dorlerio.widget;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.dorlerio.R;
import com.dorlerio.dialog.EventsDayDialog;
import com.dorlerio.model.EventsModel;
import com.dorlerio.object.IslamicEvent;
import com.dorlerio.utility.MySharedPreferences;
import com.github.msarhan.ummalqura.calendar.UmmalquraCalendar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * One Gregorian month as a grid of days (control_calendar_month). Each cell shows the Gregorian
 * day and the Hijri day (shifted by the events day adjustment, as EventsModel does); days with an
 * event are coloured good, neutral or bad, and today's number is coloured calendar_today. A tap on
 * a day makes it the pager's date and, if the day has an event, opens EventsDayDialog.
 */
public class CalendarMonthFragment extends Fragment {

    /**
     * Receives the tapped day; month is Calendar's zero-based month, passed on unchanged.
     */
    public interface DateChangeHandler {
        void onDateChange(int year, int month, int day);
    }

    private static final String ARG_DATE = "date";

    /**
     * The handler lives only in this field, not in the arguments, so a fragment the system
     * recreates has none, and taps then only open the dialog.
     */
    private DateChangeHandler mHandler;
    /**
     * Starts as now, so a fragment made without newInstance still has a month; a date in the
     * arguments replaces it in onCreate.
     */
    private Calendar mCurrentDate = Calendar.getInstance();
    private GridView mGrid;
    private MonthAdapter mMonthAdapter;

    /**
     * The shown month is the month of calendar moved by monthOffset months; the date is kept in
     * the arguments too, so a restored fragment shows the same month.
     */
    public static CalendarMonthFragment newInstance(DateChangeHandler handler, Calendar calendar, int monthOffset) {
        CalendarMonthFragment fragment = new CalendarMonthFragment();
        fragment.mHandler = handler;
        // Cloning leaves the caller's calendar unchanged; e.g. 31 January with offset 1 becomes
        // the last day of February, as Calendar.add clamps the day.
        Calendar date = (Calendar) calendar.clone();
        date.add(Calendar.MONTH, monthOffset);
        fragment.mCurrentDate = date;
        Bundle args = new Bundle();
        args.putLong(ARG_DATE, date.getTimeInMillis());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The stored millis restore the exact moment, so the day of month chosen by newInstance
        // comes back too.
        if (getArguments() != null && getArguments().containsKey(ARG_DATE))
            mCurrentDate.setTimeInMillis(getArguments().getLong(ARG_DATE));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.control_calendar_month, container, false);
        mGrid = v.findViewById(R.id.calendar_grid);
        mMonthAdapter = new MonthAdapter();
        mGrid.setAdapter(mMonthAdapter);
        mGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // E.g. a month whose first day falls on the third weekday has offset 2, so
                // position 2 is day 1 and positions 0 and 1 are blanks, which are dropped here.
                int day = position - mMonthAdapter.offset + 1;
                if (day < 1) return;
                Calendar calendar = (Calendar) mCurrentDate.clone();
                // The clone keeps mCurrentDate's month and year; only the day changes.
                calendar.set(Calendar.DAY_OF_MONTH, day);
                if (mHandler != null)
                    mHandler.onDateChange(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), day);
                // EventsDayDialog needs an event for its date, so days without one open nothing.
                if (mMonthAdapter.events[day - 1] != null) {
                    new EventsDayDialog(getActivity(), R.style.theme_dialog_7, calendar.getTime()).show();
                }
            }
        });
        return v;
    }

    /**
     * The grid is built on every resume, so a changed day adjustment shows on return.
     */
    @Override
    public void onResume() {
        super.onResume();
        // The adapter exists here because onCreateView runs before onResume.
        mMonthAdapter.load();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing these lets setCurrentDate see, from a null adapter, that there is no view to
        // update.
        mGrid = null;
        mMonthAdapter = null;
    }

    /**
     * Shows the month of date; the grid is rebuilt at once if it exists.
     */
    public void setCurrentDate(Date date) {
        mCurrentDate.setTime(date);
        // Updating the arguments too means a later restore shows the newly set month.
        if (getArguments() != null) getArguments().putLong(ARG_DATE, mCurrentDate.getTimeInMillis());
        // Without a view, the next onCreateView and onResume load the new month instead.
        if (mMonthAdapter != null) mMonthAdapter.load();
    }

    /**
     * The events of the shown month in day order, dated in Hijri and Gregorian.
     */
    public List<IslamicEvent> getIslamicEventsOfCurrentMonth() {
        List<IslamicEvent> events = new ArrayList<>();
        Calendar calendar = (Calendar) mCurrentDate.clone();
        // getActualMaximum gives 28 to 31 for the shown month, so each real day is looked up once.
        int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int day = 1; day <= days; day++) {
            calendar.set(Calendar.DAY_OF_MONTH, day);
            // Unlike load, this passes true as the third argument; days without an event give null
            // and are left out.
            IslamicEvent event = EventsModel.getInstance().getEvents(calendar.getTime(), false, true);
            if (event != null) events.add(event);
        }
        return events;
    }

    /**
     * Blank cells up to the month's first weekday, then one cell per day.
     */
    private class MonthAdapter extends BaseAdapter {
        /**
         * Number of blank cells before day 1.
         */
        int offset;
        int[] hijriDays = new int[0];
        IslamicEvent[] events = new IslamicEvent[0];
        /**
         * Index of today in the day arrays, or -1 when today is outside the shown month.
         */
        int todayIndex = -1;

        void load() {
            Calendar calendar = (Calendar) mCurrentDate.clone();
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            // E.g. a first day on Wednesday (4) with weeks starting Sunday (1) gives (4 - 1 + 7) %
            // 7 = 3 blanks; the added 7 keeps the result non-negative, so Sunday with a Monday
            // start gives (1 - 2 + 7) % 7 = 6.
            offset = (calendar.get(Calendar.DAY_OF_WEEK) - calendar.getFirstDayOfWeek() + 7) % 7;
            int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            hijriDays = new int[days];
            events = new IslamicEvent[days];
            // The adjustment moves each date before the Hijri conversion, e.g. 2 shows the Hijri
            // day of the date two days later.
            int difference = new MySharedPreferences(getContext()).getIntValue(MySharedPreferences.SETTINGS_EVENTS_HIJRI_ADJUST_DATE);
            Calendar today = Calendar.getInstance();
            todayIndex = -1;
            UmmalquraCalendar hijri = new UmmalquraCalendar();
            for (int day = 1; day <= days; day++) {
                calendar.set(Calendar.DAY_OF_MONTH, day);
                // Shifting a clone keeps calendar on the Gregorian day being filled.
                Calendar shifted = (Calendar) calendar.clone();
                shifted.add(Calendar.DATE, difference);
                hijri.setTime(shifted.getTime());
                hijriDays[day - 1] = hijri.get(Calendar.DAY_OF_MONTH);
                // Events are looked up by the unshifted Gregorian date.
                events[day - 1] = EventsModel.getInstance().getEvents(calendar.getTime(), false, false);
                // Comparing year and day of year matches today whatever the time of day.
                if (calendar.get(Calendar.YEAR) == today.get(Calendar.YEAR)
                        && calendar.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR))
                    todayIndex = day - 1;
            }
            // The arrays and the count have changed, so the grid redraws every cell.
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Before the first load both arrays are empty and offset is 0, so the grid has no
            // cells.
            return offset + events.length;
        }

        @Override
        public Object getItem(int position) {
            int day = position - offset;
            // Blank positions give null, as do days without an event.
            return day < 0 ? null : events[day];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean isEnabled(int position) {
            // Blank cells are disabled so the grid does not report taps on them.
            return position >= offset;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View cell = convertView;
            // Cells are recycled, so every path below sets texts and colours instead of relying on
            // the inflated defaults.
            if (cell == null)
                cell = LayoutInflater.from(parent.getContext()).inflate(R.layout.control_calendar_day, parent, false);
            TextView gregorian = cell.findViewById(R.id.calendar_gregorian_day_txt);
            TextView hijri = cell.findViewById(R.id.calendar_higri_day_txt);
            int day = position - offset;
            if (day < 0) {
                gregorian.setText("");
                hijri.setText("");
                // A recycled event cell would otherwise keep its coloured background.
                cell.setBackgroundColor(Color.TRANSPARENT);
                return cell;
            }
            gregorian.setText(String.valueOf(day + 1));
            hijri.setText(String.valueOf(hijriDays[day]));
            IslamicEvent event = events[day];
            int background = Color.TRANSPARENT;
            // Black is the Hijri colour for days without an event; it is set every time because of
            // recycling.
            int hijriColor = ContextCompat.getColor(parent.getContext(), R.color.black);
            if (event != null) {
                // Same order as EventsDayDialog: good, then neutral, otherwise bad.
                if (event.isGoodEvent()) {
                    background = ContextCompat.getColor(parent.getContext(), R.color.calendar_bg_good);
                    hijriColor = ContextCompat.getColor(parent.getContext(), R.color.calendar_good);
                } else if (event.isNeutralEvent()) {
                    background = ContextCompat.getColor(parent.getContext(), R.color.calendar_bg_neutral);
                    hijriColor = ContextCompat.getColor(parent.getContext(), R.color.calendar_neutral);
                } else {
                    background = ContextCompat.getColor(parent.getContext(), R.color.calendar_bg_bad);
                    hijriColor = ContextCompat.getColor(parent.getContext(), R.color.calendar_bad);
                }
            }
            cell.setBackgroundColor(background);
            hijri.setTextColor(hijriColor);
            // Only the Gregorian number marks today, so an event on today keeps its event colours.
            gregorian.setTextColor(ContextCompat.getColor(parent.getContext(),
                    day == todayIndex ? R.color.calendar_today : R.color.black));
            return cell;
        }
    }
}
