/*
 * Runs the prayer settings screen. Each switch, checkbox and spinner is loaded from
 * MySharedPreferences in onCreate, and each change is written back under its own key. Changes that
 * affect prayer alarms call AzanSetterReceiver to reschedule or cancel the current day's alarms.
 * The location comes from one of two sources: a country and city picked from
 * LocationsDatabaseAccess, or a fix from LocationManager taken after checkPermission and
 * setupLocation. Either result is stored through LocationHelper.setLastLocation. The database
 * stays open from onCreate to onDestroy, and the sound preview player is released in onStop.
 */
package com.dorlerio.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.jaredrummler.materialspinner.MaterialSpinner;
import com.dorlerio.R;
import com.dorlerio.dialog.AdjustmentDialog;
import com.dorlerio.model.LocationsDatabaseAccess;
import com.dorlerio.receiver.AzanSetterReceiver;
import com.dorlerio.utility.LocationHelper;
import com.dorlerio.utility.MySharedPreferences;

public class PrayerSettingsActivity extends FragmentActivity {
    /**
     * Holds every setting on this screen. Each widget reads its stored value once in onCreate and
     * writes it back from its own listener.
     */
    MySharedPreferences mSharedPreferences;

    SwitchCompat customLocationToggle, showNotificationToggle, vibrateToggle, format24Toggle;
    AppCompatCheckBox fajrAzan, dhuhrAzan, maghribAzan;
    MaterialSpinner citySpinner, countrySpinner;
    View findLocationCustom, disableOptions, soundChangeView;
    private View findLocationAuto;

