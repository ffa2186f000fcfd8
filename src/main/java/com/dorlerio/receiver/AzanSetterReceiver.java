/*
 * Schedules the six prayer-call alarms: today's Fajr, Dhuhr and Maghrib as ids 1–3, and tomorrow's
 * as ids 4–6. Each time is moved by a minute offset for that prayer, read from preferences. Its
 * own onReceive calls the scheduler with id 0, and AzanAlarmReceiver calls it with the id that
 * just fired. Nothing is scheduled while "prayer_dyu" is false, and disableCurrentDayAzans cancels
 * all six slots.
 */
package com.dorlerio.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.text.format.DateUtils;

import com.dorlerio.praytimes.Clock;
import com.dorlerio.praytimes.Coordinate;
import com.dorlerio.praytimes.PrayTime;
import com.dorlerio.praytimes.PrayTimesCalculator;
import com.dorlerio.utility.LocationHelper;
import com.dorlerio.utility.MySharedPreferences;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class AzanSetterReceiver extends BroadcastReceiver {
    public static final int DAILY_AZAN_SCHEDULE_REQUEST = 465;

    public AzanSetterReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        MySharedPreferences mySharedPreferences = new MySharedPreferences(context);
        if (!mySharedPreferences.getBooleanValue("prayer_dyu")) {
            return;
        }

        // Id 0 matches no slot, so every enabled slot for today that is still in the future gets
        // armed.
        setAzanAlarmsForCurrentDay(context, 0);
    }

    public static void setAzanAlarmsForCurrentDay(Context context, int myId) {
        MySharedPreferences mySharedPreferences = new MySharedPreferences(context);
        if (!mySharedPreferences.getBooleanValue("prayer_dyu")) {
            return;
        }


        boolean azanFajr = mySharedPreferences.getBooleanValue("prayer_azfFajr");
        boolean azanDhuhr = mySharedPreferences.getBooleanValue("prayer_azfDhuhr");
        boolean azanMaghrib = mySharedPreferences.getBooleanValue("prayer_azfMaghrib");


        Location location = LocationHelper.getLastLocation(context);

        Calendar calendarNow = Calendar.getInstance();
        calendarNow.setTimeInMillis(System.currentTimeMillis());
        Coordinate cord = new Coordinate(location.getLatitude(), location.getLongitude());


        PrayTimesCalculator prayTimesCalculator = new PrayTimesCalculator(context);
        Map<PrayTime, Clock> todayPrayTimes = prayTimesCalculator.calculate(calendarNow.getTime(), cord);

        List<Calendar> prayTimesCalendarList = new ArrayList<>();

        // List order matters: indexes 0–2 hold today's times and 3–5 tomorrow's. Each
        // "prayer_mrd…" value is added in minutes, so a negative value moves the alarm earlier.
        prayTimesCalendarList.add(getCalendarByClock(0, todayPrayTimes.get(PrayTime.FAJR), mySharedPreferences.getIntValue("prayer_mrdFajr")));
        prayTimesCalendarList.add(getCalendarByClock(0, todayPrayTimes.get(PrayTime.DHUHR), mySharedPreferences.getIntValue("prayer_mrdDhuhr")));
        prayTimesCalendarList.add(getCalendarByClock(0, todayPrayTimes.get(PrayTime.MAGHRIB), mySharedPreferences.getIntValue("prayer_mrdMaghrib")));

        // Today's slot is armed only if it is still ahead and is not the prayer that just fired.
        // For example, when tomorrow's Fajr alarm (id 4) fires, that day's slot 1 holds the same
        // time and is skipped rather than armed again.
        if (azanFajr && prayTimesCalendarList.get(0).getTime().getTime() > calendarNow.getTime().getTime() && myId != 1 && myId != 4)
            AzanAlarmReceiver.activeAzanNotification(context, 1, prayTimesCalendarList.get(0).getTime(), "Fajr");
        if (azanDhuhr && prayTimesCalendarList.get(1).getTime().getTime() > calendarNow.getTime().getTime() && myId != 2 && myId != 5)
            AzanAlarmReceiver.activeAzanNotification(context, 2, prayTimesCalendarList.get(1).getTime(), "Dhuhr");
        if (azanMaghrib && prayTimesCalendarList.get(2).getTime().getTime() > calendarNow.getTime().getTime() && myId != 3 && myId != 6)
            AzanAlarmReceiver.activeAzanNotification(context, 3, prayTimesCalendarList.get(2).getTime(), "Maghrib");


        Calendar tomorrowCalendar = Calendar.getInstance();
        tomorrowCalendar.setTimeInMillis(calendarNow.getTimeInMillis() + DateUtils.DAY_IN_MILLIS);
        // Tomorrow's times are computed for the date exactly one day ahead.
        Map<PrayTime, Clock> tomorrowPrayTimes = prayTimesCalculator.calculate(tomorrowCalendar.getTime(), cord);

        prayTimesCalendarList.add(getCalendarByClock(1, tomorrowPrayTimes.get(PrayTime.FAJR), mySharedPreferences.getIntValue("prayer_mrdFajr")));
        prayTimesCalendarList.add(getCalendarByClock(1, tomorrowPrayTimes.get(PrayTime.DHUHR), mySharedPreferences.getIntValue("prayer_mrdDhuhr")));
        prayTimesCalendarList.add(getCalendarByClock(1, tomorrowPrayTimes.get(PrayTime.MAGHRIB), mySharedPreferences.getIntValue("prayer_mrdMaghrib")));

        // Tomorrow's slots are always re-armed when enabled. Fixed request codes mean each call
        // replaces the earlier alarm instead of adding another.
        if (azanFajr)
            AzanAlarmReceiver.activeAzanNotification(context, 4, prayTimesCalendarList.get(3).getTime(), "Fajr");
        if (azanDhuhr)
            AzanAlarmReceiver.activeAzanNotification(context, 5, prayTimesCalendarList.get(4).getTime(), "Dhuhr");
        if (azanMaghrib)
            AzanAlarmReceiver.activeAzanNotification(context, 6, prayTimesCalendarList.get(5).getTime(), "Maghrib");
    }

    /**
     * Here days is 0 or 1; 86400000 ms is one day and fits in an int. Seconds are zeroed. For
     * example, a 12:30 clock with add −5 and days 1 gives tomorrow at 12:25:00.
     */
    private static Calendar getCalendarByClock(int days, Clock clock, int add) {
        Calendar calendarNow = Calendar.getInstance();
        calendarNow.setTimeInMillis(System.currentTimeMillis() + (days * 86400000));
        calendarNow.set(Calendar.HOUR_OF_DAY, clock.getHour());
        calendarNow.set(Calendar.MINUTE, clock.getMinute());
        calendarNow.set(Calendar.SECOND, 0);

        calendarNow.add(Calendar.MINUTE, add);
        return calendarNow;
    }

    /**
     * Cancels all six slots, today's and tomorrow's, by their ids.
     */
    public static void disableCurrentDayAzans(Context context) {
        AzanAlarmReceiver.disableAzanNotification(context, 1);
        AzanAlarmReceiver.disableAzanNotification(context, 2);
        AzanAlarmReceiver.disableAzanNotification(context, 3);
        AzanAlarmReceiver.disableAzanNotification(context, 4);
        AzanAlarmReceiver.disableAzanNotification(context, 5);
        AzanAlarmReceiver.disableAzanNotification(context, 6);
    }
}
