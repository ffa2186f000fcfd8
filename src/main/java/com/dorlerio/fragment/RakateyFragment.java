/*
 * Counts prostrations and rakahs from proximity readings and shows them against a chosen total of
 * 2, 3 or 4. Each near reading reaches count, which vibrates, advances the two counters and then
 * ignores readings for two seconds. The three buttons reset the counters, set the limit and save
 * the choice, and onCreateView replays that choice each time the view is created. A receiver
 * registered for the view's lifetime keeps a pair of airplane-mode icons in step with the system
 * setting, while the sensor listeners follow onStart and onStop.
 */
package com.dorlerio.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.dorlerio.R;

public class RakateyFragment extends Fragment implements SensorEventListener {

    private TextView rakatLbl, titleLbl, rak2, rak3, rak4;
    private TextView prostratedLbl;

    private SensorManager mSensorManager;

    /**
     * Number of rakahs after which count starts over; the buttons set it to 2, 3 or 4.
     */
    private int limit = 4;
    private SharedPreferences sp;

    /**
     * True for two seconds after a counted reading; count ignores readings while it is set.
     */
    Boolean inDelayTime = false;
    /**
     * Prostration within the current rakah (1 or 2) and the rakah number; both are 0 before the
     * first reading.
     */
    private int prostratedNum = 0;
    private int mainNum = 0;
    private ImageView airplaneOff, airplaneOn;
    private TextView airplaneText;

    public static RakateyFragment newInstance() {
        Bundle args = new Bundle();
        RakateyFragment fragment = new RakateyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View v = inflater.inflate(R.layout.fragment_rakatey, container, false);
        sp = PreferenceManager.getDefaultSharedPreferences(getActivity());

        titleLbl = v.findViewById(R.id.lblTitle);
        prostratedLbl = v.findViewById(R.id.relatey_prostrated_number);
        rakatLbl = v.findViewById(R.id.relatey_number);

        rak2 = v.findViewById(R.id.rakatey_txt_rakahs_2);
        rak2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                reset();
                titleLbl.setText(R.string.rakahs_2l);
                limit = 2;
                invalidateRakatBtn(2);
            }
        });

        rak3 = v.findViewById(R.id.rakatey_txt_rakahs_3);
        rak3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                reset();
                titleLbl.setText(R.string.rakahs_3l);
                limit = 3;
                invalidateRakatBtn(3);
            }
        });

        rak4 = v.findViewById(R.id.rakatey_txt_rakahs_4);
        rak4.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                reset();
                titleLbl.setText(R.string.rakahs_4l);
                limit = 4;
                invalidateRakatBtn(4);
            }
        });

        airplaneOff = v.findViewById(R.id.airplane_off);
        airplaneOn = v.findViewById(R.id.airplane_on);
        airplaneText = v.findViewById(R.id.airplane_text);

        invalidateAirplane();

        IntentFilter filter = new IntentFilter(Intent.ACTION_AIRPLANE_MODE_CHANGED);
        // Registered here and unregistered in onDestroyView, so a view made again registers once.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                invalidateAirplane();
            }
        };
        getActivity().registerReceiver(receiver, filter);

        // Replays the saved choice through the button's click handler, so the counters, title,
        // limit and highlight are set as if tapped. A missing value defaults to 4, and any value
        // other than 4 or 3 selects 2.
        int lastRakat = sp.getInt("last-rakat", 4);
        if (lastRakat == 4)
            rak4.callOnClick();
        else if (lastRakat == 3)
            rak3.callOnClick();
        else rak2.callOnClick();
        return v;
    }

    private BroadcastReceiver receiver;

    /**
     * Zeroes both counters and their labels; it runs before each limit change, so a count never
     * carries over into a new limit.
     */
    private void reset() {
        mainNum = 0;
        prostratedNum = 0;
        prostratedLbl.setText(String.valueOf(0));
        rakatLbl.setText(String.valueOf(mainNum));
    }

    /**
     * Saves pos synchronously with commit, gives all three buttons the unselected style, then
     * marks the chosen one; any pos other than 2 or 3 marks the 4 button.
     */
    private void invalidateRakatBtn(int pos) {
        sp.edit().putInt("last-rakat", pos).commit();
        rak4.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.bg_btn_inverse));
        rak2.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.bg_btn_inverse));
        rak3.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.bg_btn_inverse));

        rak4.setTextColor(ContextCompat.getColor(getActivity(), R.color.brown_btn));
        rak2.setTextColor(ContextCompat.getColor(getActivity(), R.color.brown_btn));
        rak3.setTextColor(ContextCompat.getColor(getActivity(), R.color.brown_btn));

        TextView pressed = pos == 2 ? rak2 : pos == 3 ? rak3 : rak4;
        pressed.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.bg_btn));
        pressed.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.white));
    }

    /**
     * Shows exactly one of the two airplane icons, matching the current setting.
     */
    private void invalidateAirplane() {
        boolean airplaneModeOn = isAirplaneModeOn(getActivity());
        airplaneOff.setVisibility(airplaneModeOn ? View.GONE : View.VISIBLE);
        airplaneOn.setVisibility(airplaneModeOn ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The sensors are looked up again on each start; onStop unregisters this listener from all
        // of them.
        mSensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
        Sensor mProximity = null;
        Sensor mOrientation = null;

        if (mSensorManager != null) {
            mProximity = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
            mOrientation = mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        }

        if (mProximity != null) {
            mSensorManager.registerListener(this, mProximity, 2000);
        }

        if (mOrientation != null) {
            mSensorManager.registerListener(this, mOrientation, SensorManager.SENSOR_DELAY_FASTEST);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mSensorManager != null)
            mSensorManager.unregisterListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getActivity().unregisterReceiver(receiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The catch covers mSensorManager still being null if onStart never ran.
        try {
            mSensorManager.unregisterListener(this);
        } catch (Exception ignored) {

        }
    }

    /**
     * Any nonzero value counts as on; a missing setting reads as the default 0, meaning off.
     */
    private static boolean isAirplaneModeOn(Context context) {
        return Settings.System.getInt(context.getContentResolver(),
                Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
    }

    /**
     * Trace with limit 2: successive readings give (prostration, rakah) of (1,1), (2,1), (1,2),
     * (2,2), then (0,0). A third reading in a rakah becomes the first prostration of the next
     * rakah, and after the last rakah it clears both counters.
     */
    void count() {
        if (!inDelayTime) {
            inDelayTime = true;

            // Vibrates for 80 ms as feedback for each counted reading.
            Vibrator v = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
            if (v != null)
                v.vibrate(80);

            prostratedNum++;
            if (prostratedNum == 0) {
                mainNum = 0;
                prostratedNum = 0;
            }
            if (prostratedNum == 1 && mainNum == 0)
                mainNum = 1;
            else if (prostratedNum == 3 && mainNum == limit) {
                mainNum = 0;
                prostratedNum = 0;
            } else if (prostratedNum == 3) {
                mainNum++;
                prostratedNum = 1;
            }
            prostratedLbl.setText(String.valueOf(prostratedNum));
            rakatLbl.setText(String.valueOf(mainNum));

            // Clears the lock after 2000 ms, so at most one reading is counted every two seconds.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    inDelayTime = false;
                }
            }, 2000);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_PROXIMITY) {
            // count a prostration when the proximity sensor reports an object close by
            if (event.values[0] == 0) {

                count();
            }
        }
    }
}
