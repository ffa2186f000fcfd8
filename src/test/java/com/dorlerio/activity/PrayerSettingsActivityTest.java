/*
 * Robolectric tests drive PrayerSettingsActivity through its views and dialogs, then check what
 * lands in MySharedPreferences and in the alarms scheduled for each prayer. Each test builds the
 * activity with setup() and clicks through the click helper, which also drains the main looper so
 * posted work and dialogs have run before anything is asserted. Expected alarm times come from
 * ScheduledAzans.tomorrow for a prayer, a latitude and longitude and a minute offset, and the
 * tests read 0 from alarmTime as no alarm set. Location permission prompts are answered by hand
 * through answerThePrompt.
 */
package com.dorlerio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.dorlerio.receiver.ScheduledAzans.alarmTime;
import static com.dorlerio.receiver.ScheduledAzans.assertAlarmAt;
import static com.dorlerio.receiver.ScheduledAzans.tomorrow;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import com.dorlerio.R;
import com.dorlerio.praytimes.PrayTime;
import com.dorlerio.utility.MySharedPreferences;
import com.jaredrummler.materialspinner.MaterialSpinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class PrayerSettingsActivityTest {
    /**
     * The application context is the storage the activity itself reads, so values put here before
     * buildActivity are seen in its onCreate; Robolectric gives each test a fresh application, so
     * each test starts with no stored values.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final MySharedPreferences preferences = new MySharedPreferences(context);
    private PrayerSettingsActivity activity;

    @Before
    public void setUp() {
        // Runs before every test so the shadow AlarmManager allows exact alarms when the activity
        // schedules them.
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
    }

    /**
     * Idling the main looper after the click lets handlers, dialog shows and toasts finish before
     * the caller asserts.
     */
    private void click(int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * The id must name a checkable view, or the cast throws ClassCastException.
     */
    private boolean checked(int id) {
        return ((CompoundButton) activity.findViewById(id)).isChecked();
    }

    @Test
    public void storesTheSettingsAndReschedulesTheAlarms() {
        // The coordinates are stored before the activity is built, so it starts with a saved
        // location and shows its name.
        preferences.putDoubleValue("last_lat", 21.4225);
        preferences.putDoubleValue("last_lng", 39.8262);
        activity = Robolectric.buildActivity(PrayerSettingsActivity.class).setup().get();
        assertEquals("Saudi Arabia - Mecca", ((android.widget.TextView) activity.findViewById(R.id.location_name)).getText().toString());

        // Notifications on, with the automatic location stored: the switch stays on.
        click(R.id.prayer_settings_toggle_show_notification);
        assertTrue(checked(R.id.prayer_settings_toggle_show_notification));
        assertTrue(preferences.getBooleanValue("prayer_dyu"));
        assertEquals(View.GONE, activity.findViewById(R.id.disable_view).getVisibility());

        click(R.id.prayer_settings_checkbox_dhuhr);
        click(R.id.prayer_settings_checkbox_maghrib);
        assertTrue(preferences.getBooleanValue("prayer_azfDhuhr") && preferences.getBooleanValue("prayer_azfMaghrib"));
        // Alarm id 5 follows the Dhuhr checkbox and id 6 the Maghrib one, each expected at
        // tomorrow's time for these coordinates with no offset.
        assertAlarmAt(context, 5, tomorrow(context, PrayTime.DHUHR, 21.4225, 39.8262, 0));
        // Id 4 is the alarm the Fajr checkbox arms in the second test; Fajr is still off here.
        assertEquals(0, alarmTime(context, 4));

        // Calculation method: Tehran (Maghrib 4.5° below the horizon) moves the Maghrib alarm.
        click(R.id.prayer_settings_calc_method);
        AlertDialog methods = (AlertDialog) ShadowDialog.getLatestDialog();
        // List position 4 is stored as calc method 4 unchanged, and only Maghrib's expected time
        // is rechecked after it.
        methods.getListView().performItemClick(null, 4, 0);
        assertEquals(4, preferences.getIntValue("prayer_calc_method"));
        assertAlarmAt(context, 6, tomorrow(context, PrayTime.MAGHRIB, 21.4225, 39.8262, 0));

        // Minute adjustments: Maghrib -2 (the picker goes below zero); closing the dialog re-arms.
        click(R.id.prayer_settings_adjustment);
        Dialog adjustments = ShadowDialog.getLatestDialog();
        RecyclerView rows = (RecyclerView) adjustments.findViewById(R.id.dialog_adjustment_recycler);
        // Laying out the RecyclerView by hand makes it create its rows; without it getChildAt
        // returns null.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 1000);
        // The third row is read as Maghrib's, and the picker's first child as its minus control:
        // two clicks take 0 to -2.
        ViewGroup maghribPicker = (ViewGroup) rows.getChildAt(2).findViewById(R.id.row_adjustment_number_picker);
        maghribPicker.getChildAt(0).performClick();
        maghribPicker.getChildAt(0).performClick();
        // The new offsets are checked only after dismiss, so the alarms are re-armed when the
        // dialog closes.
        adjustments.dismiss();
        ShadowLooper.idleMainLooper();
        assertEquals(-2, preferences.getIntValue("prayer_mrdMaghrib"));
        assertAlarmAt(context, 6, tomorrow(context, PrayTime.MAGHRIB, 21.4225, 39.8262, -2));

        click(R.id.prayer_settings_toggle_24_format);
        click(R.id.prayer_settings_tg_vibrate);
        assertTrue(preferences.getBooleanValue("prayer_ods") && preferences.getBooleanValue("prayer_wer"));

        // Azan sound: picking one previews and stores it; closing the list stops the preview.
        // Only the chosen sound can be opened.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.dorlerio/" + R.raw.ghalvash_athan),
                new ShadowMediaPlayer.MediaInfo(500, 0));
        // The MediaInfo above registers the one resource URI with the shadow MediaPlayer (500 ms
        // long, no preparation delay), so only that sound can start playing; that is why item 2 is
        // the pick.
        click(R.id.prayer_settings_sound);
        AlertDialog sounds = (AlertDialog) ShadowDialog.getLatestDialog();
        sounds.getListView().performItemClick(null, 2, 0);
        assertEquals(2, preferences.getIntValue("prayer_qwe"));
        // mMediaPlayer is read straight from the activity to see the preview play and then stop.
        assertTrue(activity.mMediaPlayer.isPlaying());
        sounds.dismiss();
        ShadowLooper.idleMainLooper();
        assertFalse(activity.mMediaPlayer.isPlaying());

        // Custom location: Germany is first; its cities are Berlin, Munster (by ASCII name).
        click(R.id.prayer_settings_toggle_custom_location);
        assertTrue(preferences.getBooleanValue("prayer_slf"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.find_location_custom).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.find_location_auto).getVisibility());
        MaterialSpinner cities = (MaterialSpinner) activity.findViewById(R.id.prayer_settings_spinner_city);
        // Position 0 of the shown list is stored as city index 1, since Berlin is left out of it;
        // Munster's coordinates then replace last_lat and last_lng.
        cities.getListView().performItemClick(null, 0, 0); // the list leaves out the shown Berlin
        assertEquals(1, preferences.getIntValue("prayer_edfaddd"));
        assertEquals(51.9607, preferences.getDoubleValue("last_lat"), 1e-4);
        assertEquals(7.6261, preferences.getDoubleValue("last_lng"), 1e-4);
        assertAlarmAt(context, 5, tomorrow(context, PrayTime.DHUHR, 51.9607, 7.6261, 0));

        MaterialSpinner countries = (MaterialSpinner) activity.findViewById(R.id.prayer_settings_spinner_country);
        // Likewise Germany, the shown country, is left out, so position 2 maps to country index 3,
        // and the city index resets to 0.
        countries.getListView().performItemClick(null, 2, 0);
        assertEquals(3, preferences.getIntValue("prayer_sesdfaaa"));
        assertEquals(0, preferences.getIntValue("prayer_edfaddd"));
        assertEquals("[Islamabad, Karachi, Lahore]", cities.getItems().toString());
        // The new country's first city becomes the last location, which the alarms read.
        assertEquals(33.6844, preferences.getDoubleValue("last_lat"), 1e-4);
        assertEquals(73.0479, preferences.getDoubleValue("last_lng"), 1e-4);
        assertAlarmAt(context, 5, tomorrow(context, PrayTime.DHUHR, 33.6844, 73.0479, 0));
    }

    @Test
    public void notificationsNeedALocationAndTurningThemOffCancelsTheAlarms() {
        // No coordinates are stored first, so turning notifications on has no location to use.
        activity = Robolectric.buildActivity(PrayerSettingsActivity.class).setup().get();
        // No stored location and no custom one: the switch goes back off.
        click(R.id.prayer_settings_toggle_show_notification);
        assertFalse(checked(R.id.prayer_settings_toggle_show_notification));
        assertFalse(preferences.getBooleanValue("prayer_dyu"));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Not found any saved location"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.disable_view).getVisibility());

        // With the custom location on it stays on; off again cancels all six alarms.
        click(R.id.prayer_settings_toggle_custom_location);
        // Fajr is ticked before notifications go on, so enabling them has an alarm to schedule,
        // which id 4 then shows.
        click(R.id.prayer_settings_checkbox_fajr);
        click(R.id.prayer_settings_toggle_show_notification);
        assertTrue(preferences.getBooleanValue("prayer_dyu"));
        assertTrue(alarmTime(context, 4) > 0);
        click(R.id.prayer_settings_toggle_show_notification);
        assertFalse(preferences.getBooleanValue("prayer_dyu"));
        // Ids 1 to 6 cover every prayer alarm; each must be 0 once notifications are off again.
        for (int id = 1; id <= 6; id++) assertEquals(0, alarmTime(context, id));
    }

    /**
     * Takes the last permission request the shadow recorded and feeds the given result back with
     * its own code and permissions; the one-element result array fits a request for a single
     * permission.
     */
    private void answerThePrompt(int result) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{result});
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void findSearchesOnceThePromptIsGrantedAndGivesTheButtonBackWhenDenied() {
        activity = Robolectric.buildActivity(PrayerSettingsActivity.class).setup().get();
        View find = activity.findViewById(R.id.find_location);
        View progress = activity.findViewById(R.id.find_location_progress);
        click(R.id.find_location);
        // The grant is set before the result is delivered, so a permission check inside the
        // handler agrees with the GRANTED answer.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        answerThePrompt(PackageManager.PERMISSION_GRANTED);
        Location mumbai = new Location(LocationManager.GPS_PROVIDER);
        mumbai.setLatitude(19.076);
        mumbai.setLongitude(72.8777);
        // The simulated fix goes to listeners registered on the shadow LocationManager; idling the
        // looper lets the activity handle it and show the place name.
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(mumbai);
        ShadowLooper.idleMainLooper();
        assertEquals("India - Mumbai", ((android.widget.TextView) activity.findViewById(R.id.location_name)).getText().toString());
        // After a fix, the find button is back and its progress view hidden.
        assertEquals(View.VISIBLE, find.getVisibility());
        assertEquals(View.GONE, progress.getVisibility());

        // Denying first means the next click prompts again, and the DENIED answer must still
        // restore the button and hide the progress.
        shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        click(R.id.find_location);
        answerThePrompt(PackageManager.PERMISSION_DENIED);
        assertEquals(View.VISIBLE, find.getVisibility());
        assertEquals(View.GONE, progress.getVisibility());
    }
}
