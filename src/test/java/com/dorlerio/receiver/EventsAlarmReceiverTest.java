/*
 * Robolectric tests for the daily events alarm. setUp gives the media shadow a default for any
 * source and sets the alarm to 23:59. fireOn sets the Hijri adjustment so that today reads as a
 * chosen day of Muharram, arms the alarm, fires the first scheduled alarm and returns every
 * notification posted. The tests change the events preferences between calls: events active, only
 * primary events, and notify the day before. They then check which Muharram days post a
 * notification and what it holds.
 */
package com.dorlerio.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.core.app.NotificationCompat;

import com.dorlerio.MainActivity;
import com.dorlerio.R;
import com.dorlerio.fragment.CalendarFragmentTest;
import com.dorlerio.utility.MySharedPreferences;
import com.github.msarhan.ummalqura.calendar.UmmalquraCalendar;

import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The daily events alarm posts today's (or tomorrow's) event as a notification. */
@RunWith(RobolectricTestRunner.class)
public class EventsAlarmReceiverTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final MySharedPreferences prefs = new MySharedPreferences(context);
    private final NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    private ShadowAlarmManager alarms;

    @Before
    public void setUp() {
        // Gives every data source a default MediaInfo, so whatever sound the receiver sets on a
        // player can be loaded by the shadow.
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource dataSource) {
                return new ShadowMediaPlayer.MediaInfo();
            }
        });
        alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        // The alarm time is still to come today.
        prefs.putIntValue(MySharedPreferences.SETTINGS_EVENTS_TIME_H, 23);
        prefs.putIntValue(MySharedPreferences.SETTINGS_EVENTS_TIME_M, 59);
    }

    /** Today falls on the given day of Muharram; the armed alarm fires; returns what it posted. */
    private List<Notification> fireOn(int muharramDay) {
        // Clears first, so the returned list holds only what this firing posts.
        notifications.cancelAll();
        // shiftTo yields the adjustment that makes today's date look up as the given Muharram day,
        // so the result does not depend on the day the test runs.
        prefs.putIntValue(MySharedPreferences.SETTINGS_EVENTS_HIJRI_ADJUST_DATE,
                CalendarFragmentTest.shiftTo(Calendar.getInstance(), UmmalquraCalendar.MUHARRAM, muharramDay));
        // Arms the daily alarm. The first scheduled alarm is taken to be it, and firing it
        // delivers its PendingIntent, which idling the looper then runs.
        EventsAlarmReceiver.activeEventsNotification(context, false);
        alarms.fireAlarm(alarms.getScheduledAlarms().get(0));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(notifications).getAllNotifications();
    }

    @Test
    public void alarmPostsTodaysEventThatOpensTheCalendar() {
        List<Notification> posted = fireOn(10);
        assertEquals(1, posted.size());
        Notification notification = posted.get(0);
        // The title carries the Hijri date, and the text is the event's title string.
        assertTrue(NotificationCompat.getContentTitle(notification).toString().contains(", 10 Muharram "));
        assertEquals(context.getString(R.string.muh10), NotificationCompat.getContentText(notification).toString());
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        // Tapping the notification opens MainActivity on page index 5.
        assertEquals(5, open.getIntExtra("fragment-index", 0));
        // 4 Muharram has no event, so nothing is posted.
        assertEquals(0, fireOn(4).size());
    }

    @Test
    public void birthAndDeathOnlyAndTheDayBeforeChooseTheEvent() {
        prefs.setOnlyPrimaryEvents(true);
        // 1 Muharram has no biography, 10 Muharram (Ashura) has two.
        assertEquals(0, fireOn(1).size());
        assertEquals(1, fireOn(10).size());

        prefs.setOnlyPrimaryEvents(false);
        // With notify-before on, a firing on 9 Muharram posts the event of the 10th.
        prefs.setNotifyEventsBefore(true);
        List<Notification> posted = fireOn(9);
        assertEquals(context.getString(R.string.muh10), NotificationCompat.getContentText(posted.get(0)).toString());
        // 3 Muharram has an event, the 4th none.
        assertEquals(0, fireOn(3).size());
    }

    @Test
    public void bootRearmsTheAlarmOnlyWhileEventsAreOn() {
        // This boot broadcast has no package set. With events off no alarm is armed; once events
        // are on, exactly one is.
        prefs.setEventsActive(false);
        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, alarms.getScheduledAlarms().size());

        prefs.setEventsActive(true);
        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, alarms.getScheduledAlarms().size());
    }
}
