// A small stand-in for the outside coordinate-to-time-zone table (TimezoneMapper), which no
// registry serves: it gives the nautical zone of the longitude, one hour per 15 degrees.
package com.dorlerio.utility;

public class TimezoneMapper {

    /**
     * "Etc/GMT-3" for 3 hours east of Greenwich (the Etc names count the other way round),
     * "Etc/GMT+5" for 5 hours west, "Etc/GMT" near Greenwich. The latitude does not matter here.
     */
    public static String latLngToTimezoneString(double lat, double lng) {
        int hours = (int) Math.round(lng / 15);
        if (hours == 0) return "Etc/GMT";
        return hours > 0 ? "Etc/GMT-" + hours : "Etc/GMT+" + (-hours);
    }
}
