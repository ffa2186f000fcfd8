package com.dorlerio.model;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads locations from the bundled "Data.sqlite" database through a lazily created single
 * instance.
 */
public class LocationsDatabaseAccess {

    private SQLiteOpenHelper openHelper;
    private static LocationsDatabaseAccess instance;

    /**
     * Private constructor to avoid object creation from outside classes.
     *
     * @param context
     */
    private LocationsDatabaseAccess(Context context) {

        this.openHelper = new LocationsSQLiteAssetHelper(context);

    }

    /**
     * Use this function to get the countries names
     *
     * @return string array of countries
     */
    public String[] getCountries() {
        List<String> countries = new ArrayList<>();
        // Each query opens the database and closes it again before returning.
        SQLiteDatabase db = openHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT country FROM locations ORDER BY country ASC", null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            // Rows come one per location in ascending order, so a repeated country is skipped and
            // the list stays sorted.
            if (!countries.contains(cursor.getString(0)))
                countries.add(cursor.getString(0));
            cursor.moveToNext();
        }
        cursor.close();
        db.close();
        String[] countryArray = new String[countries.size()];
        countryArray = countries.toArray(countryArray);
        return countryArray;
    }

    /**
     * Use this function to get the cities names of a certain country
     *
     * @param country the country name
     * @return string array of cities of this country
     */
    public String[] getCities(String country) {
        List<String> cities = new ArrayList<>();
        SQLiteDatabase db = openHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT city_ascii FROM locations WHERE country = ? ORDER BY city_ascii ASC", new String[]{country});
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            cities.add(cursor.getString(0));
            cursor.moveToNext();
        }
        cursor.close();
        db.close();
        String[] cityArray = new String[cities.size()];
        cityArray = cities.toArray(cityArray);
        return cityArray;
    }

    /**
     * Use this function to get the latitude and longitude of a location
     *
     * @param indexCountry the index of the country int the country array list
     * @param indexCity    the index of the city int the cities array list of the country
     * @return the latitude and longitude of this city
     */
    public Double[] getLocationCoordinate(int indexCountry, int indexCity) {
        // The indices are positions in the sorted arrays from getCountries and getCities. An
        // out-of-range index throws ArrayIndexOutOfBoundsException.
        String[] countries = getCountries();
        String country = countries[indexCountry];
        String city = getCities(country)[indexCity];

        SQLiteDatabase db = openHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM locations WHERE country = ? AND city_ascii = ?", new String[]{country, city});
        // Returns {0.0, 0.0} when no row matches. Columns 2 and 3 of SELECT * are read as latitude
        // and longitude, so the table's column order matters.
        Double[] latLng = {0.0, 0.0};
        if (cursor.moveToFirst()) {
            latLng = new Double[]{Double.valueOf(cursor.getString(2)), Double.valueOf(cursor.getString(3))};
        }
        cursor.close();
        db.close();
        return latLng;
    }

    /**
     * Use this function to get name of the location from coordinate
     *
     * @param lat the latitude
     * @param lng the longitude
     * @return the name if the location
     */
    public String getLocationName(double lat, double lng) {
        open();
        SQLiteDatabase db = openHelper.getWritableDatabase();

        // Picks the row with the smallest squared difference in degrees and formats it as "country
        // - city". Returns "" when the table is empty.
        Cursor cursor = db.rawQuery("select city, country from locations order by  (lat-?)*(lat-?) + (lng-?)*(lng-?) limit 1", new String[]{lat + "", lat + "", lng + "", lng + ""});
        String name = "";
        if (cursor.moveToFirst()) {
            String city = cursor.getString(0);
            String country = cursor.getString(1);
            name = country + " - " + city;
        }
        cursor.close();
        db.close();
        close();
        return name;
    }

    /**
     * Same lookup as above, without the open and close calls. The instance argument is not read.
     */
    public String getLocationName(LocationsDatabaseAccess instance, double lat, double lng) {
        SQLiteDatabase db = openHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery("select city, country from locations order by  (lat-?)*(lat-?) + (lng-?)*(lng-?) limit 1", new String[]{lat + "", lat + "", lng + "", lng + ""});
        String name = "";
        if (cursor.moveToFirst()) {
            String city = cursor.getString(0);
            String country = cursor.getString(1);
            name = country + " - " + city;
        }
        cursor.close();
        db.close();
        return name;
    }

    /**
     * Return a singleton instance of LocationsDatabaseAccess.
     *
     * @param context the Context
     * @return the instance of LocationsDatabaseAccess
     */
    public static LocationsDatabaseAccess getInstance(Context context) {
        // The helper is built from the context of the first call. Later contexts are ignored.
        if (instance == null) {
            instance = new LocationsDatabaseAccess(context);
        }
        return instance;
    }

    /**
     * Both methods have empty bodies, so calling them changes nothing.
     */
    public void open() {

    }

    public void close() {

    }

    public class
    LocationsSQLiteAssetHelper extends SQLiteAssetHelper {
        /**
         * SQLiteAssetHelper copies this file from the app assets on first open, so the name must
         * match the asset.
         */
        private static final String DATABASE_NAME = "Data.sqlite";
        private static final int DATABASE_VERSION = 1;

        public LocationsSQLiteAssetHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }
    }
}
