package com.dorlerio.praytimes;

/**
 * A time of day in the device time zone: hour 0-23 and minute 0-59.
 */
public class Clock {
    private final int hour;
    private final int minute;

    public Clock(int hour, int minute) {
        this.hour = hour;
        this.minute = minute;
    }

    public int getHour() {
        return hour;
    }

    public int getMinute() {
        return minute;
    }
}
