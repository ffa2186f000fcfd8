/*
 * Robolectric tests for the azan receivers. setUp stores Mecca coordinates and the preference
 * flags the receivers read, allows exact alarms, clears the static AzanAlarmReceiver.mediaPlayer
 * and registers media info for the raw azan so the shadow player can load it. Each test either
 * sends broadcasts or fires alarms taken from ShadowAlarmManager, then idles the main looper so
 * the receivers run. It then checks the armed times through the ScheduledAzans helpers, the
 * notification under AZAN_NOTIFICATION_ID and the player's state. Ids 4, 5 and 6 appear here as
 * Fajr (titled Sabah), Dhuhr and Maghrib.
 */
package com.dorlerio.receiver;

import static com.dorlerio.receiver.ScheduledAzans.alarmTime;
import static com.dorlerio.receiver.ScheduledAzans.assertAlarmAt;
import static com.dorlerio.receiver.ScheduledAzans.tomorrow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.dorlerio.R;
import com.dorlerio.praytimes.PrayTime;
import com.dorlerio.utility.MySharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class AzanReceiversTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final MySharedPreferences preferences = new MySharedPreferences(context);
    private final NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    private final AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

    @Before
    public void setUp() {
        // Tells the shadow AlarmManager that exact alarms may be scheduled, so scheduling them is
        // not refused in these tests.
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        // The player is a static field that the asserts expect to be null or STARTED, so each test
        // starts without one.
        AzanAlarmReceiver.mediaPlayer = null;
        // Mecca coordinates. The tomorrow() expectations below are computed from the same pair, so
        // the two must change together.
        preferences.putDoubleValue("last_lat", 21.4225);
        preferences.putDoubleValue("last_lng", 39.8262);
        // prayer_dyu must be true for anything to be posted or armed; the last test sets it false
        // and expects neither. With only the Fajr and Dhuhr flags on, boot arms ids 4 and 5 and
        // leaves id 6 at 0.
        preferences.putBooleanValue("prayer_dyu", true);
        preferences.putBooleanValue("prayer_azfFajr", true);
        preferences.putBooleanValue("prayer_azfDhuhr", true);
        preferences.putIntValue("prayer_qwe", 1);
        // Registers a 500 ms clip with no preparation delay under the URI of the raw azan
        // resource, so the shadow player has media info for that source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.dorlerio/" + R.raw.azeri),
                new ShadowMediaPlayer.MediaInfo(500, 0));
    }

    private void send(Intent intent) {
        // Idling the main looper afterwards runs the receivers' onReceive before the caller's
        // asserts.
        context.sendBroadcast(intent);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void bootSetsTheAlarmsAgain() {
        send(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(context.getPackageName()));
        assertAlarmAt(context, 4, tomorrow(context, PrayTime.FAJR, 21.4225, 39.8262, 0));
        assertAlarmAt(context, 5, tomorrow(context, PrayTime.DHUHR, 21.4225, 39.8262, 0));
        assertEquals(0, alarmTime(context, 6));
    }

    @Test
    public void aFiredAlarmShowsTheNotificationAndPlaysTheAzanUntilStopped() {
        // Arms id 5 for the current time. The test takes the first scheduled alarm to be that one,
        // and firing it delivers its PendingIntent.
        AzanAlarmReceiver.activeAzanNotification(context, 5, new java.util.Date(), "Dhuhr");
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarmManager).getScheduledAlarms().get(0);
        shadowOf(alarmManager).fireAlarm(alarm);
        ShadowLooper.idleMainLooper();

        Notification notification = shadowOf(notificationManager).getNotification(AzanAlarmReceiver.AZAN_NOTIFICATION_ID);
        assertEquals("Azan Dhuhr", notification.extras.getCharSequence(NotificationCompat.EXTRA_TITLE).toString());
        assertTrue(notification.extras.getCharSequence(NotificationCompat.EXTRA_TEXT).toString().startsWith("Noon prayer time "));
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(AzanAlarmReceiver.mediaPlayer).getState());
        // Firing re-arms the next ones (tomorrow's Dhuhr again).
        assertAlarmAt(context, 5, tomorrow(context, PrayTime.DHUHR, 21.4225, 39.8262, 0));

        // The stop action (the notification's delete intent) ends the azan and the notification.
        send(shadowOf(notification.deleteIntent).getSavedIntent());
        // The saved delete intent, once sent, sets the static player back to null and removes the
        // notification.
        assertNull(AzanAlarmReceiver.mediaPlayer);
        assertNull(shadowOf(notificationManager).getNotification(AzanAlarmReceiver.AZAN_NOTIFICATION_ID));
    }

    @Test
    public void anAzanSetAfterTheAlarmsWereCancelledStillSounds() {
        // Cancels the day's alarms and sets them again with argument 0. The Fajr alarm is the one
        // that triggers within 1000 ms after tomorrow's computed Fajr, and firing it must still
        // post the Sabah azan.
        AzanSetterReceiver.disableCurrentDayAzans(context);
        AzanSetterReceiver.setAzanAlarmsForCurrentDay(context, 0);
        long fajr = tomorrow(context, PrayTime.FAJR, 21.4225, 39.8262, 0);
        ShadowAlarmManager.ScheduledAlarm fajrAlarm = null;
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarmManager).getScheduledAlarms()) {
            if (alarm.triggerAtTime >= fajr && alarm.triggerAtTime < fajr + 1000) fajrAlarm = alarm;
        }
        shadowOf(alarmManager).fireAlarm(fajrAlarm);
        ShadowLooper.idleMainLooper();

        Notification notification = shadowOf(notificationManager).getNotification(AzanAlarmReceiver.AZAN_NOTIFICATION_ID);
        assertEquals("Azan Sabah", notification.extras.getCharSequence(NotificationCompat.EXTRA_TITLE).toString());
    }

    @Test
    public void noSoundWhenThatAzanIsOffAndNothingWhenNotificationsAreOff() {
        // A direct intent with id 6 posts the Maghrib notification but creates no player; setUp
        // turns on only the Fajr and Dhuhr flags.
        send(new Intent(context, AzanAlarmReceiver.class).putExtra("id", 6));
        Notification notification = shadowOf(notificationManager).getNotification(AzanAlarmReceiver.AZAN_NOTIFICATION_ID);
        assertEquals("Azan Maghrib", notification.extras.getCharSequence(NotificationCompat.EXTRA_TITLE).toString());
        assertNull(AzanAlarmReceiver.mediaPlayer);

        // With notifications and the day's alarms cleared and prayer_dyu false, neither a
        // delivered id 4 nor a boot may post anything or arm any of ids 1 to 6.
        notificationManager.cancelAll();
        AzanSetterReceiver.disableCurrentDayAzans(context);
        preferences.putBooleanValue("prayer_dyu", false);
        send(new Intent(context, AzanAlarmReceiver.class).putExtra("id", 4));
        send(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(context.getPackageName()));
        assertEquals(0, shadowOf(notificationManager).size());
        for (int id = 1; id <= 6; id++) assertEquals(0, alarmTime(context, id));
    }
}
