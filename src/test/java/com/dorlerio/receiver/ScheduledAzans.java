package com.dorlerio.receiver;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;

import com.dorlerio.praytimes.Clock;
import com.dorlerio.praytimes.Coordinate;
import com.dorlerio.praytimes.PrayTime;
import com.dorlerio.praytimes.PrayTimesCalculator;

import java.util.Calendar;

import org.robolectric.shadows.ShadowAlarmManager;

/** The azan alarms the AlarmManager holds, for the tests. */
public class ScheduledAzans {

    /** Trigger time of the azan alarm with this id (1-3 today, 4-6 tomorrow), or 0. */
    public static long alarmTime(Context context, int id) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarmManager).getScheduledAlarms()) {
            if (shadowOf(alarm.operation).getSavedIntent().getIntExtra("id", 0) == id) return alarm.triggerAtTime;
        }
        return 0;
    }

    /** Tomorrow's time of the prayer at lat, lng plus add minutes, to the minute. */
    public static long tomorrow(Context context, PrayTime prayTime, double lat, double lng, int add) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, 1);
        Clock clock = new PrayTimesCalculator(context).calculate(day.getTime(), new Coordinate(lat, lng)).get(prayTime);
        day.set(Calendar.HOUR_OF_DAY, clock.getHour());
        day.set(Calendar.MINUTE, clock.getMinute() + add);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day.getTimeInMillis();
    }

    public static void assertAlarmAt(Context context, int id, long expected) {
        long actual = alarmTime(context, id);
        assertTrue("alarm " + id + " at " + actual + ", expected " + expected, actual >= expected && actual < expected + 1000);
    }
}
