/*
 * Turns the device's orientation azimuth and a known location into a compass needle pointing at
 * fixed destination coordinates, and shows a name for that location from a database. onStart, also
 * reached through onVisible, registers the sensor listeners and calls startWork. In manual mode
 * startWork loads a stored location; in automatic mode it shows the last known location, then asks
 * for the fine-location permission or requests fresh fixes. The location field is filled by those
 * paths and by updateLocation, which keeps only the first fix, and onSensorChanged reads it on
 * each orientation event. A broadcast receiver, registered from onResume to onPause, restarts the
 * search when providers change.
 */
package com.dorlerio.fragment;

import android.Manifest.permission;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.hardware.GeomagneticField;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.dorlerio.MainActivity;
import com.dorlerio.R;
import com.dorlerio.model.LocationsDatabaseAccess;
import com.dorlerio.utility.LocationHelper;
import com.dorlerio.utility.MySharedPreferences;

public class QiblaFragment extends Fragment implements SensorEventListener, OnVisibleCallback {

    /**
     * Request code passed to requestPermissions in checkPermission and matched again in
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_Permission = 5487;
    public static final int LOCATION_PERMISSION_REQUEST_CODE = 47;

    private ImageView image;

    /**
     * Loading indicator shown while a fix is awaited; the show and hide helpers null-check it
     * because only onCreateView sets it.
     */
    View findingLocationView;

    private TextView locationName;

    /**
     * Angles where the last animations ended; each new RotateAnimation starts from these, so the
     * needle turns from its previous position instead of jumping back to 0.
     */
    private float currentDegree = 0f;
    private float currentDegreeNeedle = 0f;

    private SensorManager mSensorManager;
    private Sensor mProximity;
    private Sensor mOrientation;

    private MySharedPreferences mSharedPreferences;
    private LocationManager mLocationManager;
    /**
     * Location shared by the setup paths and the sensor callback; it stays null until a stored,
     * last known or fresh location is set.
     */
    private Location location;

    public static QiblaFragment newInstance() {
        Bundle args = new Bundle();
        QiblaFragment fragment = new QiblaFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_qibla, null);
        image = view.findViewById(R.id.qibla_img_compass);

        locationName = view.findViewById(R.id.location_name);
        findingLocationView = view.findViewById(R.id.finding_location);

        mSharedPreferences = new MySharedPreferences(getContext());

        // Shows the name of the last stored location at once; if none has been stored,
        // setLocationName ignores the null.
        setLocationName(LocationHelper.getLastLocation(getActivity()));

