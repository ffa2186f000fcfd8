/*
 * Shows prayer times for a location that comes either from a custom setting or from the device.
 * startWork picks the source. The automatic path first shows the last stored location, then asks
 * for the fine-location permission or starts a one-time lookup through the network and GPS
 * providers. The first fix is saved as the last location, named from a location database and
 * passed to PrayerTimeView, and it ends all updates for the shared listener. While resumed, a
 * broadcast receiver restarts the lookup when location providers change, and the silent flag keeps
 * onVisible from restarting work while a permission request is pending.
 */
package com.dorlerio.fragment;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.dorlerio.MainActivity;
import com.dorlerio.R;
import com.dorlerio.activity.PrayerSettingsActivity;
import com.dorlerio.model.LocationsDatabaseAccess;
import com.dorlerio.utility.LocationHelper;
import com.dorlerio.utility.MySharedPreferences;
import com.dorlerio.widget.PrayerTimeView;

public class PrayerTimeFragment extends Fragment implements OnVisibleCallback {
    /**
     * Request code matched in onRequestPermissionsResult; results with any other code are ignored.
     */
    private static final int REQUEST_Permission = 2983;
    PrayerTimeView mPrayerTimeView;
    View findingLocationView;
    MySharedPreferences mSharedPreferences;
    private TextView locationName;
    private Location location;
    /**
     * True from the permission request until its result arrives, so onVisible does not call
     * startWork and open a second request meanwhile.
     */
    public boolean silent;
    /**
     * Active only between onResume and onPause. With automatic location and the permission granted,
     * each provider change requests updates from every enabled provider.
     */
    private BroadcastReceiver mGpsSwitchStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().matches(LocationManager.PROVIDERS_CHANGED_ACTION) && LocationHelper.isAutoLocation(getActivity())
                    && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                setupListener();
            }
        }
    };

    public static PrayerTimeFragment newInstance() {
        Bundle args = new Bundle();
        PrayerTimeFragment fragment = new PrayerTimeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mSharedPreferences = new MySharedPreferences(getContext());
        View view = inflater.inflate(R.layout.fragment_prayer_times, container, false);
        mPrayerTimeView = view.findViewById(R.id.prayer_time_view);
        // Shows today before any location is known; setLocationName below fills the label from the
        // stored last location and leaves it untouched when that is null.
        mPrayerTimeView.gotoToday();
        findingLocationView = view.findViewById(R.id.finding_location);
        locationName = view.findViewById(R.id.location_name);
        view.findViewById(R.id.btnSettings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent mIntent = new Intent(getContext(), PrayerSettingsActivity.class);
                getContext().startActivity(mIntent);
            }
        });
        setLocationName(LocationHelper.getLastLocation(getActivity()));
        return view;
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
    public void onResume() {
        super.onResume();
        getActivity().registerReceiver(mGpsSwitchStateReceiver, new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION));
    }

    @Override
    public void onPause() {
        super.onPause();
        getActivity().unregisterReceiver(mGpsSwitchStateReceiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A search still waiting for its first fix ends with the screen.
        ((LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE)).removeUpdates(updateLocation);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Work starts here only when the host MainActivity's last field is 4; otherwise onStart
        // does nothing and startWork has to come from onVisible or another caller.
        if (((MainActivity) getActivity()).last != 4) {
            return;
        }

        startWork();
    }

    /**
     * Chooses the location source on each call: automatic location goes through the permission
     * check, while a custom location is applied at once without any lookup.
     */
    public void startWork() {
        System.out.println("### [PrayerTimeFragment] startWork ");
        if (LocationHelper.isAutoLocation(getActivity())) {
            checkPermission();
        } else {
            setCustomLocation();
        }
    }

    private void setCustomLocation() {
        location = LocationHelper.getCustomLocation(getActivity());
        setLocationName(location);
        mPrayerTimeView.onLocationChanged(location);
    }

    private void setLocationName(Location location) {
        // A null location leaves the label unchanged; otherwise the coordinates are looked up in
        // the locations database and the returned name is shown as is.
        if (location == null) {
            return;
        }
        String city = LocationsDatabaseAccess.getInstance(getActivity()).getLocationName(location.getLatitude(), location.getLongitude());
        this.locationName.setText(city);
        System.out.println("### [setLocationName] city " + city);
    }

    /**
     * Pushes the stored last location to the view first, so times show before any new fix or
     * permission answer; only then does it request permission or start the lookup.
     */
    private void checkPermission() {
        boolean hasPermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        location = LocationHelper.getLastLocation(getActivity());
        setLocationName(location);
        mPrayerTimeView.onLocationChanged(location);
        if (!hasPermission) {
            silent = true;
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_Permission);
        } else {
            setupLocation();
        }
    }

    /**
     * Returns without a lookup if automatic location is off or the first-time flag is already set.
     * The flag is saved before the requests, so even a run with no enabled provider counts as the
     * one automatic lookup.
     */
    private void setupLocation() {
        if (!LocationHelper.isAutoLocation(getActivity()))
            return;
        // Automatic lookup only runs once
        if (mSharedPreferences.getBooleanValue("find_for_first_time")) {
            return;
        }
        mSharedPreferences.putBooleanValue("find_for_first_time", true);
        LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

        if (!gpsEnabled) {
            // The warning only informs; the network provider below can still deliver a fix without
            // GPS.
            Toast.makeText(getActivity(), "Please turn ON GPS / LOCATION to calculate Namaz Timing automatically", Toast.LENGTH_LONG).show();
        }
        if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            showLoading();
            // Zero minimum time and distance ask for fixes as soon as they are available; both
            // providers share updateLocation, so whichever answers first supplies the location.
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, updateLocation);
        }
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            showLoading();
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, updateLocation);
        }
    }

    /**
     * Keeps only the first fix: it saves the fix as the last location and updates the label and
     * loading view. removeUpdates(this) then cancels every registration of this listener on both
     * providers before the view is recalculated.
     */
    LocationListener updateLocation = new LocationListener() {

        @Override
        public void onLocationChanged(Location newLocation) {
            location = newLocation;
            LocationHelper.setLastLocation(getActivity(), location);
            setLocationName(location);
            hideLoading();
            // getContext returns null once the fragment is detached, and removal is skipped then.
            if (getContext() != null) {
                LocationManager locationManager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
                if (locationManager != null)
                    locationManager.removeUpdates(this);
            }
            mPrayerTimeView.onLocationChanged(location);
        }

        @Override
        public void onProviderDisabled(String provider) {


        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Cleared on any result, granted or not, so onVisible may start work again.
        silent = false;
        switch (requestCode) {
            case REQUEST_Permission: {
                // A denial leaves the view on the last location already shown by checkPermission;
                // an empty result array, as when the request is interrupted, counts as not
                // granted.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setupLocation();
                }
            }
        }
    }


    /**
     * Skips the first-time flag that setupLocation checks, so lookups triggered by provider
     * changes are not limited to one; updateLocation still removes itself after the first fix.
     */
    private void setupListener() {
        LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            showLoading();
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, updateLocation);
        }
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            showLoading();
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, updateLocation);
        }
    }

    @Override
    public void onVisible() {
        if (mPrayerTimeView != null)
            mPrayerTimeView.gotoToday();
        mPrayerTimeView.onLocationChanged(null);
        if (!silent) {
            startWork();
        }
    }
}