    /**
     * The sound preview player. Only one exists at a time: a new pick stops and releases the old
     * one, and onStop releases it and sets the field to null.
     */
    MediaPlayer mMediaPlayer;
    private TextView locationName;
    private View locationFind;
    private ProgressBar locationProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prayer_settings);
        mSharedPreferences = new MySharedPreferences(this);
        // The database must be opened here, before the spinners below query it for countries and
        // cities. onDestroy closes it.
        mDatabaseAccess = LocationsDatabaseAccess.getInstance(this);
        mDatabaseAccess.open();

        countrySpinner = findViewById(R.id.prayer_settings_spinner_country);
        citySpinner = findViewById(R.id.prayer_settings_spinner_city);
        countrySpinner.setItems(mDatabaseAccess.getCountries());
        // The city list depends on the country, so the stored country index picks the country name
        // whose cities are loaded. City items are set before any selection index is applied.
        citySpinner.setItems(mDatabaseAccess.getCities((String) countrySpinner.getItems().get(mSharedPreferences.getIntValue("prayer_sesdfaaa"))));
        countrySpinner.setSelectedIndex(mSharedPreferences.getIntValue("prayer_sesdfaaa"));
        citySpinner.setSelectedIndex(mSharedPreferences.getIntValue("prayer_edfaddd"));
        // Writes back the indexes the spinners report after selection, so the stored values match
        // what is shown.
        mSharedPreferences.putIntValue("prayer_sesdfaaa", countrySpinner.getSelectedIndex());
        mSharedPreferences.putIntValue("prayer_edfaddd", citySpinner.getSelectedIndex());
        // A new country reloads the city list and stores city index 0. The custom location is then
        // read back through LocationHelper and saved as the last location, so a custom-mode user
        // does not keep the old place.
        countrySpinner.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener<String>() {
            @Override
            public void onItemSelected(MaterialSpinner view, int position, long id, String item) {
                mSharedPreferences.putIntValue("prayer_sesdfaaa", position);
                citySpinner.setItems(mDatabaseAccess.getCities(item));
                mSharedPreferences.putIntValue("prayer_edfaddd", 0);
                Location location = LocationHelper.getCustomLocation(getApplicationContext());
                LocationHelper.setLastLocation(getApplicationContext(), location);
            }
        });

        // A city pick stores its index first, so the custom location read right after it reflects
        // the new city.
        citySpinner.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener<String>() {
            @Override
            public void onItemSelected(MaterialSpinner view, int position, long id, String item) {
                mSharedPreferences.putIntValue("prayer_edfaddd", position);
                Location location = LocationHelper.getCustomLocation(getApplicationContext());
                LocationHelper.setLastLocation(getApplicationContext(), location);
            }
        });

        findLocationCustom = findViewById(R.id.find_location_custom);
        findLocationAuto = findViewById(R.id.find_location_auto);

        customLocationToggle = findViewById(R.id.prayer_settings_toggle_custom_location);
        customLocationToggle.setChecked(mSharedPreferences.getBooleanValue("prayer_slf"));
        // Switching mode swaps the custom and automatic panels, then runs checkPermission. In
        // custom mode setupLocation returns early through LocationHelper.isAutoLocation.
        customLocationToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mSharedPreferences.putBooleanValue("prayer_slf", isChecked);
                findLocationCustom.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                findLocationAuto.setVisibility(isChecked ? View.GONE : View.VISIBLE);
                checkPermission();
            }
        });
        // setChecked above ran before the listener was attached, so the listener did not fire on
        // load. The panels are set here to match the stored state.
        findLocationCustom.setVisibility(customLocationToggle.isChecked() ? View.VISIBLE : View.GONE);
        findLocationAuto.setVisibility(!customLocationToggle.isChecked() ? View.VISIBLE : View.GONE);


        // Once the adjustment dialog is dismissed by any route, today's alarms are rebuilt so they
        // reflect whatever the dialog changed.
        findViewById(R.id.prayer_settings_adjustment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdjustmentDialog dialog = new AdjustmentDialog(PrayerSettingsActivity.this, R.style.theme_dialog_9);
                // The window background is transparent, so only the dialog's own layout is drawn.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        AzanSetterReceiver.setAzanAlarmsForCurrentDay(PrayerSettingsActivity.this, 0);
                    }
                });
                dialog.show();
            }
        });
        format24Toggle = findViewById(R.id.prayer_settings_toggle_24_format);
        format24Toggle.setChecked(mSharedPreferences.getBooleanValue("prayer_ods"));
        format24Toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mSharedPreferences.putBooleanValue("prayer_ods", isChecked);
            }
        });
        disableOptions = findViewById(R.id.disable_view);
        showNotificationToggle = findViewById(R.id.prayer_settings_toggle_show_notification);
        showNotificationToggle.setChecked(mSharedPreferences.getBooleanValue("prayer_dyu"));
        showNotificationToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                sendBroadcast(new Intent("LOCATION_SETTINGS_CHANGE"));
                // Notifications need a location: either the custom location switch is on or
                // last_lat (LocationHelper) holds a nonzero value. Otherwise the switch is turned
                // back and nothing is stored.
                if (isChecked && !mSharedPreferences.getBooleanValue("prayer_slf") && mSharedPreferences.getDoubleValue("last_lat") == 0.0d) {
                    showNotificationToggle.setChecked(false);
                    Toast.makeText(PrayerSettingsActivity.this, "Not found any saved location," +
                            "Let us find your location by gps or use a custom location", Toast.LENGTH_SHORT).show();
                    return;
                }
                mSharedPreferences.putBooleanValue("prayer_dyu", isChecked);
                // The overlay is shown while notifications are off, covering the options that
                // depend on them.
                disableOptions.setVisibility(isChecked ? View.GONE : View.VISIBLE);
                // This reads the switch state after the store, so checking schedules today's
                // alarms and unchecking cancels them.
                if (showNotificationToggle.isChecked())
                    AzanSetterReceiver.setAzanAlarmsForCurrentDay(PrayerSettingsActivity.this, 0);
                else AzanSetterReceiver.disableCurrentDayAzans(PrayerSettingsActivity.this);

            }
        });
        // Like the panels above, the overlay's first state is set by hand because the load did not
        // fire the listener.
        disableOptions.setVisibility(showNotificationToggle.isChecked() ? View.GONE : View.VISIBLE);
        fajrAzan = findViewById(R.id.prayer_settings_checkbox_fajr);
        dhuhrAzan = findViewById(R.id.prayer_settings_checkbox_dhuhr);
        maghribAzan = findViewById(R.id.prayer_settings_checkbox_maghrib);
        fajrAzan.setChecked(mSharedPreferences.getBooleanValue("prayer_azfFajr"));
        dhuhrAzan.setChecked(mSharedPreferences.getBooleanValue("prayer_azfDhuhr"));
        maghribAzan.setChecked(mSharedPreferences.getBooleanValue("prayer_azfMaghrib"));

        // Each of the three prayer checkboxes stores its own flag and rebuilds today's alarms, so
        // turning one off takes effect the same day.
        fajrAzan.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mSharedPreferences.putBooleanValue("prayer_azfFajr", isChecked);
                AzanSetterReceiver.setAzanAlarmsForCurrentDay(PrayerSettingsActivity.this, 0);
            }
        });
        dhuhrAzan.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mSharedPreferences.putBooleanValue("prayer_azfDhuhr", isChecked);
                AzanSetterReceiver.setAzanAlarmsForCurrentDay(PrayerSettingsActivity.this, 0);
            }
        });
        maghribAzan.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mSharedPreferences.putBooleanValue("prayer_azfMaghrib", isChecked);
                AzanSetterReceiver.setAzanAlarmsForCurrentDay(PrayerSettingsActivity.this, 0);
            }
        });

        vibrateToggle = findViewById(R.id.prayer_settings_tg_vibrate);
        vibrateToggle.setChecked(mSharedPreferences.getBooleanValue("prayer_wer"));
        vibrateToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mSharedPreferences.putBooleanValue("prayer_wer", isChecked);
            }
        });

        soundChangeView = findViewById(R.id.prayer_settings_sound);

        // The list index is both the stored value and the switch case below. Adding or reordering
        // names requires the same change in the case mapping.
        soundChangeView.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        PrayerSettingsActivity.this);
                builder.setIcon(R.drawable.ic_launcher);
                builder.setTitle("Select One Azan Sound:");
                builder.setCancelable(true);

                final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(
                        PrayerSettingsActivity.this,
                        android.R.layout.select_dialog_singlechoice);
                arrayAdapter.add("Ali al_Kaabi - Iraq");
                arrayAdapter.add("Azeri");
                arrayAdapter.add("Ghalvash");
                arrayAdapter.add("Kadem Zadeh - Iran");
                arrayAdapter.add("Maytham al_Tammar - Iraq");
                arrayAdapter.add("Notification");
                // Save has no listener and only closes the dialog. The choice is already stored on
                // each tap, so back or an outside touch keeps it as well.
                builder.setPositiveButton("Save", null);
                // The stored index is preselected. For example, a stored value of 2 highlights the
                // third entry and maps to R.raw.ghalvash_athan.
                builder.setSingleChoiceItems(arrayAdapter, mSharedPreferences.getIntValue("prayer_qwe"),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                int resId = 0;
                                switch (which) {
                                    case 0:
                                        resId = R.raw.ali_al_kaabi;
                                        break;
                                    case 1:
                                        resId = R.raw.azeri;
                                        break;
                                    case 2:
                                        resId = R.raw.ghalvash_athan;
                                        break;
                                    case 3:
                                        resId = R.raw.kadem_zadeh;
                                        break;
                                    case 4:
                                        resId = R.raw.maytham_al_tammar;
                                        break;
                                    case 5:
                                        resId = R.raw.notify_2;
                                        break;
                                }
                                // Stops and releases the previous preview before a new one starts,
                                // so two sounds do not overlap.
                                if (mMediaPlayer != null) {
                                    mMediaPlayer.stop();
                                    mMediaPlayer.release();
                                }
                                // Each tap plays a preview of the tapped sound at once.
                                mMediaPlayer = MediaPlayer.create(PrayerSettingsActivity.this, resId);
                                mMediaPlayer.start();
                                mSharedPreferences.putIntValue("prayer_qwe", (which));
                            }
                        });
                AlertDialog alertDialog = builder.create();
                // Dismissing only stops playback. The player itself is freed later, by the next
                // preview or by onStop.
                alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                            mMediaPlayer.stop();
                        }
                    }
                });
                alertDialog.show();
            }
        });

        // The index picked in this list is stored as the calculation method, in the same order as
        // the names added below. Each tap also rebuilds today's alarms with the new method.
        findViewById(R.id.prayer_settings_calc_method).setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        PrayerSettingsActivity.this);
                builder.setIcon(R.drawable.ic_launcher);
                builder.setTitle("Select Pray Time Calculation Method");
                builder.setCancelable(true);

                final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(
                        PrayerSettingsActivity.this,
                        android.R.layout.select_dialog_singlechoice);
                arrayAdapter.add("Muslim World League");
                arrayAdapter.add("Islamic Society of North America (ISNA)");
                arrayAdapter.add("Egyptian General Authority of Survey");
                arrayAdapter.add("University of Islamic Sciences, Karachi");
                arrayAdapter.add("Institute of Geophysics, University of Tehran");
                arrayAdapter.add("Shia Ithna-Ashari, Leva Institute, Qum");
                builder.setPositiveButton("Save", null);
                builder.setSingleChoiceItems(arrayAdapter, mSharedPreferences.getIntValue("prayer_calc_method"),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                mSharedPreferences.putIntValue("prayer_calc_method", (which));
                                AzanSetterReceiver.setAzanAlarmsForCurrentDay(PrayerSettingsActivity.this, 0);
                            }
                        });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }
        });


        locationName = findViewById(R.id.location_name);
        locationFind = findViewById(R.id.find_location);
        locationProgress = findViewById(R.id.find_location_progress);
        // Shows the name of the last stored location as soon as the screen opens. The progress bar
        // stays hidden until a search starts.
        setLocationName(LocationHelper.getLastLocation(this));
        locationProgress.setVisibility(View.GONE);
        // The find button hides itself and shows progress until a fix arrives, the permission is
        // refused, or GPS is found off.
        locationFind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                locationFind.setVisibility(View.GONE);
                locationProgress.setVisibility(View.VISIBLE);
                checkPermission();
            }
        });
    }

    /**
     * Works only in automatic mode. GPS must be on, otherwise a toast is shown and the find button
     * returns. Network and GPS updates are both registered to the same listener, with no minimum
     * time or distance.
     */
    private void setupLocation() {
        if (!LocationHelper.isAutoLocation(this)) return;
        LocationManager myLocManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        if (!myLocManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            Toast.makeText(this, "Please turn ON GPS / LOCATION to calculate Namaz Timing automatically", Toast.LENGTH_LONG).show();
            locationFind.setVisibility(View.VISIBLE);
            locationProgress.setVisibility(View.GONE);
            return;
        }
        if (myLocManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
            myLocManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, updateLocation);
        if (myLocManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
            myLocManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, updateLocation);
    }

    /**
     * Handles only the first fix. It restores the button, stores the location, unregisters itself
     * from every provider and shows the place name. The status and provider callbacks are left
     * empty.
     */
    LocationListener updateLocation = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            locationFind.setVisibility(View.VISIBLE);
            locationProgress.setVisibility(View.GONE);
            LocationHelper.setLastLocation(PrayerSettingsActivity.this, location);
            LocationManager myLocManager = (LocationManager) getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
            if (myLocManager != null) {
                myLocManager.removeUpdates(this);
            }
            setLocationName(location);
        }

        @Override
        public void onStatusChanged(String s, int i, Bundle bundle) {

        }

        @Override
        public void onProviderEnabled(String s) {

        }

        @Override
        public void onProviderDisabled(String s) {

        }
    };

    /**
     * Resolves a readable place name from the coordinates through the locations database. The open
     * mDatabaseAccess instance is passed in.
     */
    private void setLocationName(Location location) {
        String addr = LocationsDatabaseAccess.getInstance(getApplicationContext()).getLocationName(mDatabaseAccess, location.getLatitude(), location.getLongitude());
        locationName.setText(addr);
        System.out.println("mLocation = " + location + " " + addr);
    }


    /**
     * Marks the location request so onRequestPermissionsResult can ignore results for other
     * requests.
     */
    private static final int REQUEST_Permission = 2983;

    /**
     * With the permission granted, the location search starts at once. Otherwise only the prompt
     * is shown, and onRequestPermissionsResult starts the search once it is granted.
     */
    private void checkPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            setupLocation();
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    REQUEST_Permission);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_Permission) return;
        // A denial or a cancelled request (empty grantResults) gives the find button back.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            setupLocation();
        } else {
            locationFind.setVisibility(View.VISIBLE);
            locationProgress.setVisibility(View.GONE);
        }
    }

    /**
     * Opened in onCreate and closed in onDestroy. It serves the spinners and setLocationName while
     * the screen exists.
     */
    LocationsDatabaseAccess mDatabaseAccess;

    @Override
    protected void onStop() {
        super.onStop();
        // The preview player, playing or not, is released when the screen stops, and the field is
        // cleared.
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    /**
     * Also removes the location listener, because a search started without a fix would otherwise
     * stay registered after the screen is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mDatabaseAccess.close();
        LocationManager myLocManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        myLocManager.removeUpdates(updateLocation);
    }
}
