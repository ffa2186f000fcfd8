/*
 * Shows the prayer times of one day at one location, with that day's Gregorian and Hijri dates
 * above them. The constructor inflates the layout and wires the previous and next buttons, which
 * move shownDay by one day. gotoToday, onLocationChanged and both buttons change the shared
 * shownDay or location and then call showTimes. showTimes rebuilds everything from those two
 * fields and the stored settings: it formats both dates, asks PrayTimesCalculator for the raw
 * times, shifts each by its stored minute adjustment, and refills TimesAdapter's two lists. If no
 * location has been set yet, showTimes looks one up from the settings.
 */
package com.dorlerio.widget;

import android.content.Context;
import android.location.Location;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorlerio.R;
import com.dorlerio.praytimes.Clock;
import com.dorlerio.praytimes.Coordinate;
import com.dorlerio.praytimes.PrayTime;
import com.dorlerio.praytimes.PrayTimesCalculator;
import com.dorlerio.utility.LocationHelper;
import com.dorlerio.utility.MySharedPreferences;
import com.github.msarhan.ummalqura.calendar.UmmalquraCalendar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;

/**
 * One day's prayer times for a location, with the day's Gregorian and Hijri dates and buttons to
 * the previous and next day. Each time gets its prayer_mrd minute adjustment and is shown in 24-hour
 * form when prayer_ods is on.
 */
public class PrayerTimeView extends LinearLayout {
    /**
     * The day being shown. The buttons change this instance in place. Only its date fields feed
     * the headers and the calculator, and each prayer row works on a clone of it.
     */
    private Calendar shownDay = Calendar.getInstance();
    /**
     * Null until onLocationChanged runs or showTimes resolves one. After that it is kept for every
     * later day change.
     */
    private Location location;
    private TextView gregorianDateText;
    private TextView hijriDateText;
    private TimesAdapter timesAdapter;
    /**
     * Read again on every showTimes, so a changed setting shows at the next redraw.
     */
    MySharedPreferences mySharedPreferences;

    public PrayerTimeView(Context context) {
        this(context, null);
    }

