/*
 * Keeps the device's last known coordinates in MySharedPreferences, decides whether automatic
 * location is active, and looks up the coordinates of a user-chosen country and city in the
 * locations database. Saving a new last location also resets the current day's alarms through
 * AzanSetterReceiver.
 */
package com.dorlerio.utility;

import android.content.Context;
import android.location.Location;

import com.dorlerio.model.LocationsDatabaseAccess;
import com.dorlerio.receiver.AzanSetterReceiver;

public class LocationHelper {
    public static final String LOCATION_SETTINGS_CHANGE = "LOCATION_SETTINGS_CHANGE";

    /**
     * If nothing was ever saved, both keys decode to 0.0 (a missing long reads as 0), so the
     * result sits at latitude 0, longitude 0 rather than being null; the provider name is left
     * empty.
     */
    public static Location getLastLocation(Context context) {
        MySharedPreferences preferences = new MySharedPreferences(context);
        Double lat = preferences.getDoubleValue("last_lat");
        Double lng = preferences.getDoubleValue("last_lng");
        Location location = new Location("");
        location.setLatitude(lat);
        location.setLongitude(lng);
        return location;
    }

    public static void setLastLocation(Context context, Location location) {
        MySharedPreferences mPrefs = new MySharedPreferences(context);
        mPrefs.putDoubleValue("last_lng", location.getLongitude());
        mPrefs.putDoubleValue("last_lat", location.getLatitude());

        //Reset alarms
        AzanSetterReceiver.setAzanAlarmsForCurrentDay(context, 0);
    }

    /**
     * Automatic location is the inverse of the custom-location flag, which defaults to false, so a
     * fresh install counts as automatic.
     */
    public static boolean isAutoLocation(Context context) {
        MySharedPreferences pref = new MySharedPreferences(context);
        boolean isCustom = pref.getBooleanValue(MySharedPreferences.SETTINGS_PRAYER_CUSTOM_LOCATION);
        System.out.println("### [isAutoLocation] isCustom " + isCustom);
        return !isCustom;
    }

    public static Location getCustomLocation(Context context) {
        Location location = new Location("");

        MySharedPreferences pref = new MySharedPreferences(context);

        LocationsDatabaseAccess db = LocationsDatabaseAccess.getInstance(context);
        db.open();
        // Unset country and city ids read as 0; the returned array is read as latitude at index 0
        // and longitude at index 1.
        Double[] coordinate = db.getLocationCoordinate(pref.getIntValue(MySharedPreferences.SETTINGS_PRAYER_CUSTOM_LOCATION_COUNTRY), pref.getIntValue(MySharedPreferences.SETTINGS_PRAYER_CUSTOM_LOCATION_CITY));
        db.close();

        location.setLatitude(coordinate[0]);
        location.setLongitude(coordinate[1]);

        return location;
    }
}
