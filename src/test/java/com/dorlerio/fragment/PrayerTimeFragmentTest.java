/*
 * Robolectric tests of MainActivity's prayer-times page, opened with fragment index 4. Before each
 * test a last location is stored as latitude and longitude preferences. Each expected row is
 * computed with PrayTimesCalculator for the same date and coordinates, shifted by any minute
 * adjustment, formatted, and compared with the recycler row text. The tests cover day navigation,
 * a custom city after a restart, minute and Hijri-day adjustments with the 24-hour format, and
 * when a provider-change broadcast starts or ends a location search. Preference writes made after
 * opening are followed by a restart or a broadcast before the page is checked.
 */
package com.dorlerio.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorlerio.MainActivity;
import com.dorlerio.R;
import com.dorlerio.praytimes.Clock;
import com.dorlerio.praytimes.Coordinate;
import com.dorlerio.praytimes.PrayTime;
import com.dorlerio.praytimes.PrayTimesCalculator;
import com.dorlerio.utility.MySharedPreferences;
import com.github.msarhan.ummalqura.calendar.UmmalquraCalendar;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h900dp")
public class PrayerTimeFragmentTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Writes to the same app storage the activity reads, so values put here before opening shape
     * what the page shows.
     */
    private final MySharedPreferences preferences = new MySharedPreferences(context);
    private MainActivity activity;

    @Before
    public void storeMecca() {
        // Stored before any activity is built; these coordinates are expected to show as "Saudi
        // Arabia - Mecca".
        preferences.putDoubleValue("last_lat", 21.4225);
        preferences.putDoubleValue("last_lng", 39.8262);
    }

    private ActivityController<MainActivity> openPrayerPage() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(context, MainActivity.class).putExtra("fragment-index", 4)).setup();
        ShadowLooper.idleMainLooper();
        activity = controller.get();
        return controller;
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Row of the times list: "title time". */
    private String row(int index) {
        RecyclerView recycler = (RecyclerView) activity.findViewById(R.id.prayer_times_recycler);
        // Measuring and laying out the recycler binds its rows, so findViewByPosition returns a
        // view; a 1000 × 2000 px area leaves room for every row.
        recycler.measure(0, 0);
        recycler.layout(0, 0, 1000, 2000);
        android.view.View row = recycler.getLayoutManager().findViewByPosition(index);
        return ((TextView) row.findViewById(R.id.row_time_txt_title)).getText() + " "
                + ((TextView) row.findViewById(R.id.row_time_txt_time)).getText();
    }

    private String expected(String title, Calendar day, double lat, double lng, PrayTime prayTime, int add, String pattern) {
        Clock clock = new PrayTimesCalculator(context).calculate(day.getTime(), new Coordinate(lat, lng)).get(prayTime);
        // The clock's hour and minute are set on a copy of the day, so the date stays; the added
        // minutes may roll the hour, e.g. 05:05 with -15 gives 04:50.
        Calendar time = (Calendar) day.clone();
        time.set(Calendar.HOUR_OF_DAY, clock.getHour());
        time.set(Calendar.MINUTE, clock.getMinute());
        time.add(Calendar.MINUTE, add);
        // Formatted in the default locale with the pattern the test expects the page to use.
        return title + " " + new SimpleDateFormat(pattern, Locale.getDefault()).format(time.getTime());
    }

    private static String gregorian(Calendar day) {
        return new SimpleDateFormat("EEEE, d MMMM yyyy", Locale.ENGLISH).format(day.getTime());
    }

    private static String hijri(Calendar day) {
        UmmalquraCalendar hijri = new UmmalquraCalendar();
        hijri.setTime(day.getTime());
        return hijri.get(Calendar.DAY_OF_MONTH) + " " + hijri.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.ENGLISH)
                + " " + hijri.get(Calendar.YEAR);
    }

    @Test
    public void showsTheDaysTimesOfTheStoredLocationThenOfACustomCity() {
        ActivityController<MainActivity> controller = openPrayerPage();
        Calendar today = Calendar.getInstance();
        assertEquals("Saudi Arabia - Mecca", text(R.id.location_name));
        assertEquals(gregorian(today), text(R.id.prayer_txt_date_gregorian));
        assertEquals(hijri(today), text(R.id.prayer_txt_date_hijri));
        // Titles are looked up by PrayTime ordinal, so their order must follow the enum.
        String[] titles = {"Fajr", "Sunrise", "Dhuhr", "Asr", "Sunset", "Maghrib", "Isha"};
        for (PrayTime prayTime : PrayTime.values()) {
            assertEquals(expected(titles[prayTime.ordinal()], today, 21.4225, 39.8262, prayTime, 0, "hh:mm a"), row(prayTime.ordinal()));
        }

        // Next day, then back.
        activity.findViewById(R.id.prayer_next_button).performClick();
        Calendar tomorrow = (Calendar) today.clone();
        tomorrow.add(Calendar.DATE, 1);
        assertEquals(gregorian(tomorrow), text(R.id.prayer_txt_date_gregorian));
        assertEquals(expected("Fajr", tomorrow, 21.4225, 39.8262, PrayTime.FAJR, 0, "hh:mm a"), row(0));
        activity.findViewById(R.id.prayer_prev_button).performClick();
        assertEquals(gregorian(today), text(R.id.prayer_txt_date_gregorian));

        // Back from the settings with a custom city (Pakistan, Karachi: indexes in the sorted lists).
        preferences.putBooleanValue("prayer_slf", true);
        preferences.putIntValue("prayer_sesdfaaa", 3);
        preferences.putIntValue("prayer_edfaddd", 1);
        // The full stop and restart cycle is what makes the page reread these settings.
        controller.pause().stop().restart().start().resume();
        ShadowLooper.idleMainLooper();
        assertEquals("Pakistan - Karachi", text(R.id.location_name));
        assertEquals(expected("Fajr", today, 24.8607, 67.0011, PrayTime.FAJR, 0, "hh:mm a"), row(0));
        assertEquals(expected("Maghrib", today, 24.8607, 67.0011, PrayTime.MAGHRIB, 0, "hh:mm a"), row(5));
    }

    @Test
    public void appliesTheMinuteAdjustmentsThe24HourFormatAndTheHijriDayAdjustment() {
        // All stored before opening: Fajr -15 minutes, Maghrib +10, prayer_ods true for the
        // 24-hour "HH:mm" pattern, and a Hijri day adjustment of 1.
        preferences.putIntValue("prayer_mrdFajr", -15);
        preferences.putIntValue("prayer_mrdMaghrib", 10);
        preferences.putBooleanValue("prayer_ods", true);
        preferences.putIntValue("SETTINGS_EVENTS_HIJRI_ADJUST_DATE", 1);
        openPrayerPage();
        Calendar today = Calendar.getInstance();
        assertEquals(expected("Fajr", today, 21.4225, 39.8262, PrayTime.FAJR, -15, "HH:mm"), row(0));
        // Dhuhr has no stored adjustment, so its time is the calculator's unchanged.
        assertEquals(expected("Dhuhr", today, 21.4225, 39.8262, PrayTime.DHUHR, 0, "HH:mm"), row(2));
        assertEquals(expected("Maghrib", today, 21.4225, 39.8262, PrayTime.MAGHRIB, 10, "HH:mm"), row(5));
        Calendar tomorrow = (Calendar) today.clone();
        tomorrow.add(Calendar.DATE, 1);
        assertEquals("the Hijri day follows the day adjustment", hijri(tomorrow), text(R.id.prayer_txt_date_hijri));
    }

    private boolean searching() {
        // The provider-change broadcast lets the page decide whether to search; idling delivers
        // it. The result is true when any location-update listener is registered.
        context.sendBroadcast(new Intent(LocationManager.PROVIDERS_CHANGED_ACTION));
        ShadowLooper.idleMainLooper();
        LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        return !shadowOf(lm).getLocationUpdateListeners().isEmpty();
    }

    @Test
    public void aProviderToggleSearchesOnlyWhenAllowedAndAutomaticAndLeavingEndsTheSearch() {
        ActivityController<MainActivity> controller = openPrayerPage();
        // No location permission has been granted yet, so no search starts.
        assertFalse("no permission", searching());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        preferences.putBooleanValue("prayer_slf", true);
        assertFalse("custom city", searching());
        preferences.putBooleanValue("prayer_slf", false);
        assertTrue(searching());
        // Destroying after pause and stop is expected to remove the listener the search
        // registered.
        controller.pause().stop().destroy();
        LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
    }
}
