package com.dorlerio.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocationsDatabaseAccessTest {

    @Test
    public void countriesCitiesCoordinatesAndNearestName() {
        LocationsDatabaseAccess access = LocationsDatabaseAccess.getInstance(RuntimeEnvironment.getApplication());
        // One entry per country, sorted: the stored index of the settings points into this list.
        assertArrayEquals(new String[]{"Germany", "India", "Iraq", "Pakistan", "Saudi Arabia", "United Kingdom"}, access.getCountries());
        assertArrayEquals(new String[]{"Berlin", "Munster"}, access.getCities("Germany"));
        // A city listed under its ASCII name still resolves to its own coordinates.
        assertArrayEquals(new Double[]{51.9607, 7.6261}, access.getLocationCoordinate(0, 1));
        // A fix is named after the nearest city, in its own spelling.
        assertEquals("Saudi Arabia - Medina", access.getLocationName(24.3, 39.9));
        assertEquals("Germany - Münster", access.getLocationName(access, 52.0, 7.5));
    }
}