    public PrayerTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // attachToRoot is true, so the inflated children become children of this LinearLayout and
        // findViewById can be called on this view directly.
        LayoutInflater.from(context).inflate(R.layout.control_prayer_time, this, true);
        mySharedPreferences = new MySharedPreferences(context);
        gregorianDateText = findViewById(R.id.prayer_txt_date_gregorian);
        hijriDateText = findViewById(R.id.prayer_txt_date_hijri);
        RecyclerView timesRecycler = findViewById(R.id.prayer_times_recycler);
        timesRecycler.setLayoutManager(new LinearLayoutManager(context));
        timesAdapter = new TimesAdapter();
        timesRecycler.setAdapter(timesAdapter);
        // Calendar.add carries across month and year boundaries, so going back one day from the
        // first of a month lands on the last day of the month before.
        findViewById(R.id.prayer_prev_button).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                shownDay.add(Calendar.DATE, -1);
                showTimes();
            }
        });
        findViewById(R.id.prayer_next_button).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                shownDay.add(Calendar.DATE, 1);
                showTimes();
            }
        });
    }

    /**
     * Replaces the Calendar with the current moment, which drops any day navigation done before.
     */
    public void gotoToday() {
        shownDay = Calendar.getInstance();
        showTimes();
    }

    /**
     * null takes the location the settings point to: the custom city, or the last automatic fix.
     */
    public void onLocationChanged(Location newLocation) {
        location = newLocation != null ? newLocation : findLocation();
        showTimes();
    }

    /**
     * The auto-location setting decides between the last automatic fix and the custom city. The
     * result is not cached here; showTimes stores it in location.
     */
    private Location findLocation() {
        if (LocationHelper.isAutoLocation(getContext())) return LocationHelper.getLastLocation(getContext());
        return LocationHelper.getCustomLocation(getContext());
    }

    private void showTimes() {
        // Lazy lookup, so the buttons and gotoToday work even if onLocationChanged was never
        // called.
        if (location == null) location = findLocation();
        // Pattern gives the full weekday, the day without a leading zero, the full month name and
        // a four-digit year, always in English.
        gregorianDateText.setText(new SimpleDateFormat("EEEE, d MMMM yyyy", Locale.ENGLISH).format(shownDay.getTime()));

        // The Hijri day follows the same day adjustment as the events calendar.
        Calendar adjustedDay = (Calendar) shownDay.clone();
        // The clone leaves shownDay itself unshifted. A stored adjustment of -1 shows the Hijri
        // date of the previous Gregorian day.
        adjustedDay.add(Calendar.DATE, mySharedPreferences.getIntValue(MySharedPreferences.SETTINGS_EVENTS_HIJRI_ADJUST_DATE));
        // Setting the instant converts it, so the day, month and year fields read below are Hijri
        // values and the month name is the English Hijri one.
        UmmalquraCalendar hijriDay = new UmmalquraCalendar();
        hijriDay.setTime(adjustedDay.getTime());
        hijriDateText.setText(hijriDay.get(Calendar.DAY_OF_MONTH) + " "
                + hijriDay.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.ENGLISH) + " " + hijriDay.get(Calendar.YEAR));

        // The raw times come from the unadjusted shownDay, so the Hijri adjustment above never
        // moves the prayer times.
        Map<PrayTime, Clock> times = new PrayTimesCalculator(getContext()).calculate(shownDay.getTime(),
                new Coordinate(location.getLatitude(), location.getLongitude()));
        // "HH:mm" gives 24-hour times such as 18:05. "hh:mm a" gives 06:05 with an AM/PM marker in
        // the device locale.
        SimpleDateFormat timeFormat = new SimpleDateFormat(mySharedPreferences.getBooleanValue(MySharedPreferences.SETTINGS_PRAYER_TIME_24_FORMAT) ? "HH:mm" : "hh:mm a", Locale.getDefault());
        // Both lists are cleared together so they stay the same length and index-aligned;
        // getItemCount uses titles only.
        timesAdapter.titles.clear();
        timesAdapter.times.clear();
        // Rows follow the enum's declaration order.
        for (PrayTime prayTime : PrayTime.values()) {
            // "Fajr", "Dhuhr", "Maghrib": the names AdjustmentDialog stores the minutes under.
            String name = prayTime.name().charAt(0) + prayTime.name().substring(1).toLowerCase(Locale.ENGLISH);
            Clock clock = times.get(prayTime);
            // A fresh clone per prayer, so one row's hour, minute or adjustment never leaks into
            // the next.
            Calendar time = (Calendar) shownDay.clone();
            time.set(Calendar.HOUR_OF_DAY, clock.getHour());
            time.set(Calendar.MINUTE, clock.getMinute());
            // The adjustment is added through Calendar, so it carries over the hour and the day:
            // 23:50 plus 15 minutes becomes 00:05, and only the clock part is formatted. The key
            // is the constant followed by the name, for example the constant plus "Fajr".
            time.add(Calendar.MINUTE, mySharedPreferences.getIntValue(MySharedPreferences.SETTINGS_PRAYER_TIME_ADJSUTMENT_ + name));
            // The title string is looked up by resource name, so FAJR needs a string resource
            // called prayer_fajr.
            int titleId = getResources().getIdentifier("prayer_" + name.toLowerCase(Locale.ENGLISH), "string", getContext().getPackageName());
            timesAdapter.titles.add(getContext().getString(titleId));
            timesAdapter.times.add(timeFormat.format(time.getTime()));
        }
        // The whole list was rebuilt, so the entire adapter is refreshed instead of single rows.
        timesAdapter.notifyDataSetChanged();
    }

    /**
     * Holds two index-aligned lists that only showTimes fills. Row position n shows titles[n] next
     * to times[n].
     */
    class TimesAdapter extends RecyclerView.Adapter<TimesAdapter.Holder> {
        ArrayList<String> titles = new ArrayList<>();
        ArrayList<String> times = new ArrayList<>();

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_time, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            holder.titleText.setText(titles.get(position));
            holder.timeText.setText(times.get(position));
        }

        @Override
        public int getItemCount() {
            // Counts titles alone; times must have been filled to the same size.
            return titles.size();
        }

        class Holder extends RecyclerView.ViewHolder {
            TextView titleText;
            TextView timeText;

            Holder(@NonNull View itemView) {
                super(itemView);
                titleText = itemView.findViewById(R.id.row_time_txt_title);
                timeText = itemView.findViewById(R.id.row_time_txt_time);
            }
        }
    }
}
