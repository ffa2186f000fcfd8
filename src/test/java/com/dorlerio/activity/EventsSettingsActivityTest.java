/*
 * Drives EventsSettingsActivity through its controls and checks each choice against
 * MySharedPreferences and against the alarms in the shadow AlarmManager. The single test runs in
 * order: it sets the time, switches events off and on, ticks two options, then picks a sound and a
 * Hijri day adjustment from list dialogs. Each assertion therefore depends on the state the
 * earlier steps left.
 */
package com.dorlerio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorlerio.R;
import com.dorlerio.utility.MySharedPreferences;

import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Every choice of the events settings is stored; the switch and the time re-arm the alarm. */
@RunWith(RobolectricTestRunner.class)
public class EventsSettingsActivityTest {

    /**
     * Clicks a row of the newest list dialog, passing the position as both the position and the
     * id, then idles the main looper so whatever the click posted runs before the caller reads
     * preferences. getChildAt only reaches rows that have been laid out, so the item must be on
     * screen.
     */
    private static void choose(int item) {
        ListView list = ShadowAlertDialog.getLatestAlertDialog().getListView();
        list.performItemClick(list.getChildAt(item), item, item);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void choicesAreStoredAndTheDailyAlarmFollowsThem() {
        // A provider that answers every data source lets any MediaPlayer the screen creates
        // prepare, instead of failing on an unknown source.
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource dataSource) {
                return new ShadowMediaPlayer.MediaInfo();
            }
        });
        EventsSettingsActivity activity = Robolectric.buildActivity(EventsSettingsActivity.class).setup().get();
        MySharedPreferences prefs = new MySharedPreferences(activity);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        View cover = activity.findViewById(R.id.events_settings_disable_options_view);
        // The cover over the options starts hidden, so events are on at this point.
        assertEquals(View.GONE, cover.getVisibility());

        activity.findViewById(R.id.events_settings_view_time).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // updateTime sets the picker as if the user had scrolled it, and the positive button
        // applies the choice.
        picker.updateTime(7, 45);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(7, prefs.getIntValue(MySharedPreferences.SETTINGS_EVENTS_TIME_H));
        assertEquals(45, prefs.getIntValue(MySharedPreferences.SETTINGS_EVENTS_TIME_M));
        // Hour and minute are zero-padded, so 7 and 45 show as 07:45.
        assertEquals("07:45", ((TextView) activity.findViewById(R.id.events_settings_lbl_time)).getText().toString());
        // Today's alarm at 07:45 and the one a day later.
        Calendar at = Calendar.getInstance();
        at.set(Calendar.HOUR_OF_DAY, 7);
        at.set(Calendar.MINUTE, 45);
        at.set(Calendar.SECOND, 0);
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
        assertEquals(2, scheduled.size());
        // Comparing in whole seconds drops the milliseconds that Calendar.getInstance keeps from
        // the current time. The second alarm falls exactly 86 400 s, one day, after the first.
        assertEquals(at.getTimeInMillis() / 1000, scheduled.get(0).triggerAtTime / 1000);
        assertEquals(at.getTimeInMillis() / 1000 + 86400, scheduled.get(1).triggerAtTime / 1000);

        // The first click switches events off, showing the cover and cancelling both alarms; the
        // second switches them back on and re-arms two alarms.
        activity.findViewById(R.id.events_settings_toggle_active).performClick();
        assertFalse(prefs.isEventsActive());
        assertEquals(View.VISIBLE, cover.getVisibility());
        assertEquals(0, alarms.getScheduledAlarms().size());
        activity.findViewById(R.id.events_settings_toggle_active).performClick();
        assertTrue(prefs.isEventsActive());
        assertEquals(2, alarms.getScheduledAlarms().size());

        activity.findViewById(R.id.events_settings_cbx_birth_and_death).performClick();
        activity.findViewById(R.id.events_settings_cbx_show_before_day).performClick();
        // One click on each box leaves both settings true.
        assertTrue(prefs.isOnlyPrimaryEvents());
        assertTrue(prefs.isNotifyEventsBefore());

        activity.findViewById(R.id.events_settings_view_sound).performClick();
        choose(2);
        // Sound choices are stored by their position in the list.
        assertEquals(2, prefs.getIntValue(MySharedPreferences.SETTINGS_EVENTS_SOUND));

        activity.findViewById(R.id.events_settings_view_day_adjustment).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("+1 day", dialog.getListView().getAdapter().getItem(3));
        // Row 3 is labelled +1 day and stores 1, so this setting keeps the day offset rather than
        // the row index.
        choose(3);
        assertEquals(1, prefs.getIntValue(MySharedPreferences.SETTINGS_EVENTS_HIJRI_ADJUST_DATE));
    }
}
