package com.dorlerio.praytimes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.dorlerio.utility.MySharedPreferences;

import java.util.Calendar;
import java.util.Map;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrayTimesCalculatorTest {
    private final TimeZone savedZone = TimeZone.getDefault();
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void restoreZone() {
        TimeZone.setDefault(savedZone);
    }

    /** Times of the day in the device zone zoneId, in minutes after midnight. */
    private int[] minutes(String zoneId, int method, int year, int month, int day, double lat, double lng) {
        TimeZone.setDefault(TimeZone.getTimeZone(zoneId));
        new MySharedPreferences(context).putIntValue("prayer_calc_method", method);
        Calendar date = Calendar.getInstance();
        date.set(year, month - 1, day, 9, 0);
        Map<PrayTime, Clock> times = new PrayTimesCalculator(context).calculate(date.getTime(), new Coordinate(lat, lng));
        int[] result = new int[PrayTime.values().length];
        for (PrayTime prayTime : PrayTime.values()) {
            result[prayTime.ordinal()] = times.get(prayTime).getHour() * 60 + times.get(prayTime).getMinute();
        }
        return result;
    }

    private static void assertNear(String what, double expected, int actual, double tolerance) {
        assertTrue(what + ": expected " + expected + " got " + actual, Math.abs(expected - actual) <= tolerance);
    }

    /** Expected "HH:mm" in FAJR, SUNRISE, DHUHR, MAGHRIB, ISHA order, to two minutes. */
    private static void assertTimes(String place, int[] actual, String... expected) {
        PrayTime[] order = {PrayTime.FAJR, PrayTime.SUNRISE, PrayTime.DHUHR, PrayTime.MAGHRIB, PrayTime.ISHA};
        for (int i = 0; i < order.length; i++) {
            String[] hm = expected[i].split(":");
            assertNear(place + " " + order[i], Integer.parseInt(hm[0]) * 60 + Integer.parseInt(hm[1]), actual[order[i].ordinal()], 2);
        }
    }

    @Test
    public void publishedTimesOfTwoPlacesAndMethods() {
        // Mecca, 21 June 2024, Muslim World League (Fajr 18°, Isha 17°, Maghrib at sunset), UTC+3.
        assertTimes("Mecca", minutes("Asia/Riyadh", 0, 2024, 6, 21, 21.4225, 39.8262),
                "04:14", "05:39", "12:22", "19:06", "20:26");
        // Tehran, 20 March 2024, Institute of Geophysics (Fajr 17.7°, Isha 14°, Maghrib 4.5°), UTC+3:30.
        assertTimes("Tehran", minutes("Asia/Tehran", 4, 2024, 3, 20, 35.6892, 51.3890),
                "04:44", "06:08", "12:12", "18:34", "19:22");
        // London, 21 June 2024 (BST): sunrise 04:43, sunset 21:21; the sun never sinks 18° below the
        // horizon, so Fajr and Isha keep 18/60 and 17/60 of the night from sunrise and sunset.
        int[] london = minutes("Europe/London", 0, 2024, 6, 21, 51.5074, -0.1278);
        int sunrise = 4 * 60 + 43, sunset = 21 * 60 + 21;
        double night = 24 * 60 - (sunset - sunrise);
        assertNear("London sunrise", sunrise, london[PrayTime.SUNRISE.ordinal()], 2);
        assertNear("London sunset", sunset, london[PrayTime.SUNSET.ordinal()], 2);
        assertNear("London Fajr", sunrise - 18 / 60.0 * night, london[PrayTime.FAJR.ordinal()], 3);
        assertNear("London Isha", sunset + 17 / 60.0 * night, london[PrayTime.ISHA.ordinal()], 3);
    }
    @Test
    public void eachMethodsAngles() {
        // On the equator at an equinox the sun stands 90° + a from noon when it is a° below the
        // horizon: 4 minutes a degree. Asr (shadow = length) falls 3 hours after noon.
        double[][] angles = {{18, 17, 0}, {15, 15, 0}, {19.5, 17.5, 0}, {18, 18, 0}, {17.7, 14, 4.5}, {16, 14, 4}};
        for (int method = 0; method < angles.length; method++) {
            int[] t = minutes("UTC", method, 2024, 3, 20, 0, 0);
            int dhuhr = t[PrayTime.DHUHR.ordinal()];
            String name = "method " + method;
            assertNear(name + " Dhuhr", 12 * 60 + 7, dhuhr, 1);
            assertNear(name + " Fajr", 360 + 4 * angles[method][0], dhuhr - t[PrayTime.FAJR.ordinal()], 1);
            assertNear(name + " Sunrise", 360 + 4 * 0.833, dhuhr - t[PrayTime.SUNRISE.ordinal()], 1);
            assertNear(name + " Asr", 180, t[PrayTime.ASR.ordinal()] - dhuhr, 1);
            assertNear(name + " Sunset", 360 + 4 * 0.833, t[PrayTime.SUNSET.ordinal()] - dhuhr, 1);
            assertNear(name + " Maghrib", angles[method][2] == 0 ? 360 + 4 * 0.833 : 360 + 4 * angles[method][2],
                    t[PrayTime.MAGHRIB.ordinal()] - dhuhr, 1);
            assertNear(name + " Isha", 360 + 4 * angles[method][1], t[PrayTime.ISHA.ordinal()] - dhuhr, 1);
        }
    }
}
