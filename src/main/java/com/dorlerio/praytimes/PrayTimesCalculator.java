package com.dorlerio.praytimes;

import android.content.Context;

import com.dorlerio.utility.MySharedPreferences;

import java.util.Calendar;
import java.util.Date;
import java.util.EnumMap;
import java.util.Map;

/**
 * Prayer times from the sun's position: its declination and the equation of time give, for each
 * time, the moment the sun's centre stands at that time's altitude. The method is the list
 * position PrayerSettingsActivity stores under prayer_calc_method.
 */
public class PrayTimesCalculator {
    /**
     * Fajr, Isha and Maghrib angles below the horizon (Maghrib 0 = at sunset), by method:
     * 0 Muslim World League, 1 ISNA, 2 Egypt, 3 Karachi, 4 Tehran, 5 Shia Ithna-Ashari (Qum).
     */
    private static final double[][] METHODS = {
            {18, 17, 0},
            {15, 15, 0},
            {19.5, 17.5, 0},
            {18, 18, 0},
            {17.7, 14, 4.5},
            {16, 14, 4}
    };
    /**
     * Depth of the sun's centre at sunrise and sunset: refraction plus the sun's radius.
     */
    private static final double HORIZON = 0.833;

    private MySharedPreferences mySharedPreferences;

    public PrayTimesCalculator(Context context) {
        mySharedPreferences = new MySharedPreferences(context);
    }

    /**
     * Times of the calendar day of date in the device time zone.
     */
    public Map<PrayTime, Clock> calculate(Date date, Coordinate coordinate) {
        double[] method = METHODS[mySharedPreferences.getIntValue(MySharedPreferences.SETTINGS_PRAYER_CALC_METHOD)];
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 12);
        double zone = calendar.getTimeZone().getOffset(calendar.getTimeInMillis()) / 3600000.0;
        double lat = coordinate.getLat();
        double lng = coordinate.getLng();
        // Julian day at local mean midnight, so jDate + t / 24 is the moment of local mean time t.
        double jDate = julianDay(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH)) - lng / 360;

        // Local mean hours, each refined with the sun's position at its previous estimate.
        double fajr = 5, sunrise = 6, dhuhr = 12, asr = 13, sunset = 18, maghrib = 18, isha = 18;
        for (int i = 0; i < 2; i++) {
            fajr = timeOfAltitude(jDate, fajr, lat, -method[0], true);
            sunrise = timeOfAltitude(jDate, sunrise, lat, -HORIZON, true);
            dhuhr = 12 - sunPosition(jDate + dhuhr / 24)[1];
            asr = timeOfAltitude(jDate, asr, lat, asrAltitude(jDate, asr, lat), false);
            sunset = timeOfAltitude(jDate, sunset, lat, -HORIZON, false);
            maghrib = method[2] == 0 ? sunset : timeOfAltitude(jDate, maghrib, lat, -method[2], false);
            isha = timeOfAltitude(jDate, isha, lat, -method[1], false);
        }

        // Where the sun does not sink that far, or the night is short (high latitudes), a twilight
        // time keeps within angle/60 of the night from sunrise or sunset.
        double night = 24 - (sunset - sunrise);
        fajr = Math.max(fajr, sunrise - method[0] / 60 * night);
        maghrib = Math.min(maghrib, sunset + method[2] / 60 * night);
        isha = Math.min(isha, sunset + method[1] / 60 * night);

        double shift = zone - lng / 15;
        Map<PrayTime, Clock> times = new EnumMap<>(PrayTime.class);
        times.put(PrayTime.FAJR, toClock(fajr + shift));
        times.put(PrayTime.SUNRISE, toClock(sunrise + shift));
        times.put(PrayTime.DHUHR, toClock(dhuhr + shift));
        times.put(PrayTime.ASR, toClock(asr + shift));
        times.put(PrayTime.SUNSET, toClock(sunset + shift));
        times.put(PrayTime.MAGHRIB, toClock(maghrib + shift));
        times.put(PrayTime.ISHA, toClock(isha + shift));
        return times;
    }

    /**
     * Local mean time near t when the sun's centre stands at altitude degrees, before noon if
     * morning. An altitude the sun never reaches gives noon, one it never leaves midnight.
     */
    private static double timeOfAltitude(double jDate, double t, double lat, double altitude, boolean morning) {
        double[] sun = sunPosition(jDate + t / 24);
        double cosHourAngle = (sin(altitude) - sin(sun[0]) * sin(lat)) / (cos(sun[0]) * cos(lat));
        double hourAngle = Math.toDegrees(Math.acos(Math.max(-1, Math.min(1, cosHourAngle)))) / 15;
        double noon = 12 - sun[1];
        return morning ? noon - hourAngle : noon + hourAngle;
    }

    /**
     * Altitude at which a thing's shadow is its length plus its shadow at noon.
     */
    private static double asrAltitude(double jDate, double t, double lat) {
        double declination = sunPosition(jDate + t / 24)[0];
        return Math.toDegrees(Math.atan(1 / (1 + Math.tan(Math.toRadians(Math.abs(lat - declination))))));
    }

    /**
     * Declination (degrees) and equation of time (hours, -12..12) at Julian day jd.
     */
    private static double[] sunPosition(double jd) {
        double d = jd - 2451545.0;
        double meanAnomaly = 357.529 + 0.98560028 * d;
        double meanLongitude = 280.459 + 0.98564736 * d;
        double longitude = meanLongitude + 1.915 * sin(meanAnomaly) + 0.020 * sin(2 * meanAnomaly);
        double obliquity = 23.439 - 0.00000036 * d;
        double rightAscension = Math.toDegrees(Math.atan2(cos(obliquity) * sin(longitude), cos(longitude)));
        double equationOfTime = (meanLongitude - rightAscension) / 15;
        equationOfTime -= 24 * Math.round(equationOfTime / 24);
        double declination = Math.toDegrees(Math.asin(sin(obliquity) * sin(longitude)));
        return new double[]{declination, equationOfTime};
    }

    /**
     * Julian day at 0h UT of a Gregorian date (month 1-12).
     */
    private static double julianDay(int year, int month, int day) {
        if (month <= 2) {
            year -= 1;
            month += 12;
        }
        double century = Math.floor(year / 100.0);
        double leap = 2 - century + Math.floor(century / 4);
        return Math.floor(365.25 * (year + 4716)) + Math.floor(30.6001 * (month + 1)) + day + leap - 1524.5;
    }

    private static Clock toClock(double hours) {
        int minutes = (int) Math.round(hours * 60);
        minutes = (minutes % 1440 + 1440) % 1440;
        return new Clock(minutes / 60, minutes % 60);
    }

    private static double sin(double degrees) {
        return Math.sin(Math.toRadians(degrees));
    }

    private static double cos(double degrees) {
        return Math.cos(Math.toRadians(degrees));
    }
}
