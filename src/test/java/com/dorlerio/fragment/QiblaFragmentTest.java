/*
 * Robolectric tests of MainActivity's qibla compass page. Fake orientation and proximity sensors
 * are added before the activity starts, and the QiblaFragment is found among the fragment
 * manager's fragments. To read the compass angle, the test sends an orientation event that faces
 * true north and runs the compass image's animation past its end. The angle is then taken from the
 * resulting rotation matrix. The tests cover the bearing and place name for stored and custom
 * locations, storing the first GPS fix, sensor listening tied to start and stop and to the page
 * shown, and when a provider change starts a location search.
 */
package com.dorlerio.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Matrix;
import android.hardware.GeomagneticField;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dorlerio.MainActivity;
import com.dorlerio.R;
import com.dorlerio.utility.LocationHelper;
import com.dorlerio.utility.MySharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class QiblaFragmentTest {

    private final Context app = RuntimeEnvironment.getApplication();

    private MainActivity open(int page) {
        // Sensors are added before the activity is built, so they exist when the fragment
        // registers for them; page 3 opens on the qibla page.
        SensorManager sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY));
        shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION));
        return Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("fragment-index", page)).setup().get();
    }

    private static QiblaFragment qibla(MainActivity a) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof QiblaFragment) return (QiblaFragment) f;
        }
        // Fails the test with a message when no QiblaFragment has been added.
        throw new AssertionError("no qibla page");
    }

    /** Turns the phone to true north (its magnetic heading is minus the declination there) and
     *  returns the angle the compass image ends at, clockwise from the top of the screen. */
    private static float needleWhenFacingTrueNorth(MainActivity a, double lat, double lng) {
        // The declination is taken at sea level at the current time; a magnetic heading of minus
        // the declination means a true heading of 0, e.g. +2° of declination is sent as -2.
        float declination = new GeomagneticField((float) lat, (float) lng, 0, System.currentTimeMillis()).getDeclination();
        SensorManager sm = (SensorManager) a.getSystemService(Context.SENSOR_SERVICE);
        // For TYPE_ORIENTATION, values[0] is the azimuth, the only value the compass is expected
        // to use.
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sm.getDefaultSensor(Sensor.TYPE_ORIENTATION))
                .setValues(new float[]{-declination, 0, 0}).setTimestamp(1).build());
        View image = qibla(a).getView().findViewById(R.id.qibla_img_compass);
        Transformation t = new Transformation();
        long now = SystemClock.uptimeMillis();
        // The first call starts the animation at now; the second, ten seconds later, is taken to
        // be past its end, so t holds the final rotation.
        image.getAnimation().getTransformation(now, t);
        image.getAnimation().getTransformation(now + 10000, t);
        float[] m = new float[9];
        t.getMatrix().getValues(m);
        // For a pure rotation MSCALE_X is cos θ and MSKEW_Y is sin θ, so atan2 gives θ in (-180,
        // 180]; adding 360 and taking mod 360 maps it to [0, 360), e.g. -92 becomes 268.
        return (float) ((Math.toDegrees(Math.atan2(m[Matrix.MSKEW_Y], m[Matrix.MSCALE_X])) + 360) % 360);
    }

    private static String name(MainActivity a) {
        return ((TextView) qibla(a).getView().findViewById(R.id.location_name)).getText().toString();
    }

    /** Reached from the rakat page, the compass points to the qibla from the stored location
     *  (London, 119°) and then from the custom one (Karachi, 268°), and names the place. */
    @Test
    public void compassPointsToQiblaForStoredAndCustomLocation() {
        Location london = new Location("");
        london.setLatitude(51.5074);
        london.setLongitude(-0.1278);
        // Stored before opening, so the qibla page starts from London.
        LocationHelper.setLastLocation(app, london);

        MainActivity a = open(2);
        a.findViewById(R.id.main_tab_qibla).performClick();
        assertEquals("United Kingdom - London", name(a));
        // Compared to within one degree.
        assertEquals(119, needleWhenFacingTrueNorth(a, 51.5074, -0.1278), 1);

        MySharedPreferences prefs = new MySharedPreferences(app);
        prefs.putBooleanValue(MySharedPreferences.SETTINGS_PRAYER_CUSTOM_LOCATION, true);
        prefs.putIntValue(MySharedPreferences.SETTINGS_PRAYER_CUSTOM_LOCATION_COUNTRY, 3); // Pakistan
        prefs.putIntValue(MySharedPreferences.SETTINGS_PRAYER_CUSTOM_LOCATION_CITY, 1);    // Karachi
        // Leaving for another tab and coming back makes the qibla page reread the custom-location
        // settings.
        a.findViewById(R.id.main_tab_rakatey).performClick();
        a.findViewById(R.id.main_tab_qibla).performClick();
        assertEquals("Pakistan - Karachi", name(a));
        assertEquals(268, needleWhenFacingTrueNorth(a, 24.8607, 67.0011), 1);
    }

    /** Opened on the qibla page with automatic location, the page listens to the sensors and its
     *  first fix is stored as the last location, named, and ends the search; a qibla page started
     *  while another page is shown does not listen. */
    @Test
    public void firstFixIsStoredAndNamed() {
        // The permission is granted before opening, so the page can ask for location updates on
        // start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity a = open(3);
        SensorManager sm = (SensorManager) a.getSystemService(Context.SENSOR_SERVICE);
        // The fragment itself is the sensor listener.
        assertTrue(shadowOf(sm).hasListener(qibla(a)));
        View finding = qibla(a).getView().findViewById(R.id.finding_location);
        assertEquals(View.VISIBLE, finding.getVisibility());

        LocationManager lm = (LocationManager) a.getSystemService(Context.LOCATION_SERVICE);
        Location mumbai = new Location(LocationManager.GPS_PROVIDER);
        mumbai.setLatitude(19.076);
        mumbai.setLongitude(72.8777);
        // simulateLocation delivers the fix to the registered listener; idling runs the work it
        // posts.
        shadowOf(lm).simulateLocation(mumbai);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("India - Mumbai", name(a));
        assertEquals(19.076, LocationHelper.getLastLocation(app).getLatitude(), 1e-9);
        assertEquals(View.GONE, finding.getVisibility());
        // The first fix ends the search by removing the location listener.
        assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());

        // A second activity opened on page 2 also holds a qibla fragment, but it must not be
        // listening.
        MainActivity other = open(2);
        sm = (SensorManager) other.getSystemService(Context.SENSOR_SERVICE);
        assertFalse(shadowOf(sm).hasListener(qibla(other)));
    }

    private ActivityController<MainActivity> build(int page) {
        return Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("fragment-index", page)).setup();
    }

    /** Without a proximity sensor the compass still turns; the sensors sleep while the screen is
     *  stopped and wake on its start; a proximity reading does not turn the compass. */
    @Test
    public void compassListensWhileStartedAndTurnsOnlyWithOrientation() {
        SensorManager sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // Only the orientation sensor is added here; with no proximity sensor, the page is still
        // expected to listen.
        shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION));
        ActivityController<MainActivity> controller = build(3);
        MainActivity a = controller.get();
        sm = (SensorManager) a.getSystemService(Context.SENSOR_SERVICE);
        assertTrue(shadowOf(sm).hasListener(qibla(a)));

        controller.pause().stop();
        // Stopping the activity unregisters the fragment from the sensor manager.
        assertFalse(shadowOf(sm).hasListener(qibla(a)));
        // A proximity sensor added while stopped exists on the next start; registration for
        // orientation is checked by sensor.
        shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY));
        controller.restart().start().resume();
        assertTrue(shadowOf(sm).hasListener(qibla(a), sm.getDefaultSensor(Sensor.TYPE_ORIENTATION)));

        // Turns the compass once so an animation exists to compare against.
        needleWhenFacingTrueNorth(a, 0, 0);
        Animation turned = qibla(a).getView().findViewById(R.id.qibla_img_compass).getAnimation();
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sm.getDefaultSensor(Sensor.TYPE_PROXIMITY)).setValues(new float[]{5}).setTimestamp(2).build());
        // The same animation object after a proximity event means that reading started no new
        // turn.
        assertSame(turned, qibla(a).getView().findViewById(R.id.qibla_img_compass).getAnimation());
    }

    /** A provider toggle asks for a fix only with the permission and automatic location; leaving
     *  the screen ends a search that has had no fix. */
    @Test
    public void providerToggleSearchesOnlyWhenAllowedAndAutomatic() {
        ActivityController<MainActivity> controller = build(3);
        LocationManager lm = (LocationManager) controller.get().getSystemService(Context.LOCATION_SERVICE);
        app.sendBroadcast(new Intent(LocationManager.PROVIDERS_CHANGED_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        // Without the permission, a provider change registers no location listener.
        assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MySharedPreferences prefs = new MySharedPreferences(app);
        prefs.putBooleanValue(MySharedPreferences.SETTINGS_PRAYER_CUSTOM_LOCATION, true);
        app.sendBroadcast(new Intent(LocationManager.PROVIDERS_CHANGED_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        // With the permission but custom location on, the page still does not search.
        assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());

        prefs.putBooleanValue(MySharedPreferences.SETTINGS_PRAYER_CUSTOM_LOCATION, false);
        app.sendBroadcast(new Intent(LocationManager.PROVIDERS_CHANGED_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(shadowOf(lm).getLocationUpdateListeners().isEmpty());
        controller.pause().stop().destroy();
        // Leaving before any fix has arrived removes the listener.
        assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
    }
}