        return view;
    }

    @Override
    public void onVisible() {
        // Through onStart, so that the sensors are registered also when this page was started
        // while another page was shown.
        onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().registerReceiver(mGpsSwitchStateReceiver,
                new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION));
    }

    @Override
    public void onPause() {
        super.onPause();
        getActivity().unregisterReceiver(mGpsSwitchStateReceiver);
    }


    private BroadcastReceiver mGpsSwitchStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // With automatic location and the permission granted, any provider toggle, such as
            // GPS being switched on while this screen is shown, requests a fresh fix.
            if (intent.getAction().matches(LocationManager.PROVIDERS_CHANGED_ACTION) && LocationHelper.isAutoLocation(getActivity())
                    && ContextCompat.checkSelfPermission(getActivity(), permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                setupListener();
            }
        }
    };

    @Override
    public void onStart() {
        super.onStart();
        // Sensor and location work only start while MainActivity's last field equals 3; for any
        // other value the fragment stays idle until onVisible calls onStart again.
        if (((MainActivity) getActivity()).last != 3)
            return;

        mSensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
        if (mSensorManager != null) {
            mProximity = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
            mOrientation = mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        }

        // Each listener is registered when its sensor exists, and onStop unregisters both. The
        // 2000 is a sampling period in microseconds (2 ms).
        if (mProximity != null)
            mSensorManager.registerListener(this, mProximity, 2000);
        if (mOrientation != null)
            mSensorManager.registerListener(this, mOrientation, SensorManager.SENSOR_DELAY_FASTEST);
        startWork();

    }

    @Override
    public void onStop() {
        super.onStop();
        if (mSensorManager != null)
            mSensorManager.unregisterListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mProximity != null)
            mSensorManager.unregisterListener(this);
        // A search still waiting for its first fix ends with the screen.
        ((LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE)).removeUpdates(updateLocation);
    }

    /**
     * Chooses the location source: automatic mode goes through the permission check, and otherwise
     * the coordinates selected in preferences are used.
     */
    public void startWork() {
        if (LocationHelper.isAutoLocation(getActivity()))
            checkPermission();
        else
            setCustomLocation();
    }


    /**
     * Builds a Location from the database row selected by two stored integer preferences, taking
     * data[0] as latitude and data[1] as longitude; the database is opened only for this lookup.
     */
    private void setCustomLocation() {
        location = new Location("");
        MySharedPreferences sharedPreferences = new MySharedPreferences(getActivity());

        LocationsDatabaseAccess databaseAccess = LocationsDatabaseAccess.getInstance(getActivity());
        databaseAccess.open();
        Double[] data = databaseAccess.getLocationCoordinate(sharedPreferences.getIntValue("prayer_sesdfaaa"),
                sharedPreferences.getIntValue("prayer_edfaddd"));
        databaseAccess.close();

        location.setLatitude(data[0]);
        location.setLongitude(data[1]);
        setLocationName(location);
    }


    /**
     * Looks up a display name for the coordinates in the locations database; a null location
     * leaves the current label unchanged.
     */
    private void setLocationName(Location location) {
        if (location == null)
            return;
        LocationsDatabaseAccess databaseAccess = LocationsDatabaseAccess.getInstance(getActivity());
        String name = databaseAccess.getLocationName(location.getLatitude(), location.getLongitude());
        locationName.setText(name);
    }

    /**
     * The last known location is applied before the permission outcome is known, so the label and
     * needle already work while waiting. Without the permission a request is made and
     * onRequestPermissionsResult continues the flow; with it, setupLocation runs at once.
     */
    private void checkPermission() {
        boolean granted = ContextCompat.checkSelfPermission(getActivity(), permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;

        location = LocationHelper.getLastLocation(getActivity());
        setLocationName(location);

        if (!granted) {
            requestPermissions(new String[]{permission.ACCESS_FINE_LOCATION}, REQUEST_Permission);
        } else {
            setupLocation();
        }
    }


    /**
     * Requests continuous updates (0 ms, 0 m) from each enabled provider with the same listener
     * and shows the loading view. Because updateLocation removes itself after the first fix, that
     * fix ends both requests. If neither provider is enabled, nothing is requested and no loading
     * view appears.
     */
    private void setupListener() {
        LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            showLoading();
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0L, 0.0f, updateLocation);
        }

        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            showLoading();
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0L, 0.0f, updateLocation);
        }
    }

    /**
     * The automatic search runs only once: find_for_first_time is set before searching, so later
     * calls return early and further searches come only from the provider-change receiver. The
     * toast is only a warning when GPS is off; a network fix can still arrive.
     */
    private void setupLocation() {
        if (!LocationHelper.isAutoLocation(getActivity()))
            return;
        if (mSharedPreferences.getBooleanValue("find_for_first_time"))
            return;
        mSharedPreferences.putBooleanValue("find_for_first_time", true);
        mLocationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        if (!mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
            Toast.makeText(getActivity(), "Please turn ON GPS / LOCATION ", Toast.LENGTH_LONG).show();

        setupListener();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Continues only when the first result is a grant for this request code; a denial leaves
        // the last known location, if any, in place.
        if (requestCode == REQUEST_Permission && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            setupLocation();
        }
    }

    public void showLoading() {
        if (findingLocationView != null)
            findingLocationView.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        if (findingLocationView != null)
            findingLocationView.setVisibility(View.GONE);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Without a location there is no bearing, so readings are ignored until one is set. Only
        // the orientation sensor gives the azimuth.
        if (location == null || event.sensor.getType() != Sensor.TYPE_ORIENTATION)
            return;
        // get the angle around the z-axis rotated
        float degree = Math.round(event.values[0]);

        // Both angles are the azimuth rounded to whole degrees; for example 123.6 becomes 124.
        float degreeNeedle = Math.round(event.values[0]);

        //kabe ka kordinat
        Location destinationLocation = new Location("service Provider");
        destinationLocation.setLatitude(21.422487);  //kaaba latitude setting
        destinationLocation.setLongitude(39.826206);  //kaaba longitude setting

        //get bearing to destination
        float brng = location.bearingTo(destinationLocation);

        // bearingTo returns -180..180, and adding 360 to negative values maps the result onto
        // 0..360; for example -100 becomes 260.
        if (brng < 0) {

            brng = brng + 360;
        }

        // Example: bearing 260, azimuth 100, declination 5 gives 260 - (100 + 5) = 155.
        brng = brng - (degreeNeedle + new GeomagneticField(
                Double.valueOf(location.getLatitude()).floatValue(), Double
                .valueOf(location.getLongitude()).floatValue(), Double
                .valueOf(location.getAltitude()).floatValue(),
                System.currentTimeMillis()).getDeclination());

        // The declination added above turns the magnetic azimuth into a true-north heading,
        // matching bearingTo. This step wraps a negative difference back up; for example bearing
        // 20, azimuth 100 and declination 0 give -80, which becomes 280.
        if (brng < 0) {

            brng = brng + 360;
        }

        // Rotates the compass image about its centre from the previous needle angle to the new one
        // over 210 ms. fillAfter holds the end angle, and storing brng makes it the next start
        // angle.
        RotateAnimation needleAnimation = new RotateAnimation(currentDegreeNeedle, brng, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        needleAnimation.setDuration(210);
        needleAnimation.setFillAfter(true);
        image.startAnimation(needleAnimation);
        currentDegreeNeedle = brng;

        // create a rotation animation (reverse turn degree degrees)
        RotateAnimation ra = new RotateAnimation(currentDegree, -degree, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        ra.setDuration(210);
        ra.setFillAfter(true);

        currentDegree = -degree;
    }

    /**
     * Keeps the first fix from any provider. The fix becomes the shared location and is stored
     * through LocationHelper so getLastLocation can return it later. It also sets the name, hides
     * the loading view and unregisters the listener, which stops both provider requests.
     */
    LocationListener updateLocation = new LocationListener() {
        public void onLocationChanged(Location location) {
            QiblaFragment.this.location = location;
            LocationHelper.setLastLocation(getActivity(), QiblaFragment.this.location);
            setLocationName(QiblaFragment.this.location);
            hideLoading();
            // The context is checked because a fix can arrive after the fragment has been
            // detached.
            if (getContext() != null) {
                LocationManager locationManager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
                if (locationManager != null)
                    locationManager.removeUpdates(this);
            }
        }

        public void onProviderDisabled(String provider) {
        }

        public void onProviderEnabled(String provider) {
        }

        public void onStatusChanged(String provider, int status,
                                    Bundle extras) {
        }
    };
}
