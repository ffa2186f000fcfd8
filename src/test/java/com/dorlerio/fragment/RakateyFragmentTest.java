package com.dorlerio.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.dorlerio.MainActivity;
import com.dorlerio.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class RakateyFragmentTest {

    private final Context app = RuntimeEnvironment.getApplication();

    private MainActivity open() {
        return start().get();
    }

    private ActivityController<MainActivity> start() {
        SensorManager sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY));
        return Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("fragment-index", 2)).setup();
    }

    /** One proximity reading (0 = covered, else the distance), then the 2 s the page ignores others. */
    private static void reading(MainActivity a, float distance) {
        send(a, distance);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private static void send(MainActivity a, float distance) {
        SensorManager sm = (SensorManager) a.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sm.getDefaultSensor(Sensor.TYPE_PROXIMITY))
                .setValues(new float[]{distance}).setTimestamp(1).build());
    }

    /** "sajdahs rakahs" as the page shows them. */
    private static String shown(MainActivity a) {
        return ((TextView) a.findViewById(R.id.relatey_prostrated_number)).getText() + " "
                + ((TextView) a.findViewById(R.id.relatey_number)).getText();
    }

    /** With 3 rakahs chosen, each covering of the sensor is a sajdah, two make a rakah, and
     *  the seventh, after the third rakah, starts again at 0. */
    @Test
    public void proximityReadingsCountSajdahsAndRakahs() {
        MainActivity a = open();
        a.findViewById(R.id.rakatey_txt_rakahs_3).performClick();
        assertEquals(a.getString(R.string.rakahs_3l), ((TextView) a.findViewById(R.id.lblTitle)).getText().toString());
        String[] expected = {"1 1", "2 1", "1 2", "2 2", "1 3", "2 3", "0 0"};
        for (String e : expected) {
            reading(a, 0);
            assertEquals(e, shown(a));
        }
        assertEquals(80, shadowOf((Vibrator) a.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
    }

    /** A far reading counts nothing, a second covering within 2 s counts once, another choice
     *  starts again at 0, and the last choice is kept for the next visit. */
    @Test
    public void onlyNewCoveringsCountAndTheChoiceIsKept() {
        MainActivity a = open();
        a.findViewById(R.id.rakatey_txt_rakahs_2).performClick();
        reading(a, 5);
        assertEquals("0 0", shown(a));
        send(a, 0);
        reading(a, 0);
        assertEquals("1 1", shown(a));
        reading(a, 0);
        assertEquals("2 1", shown(a));
        a.findViewById(R.id.rakatey_txt_rakahs_4).performClick();
        assertEquals("0 0", shown(a));
        a.findViewById(R.id.rakatey_txt_rakahs_2).performClick();

        MainActivity again = open();
        assertEquals(a.getString(R.string.rakahs_2l), ((TextView) again.findViewById(R.id.lblTitle)).getText().toString());
    }

    /** Leaving the app stops the counting; coming back starts it again. */
    @Test
    public void readingsCountOnlyWhileTheAppIsShown() {
        ActivityController<MainActivity> c = start();
        MainActivity a = c.get();
        c.pause().stop();
        reading(a, 0);
        assertEquals("0 0", shown(a));
        c.restart().resume();
        reading(a, 0);
        assertEquals("1 1", shown(a));
    }

    @Test
    public void airplaneIndicatorFollowsTheSetting() {
        MainActivity a = open();
        assertEquals(View.VISIBLE, a.findViewById(R.id.airplane_off).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.airplane_on).getVisibility());
        // Android hands System reads of this key over to Global; Robolectric keeps them apart, so
        // the setting is put where the page reads it.
        Settings.System.putInt(a.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1);
        a.sendBroadcast(new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, a.findViewById(R.id.airplane_off).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.airplane_on).getVisibility());
    }
}
