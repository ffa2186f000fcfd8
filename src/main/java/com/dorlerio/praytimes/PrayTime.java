package com.dorlerio.praytimes;

/**
 * The times of a day, in the order they fall and are shown.
 */
public enum PrayTime {
    FAJR,
    SUNRISE,
    DHUHR,
    ASR,
    SUNSET,
    MAGHRIB,
    ISHA
}
