/*
 * onCreate loads each control from MySharedPreferences and only then attaches its listener, so
 * filling in the stored values writes nothing back and does not touch the alarm. The on/off
 * switch, the time picker and the two checkboxes save at once. The sound and day-adjustment
 * dialogs also save on each tap, so their Save button only closes them. One MediaPlayer field is
 * shared by the sound dialog's clicks, its dismiss listener and onStop: each pick replaces the
 * player, dismiss stops playback, and onStop releases it.
 */
package com.dorlerio.activity;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.FragmentActivity;

import com.dorlerio.R;
import com.dorlerio.receiver.EventsAlarmReceiver;
import com.dorlerio.utility.MySharedPreferences;

import java.util.Locale;

/**
 * Settings screen for event notifications: on/off, only birth and death events, a day ahead, the
 * time, the sound and the Hijri day adjustment. Every control writes its value to
 * MySharedPreferences as soon as it changes; the on/off switch and the time re-arm or cancel the
 * daily events alarm.
 */
public class EventsSettingsActivity extends FragmentActivity {
    /**
     * Created in onCreate before any control reads from it; every read and write on this screen
     * goes through it.
     */
    MySharedPreferences mSharedPreferences;

    SwitchCompat activeToggle;
    AppCompatCheckBox birthAndDeath, showBeforeDay;
    /**
     * A view that covers the options; it is visible exactly when the on/off switch is off.
     */
    View disableOptions;
    TextView timeLabel;

    /**
     * The sound preview player, or null when none has been created or it was released in onStop.
     */
    MediaPlayer mMediaPlayer;

    /**
     * Day adjustments offered, as stored in SETTINGS_EVENTS_HIJRI_ADJUST_DATE.
     */
    private static final int[] ADJUSTMENTS = {-2, -1, 0, 1, 2};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_events_settings);
        mSharedPreferences = new MySharedPreferences(this);

        disableOptions = findViewById(R.id.events_settings_disable_options_view);
        activeToggle = findViewById(R.id.events_settings_toggle_active);
        // The stored value is set before the listener is attached, so loading it does not re-arm
        // or cancel the alarm.
        activeToggle.setChecked(mSharedPreferences.isEventsActive());
        activeToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mSharedPreferences.setEventsActive(isChecked);
                disableOptions.setVisibility(isChecked ? View.GONE : View.VISIBLE);
                // On arms the daily alarm through EventsAlarmReceiver and off cancels it, after
                // the new state has been saved.
                if (isChecked)
                    EventsAlarmReceiver.activeEventsNotification(EventsSettingsActivity.this, false);
                else EventsAlarmReceiver.disableEventsNotification(EventsSettingsActivity.this);
            }
        });
        // The disable view covers the options while event notifications are off.
        disableOptions.setVisibility(activeToggle.isChecked() ? View.GONE : View.VISIBLE);

        birthAndDeath = findViewById(R.id.events_settings_cbx_birth_and_death);
        // Same order as the switch: the stored value is set first and the listener added after, so
        // loading writes nothing back.
        birthAndDeath.setChecked(mSharedPreferences.isOnlyPrimaryEvents());
        birthAndDeath.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mSharedPreferences.setOnlyPrimaryEvents(isChecked);
            }
        });

        showBeforeDay = findViewById(R.id.events_settings_cbx_show_before_day);
        showBeforeDay.setChecked(mSharedPreferences.isNotifyEventsBefore());
        showBeforeDay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mSharedPreferences.setNotifyEventsBefore(isChecked);
            }
        });

        timeLabel = findViewById(R.id.events_settings_lbl_time);
        // The label is filled from the stored hour and minute before any change, and again after
        // each pick.
        showTime();
        findViewById(R.id.events_settings_view_time).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens at the stored time and uses the device's 12- or 24-hour
                // setting; the value it returns is always hourOfDay from 0 to 23.
                TimePickerDialog dialog = new TimePickerDialog(EventsSettingsActivity.this,
                        new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                                // Both values are saved before showTime and the alarm call,
                                // because both read them back from preferences.
                                mSharedPreferences.putIntValue(MySharedPreferences.SETTINGS_EVENTS_TIME_H, hourOfDay);
                                mSharedPreferences.putIntValue(MySharedPreferences.SETTINGS_EVENTS_TIME_M, minute);
                                showTime();
                                // A new time moves the daily alarm (nothing is armed while events
                                // are off).
                                EventsAlarmReceiver.activeEventsNotification(EventsSettingsActivity.this, false);
                            }
                        },
                        mSharedPreferences.getIntValue(MySharedPreferences.SETTINGS_EVENTS_TIME_H),
                        mSharedPreferences.getIntValue(MySharedPreferences.SETTINGS_EVENTS_TIME_M),
                        DateFormat.is24HourFormat(EventsSettingsActivity.this));
                dialog.show();
            }
        });

        findViewById(R.id.events_settings_view_sound).setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        EventsSettingsActivity.this);
                builder.setIcon(R.drawable.ic_launcher);
                builder.setTitle(R.string.select_notification_sound);
                builder.setCancelable(true);

                final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(
                        EventsSettingsActivity.this,
                        android.R.layout.select_dialog_singlechoice);
                // The list positions 0, 1 and 2 are the values stored for the sound.
                arrayAdapter.add("Notification 1");
                arrayAdapter.add("Notification 2");
                arrayAdapter.add("Notification 3");
                // The null listener only closes the dialog; the choice was already stored when it
                // was tapped.
                builder.setPositiveButton("Save", null);
                // zses stores the list position; EventsAlarmReceiver maps 0..2 to notify_1..3.
                builder.setSingleChoiceItems(arrayAdapter, mSharedPreferences.getIntValue(MySharedPreferences.SETTINGS_EVENTS_SOUND),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // notify_1 covers position 0 and any other value that the switch
                                // does not match.
                                int resId = R.raw.notify_1;
                                switch (which) {
                                    case 1:
                                        resId = R.raw.notify_2;
                                        break;
                                    case 2:
                                        resId = R.raw.notify_3;
                                        break;
                                }
                                // The previous preview is stopped and released before a new one is
                                // created, so quick taps do not play two sounds at once.
                                if (mMediaPlayer != null) {
                                    mMediaPlayer.stop();
                                    mMediaPlayer.release();
                                }
                                mMediaPlayer = MediaPlayer.create(EventsSettingsActivity.this, resId);
                                mMediaPlayer.start();
                                // Saved on each tap, so closing the dialog with back or outside it
                                // still keeps the last sound tapped.
                                mSharedPreferences.putIntValue(MySharedPreferences.SETTINGS_EVENTS_SOUND, which);
                            }
                        });
                AlertDialog alertDialog = builder.create();
                // Dismissing only stops the sound; the player itself is released on the next pick
                // or in onStop.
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

        findViewById(R.id.events_settings_view_day_adjustment).setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        EventsSettingsActivity.this);
                builder.setIcon(R.drawable.ic_launcher);
                builder.setTitle("Hijri Date Adjustment");
                builder.setCancelable(true);

                final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(
                        EventsSettingsActivity.this,
                        android.R.layout.select_dialog_singlechoice);
                // Stays -1 when the stored value is not in ADJUSTMENTS, and then no entry is shown
                // as checked.
                int checked = -1;
                int current = mSharedPreferences.getIntValue(MySharedPreferences.SETTINGS_EVENTS_HIJRI_ADJUST_DATE);
                for (int i = 0; i < ADJUSTMENTS.length; i++) {
                    int days = ADJUSTMENTS[i];
                    // Builds "-2 days", "-1 day", "0 days", "+1 day", "+2 days"; a stored 1
                    // matches index 3, so "+1 day" is checked.
                    arrayAdapter.add((days > 0 ? "+" : "") + days + (Math.abs(days) == 1 ? " day" : " days"));
                    if (days == current) checked = i;
                }
                builder.setPositiveButton("Save", null);
                builder.setSingleChoiceItems(arrayAdapter, checked,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // The day value is stored, not the list position: tapping the
                                // first entry stores -2.
                                mSharedPreferences.putIntValue(MySharedPreferences.SETTINGS_EVENTS_HIJRI_ADJUST_DATE, ADJUSTMENTS[which]);
                            }
                        });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }
        });
    }

    /**
     * Zero-padded 24-hour text: hour 7 and minute 5 give "07:05". Locale.ENGLISH keeps the digits
     * ASCII whatever the device language is.
     */
    private void showTime() {
        timeLabel.setText(String.format(Locale.ENGLISH, "%02d:%02d",
                mSharedPreferences.getIntValue(MySharedPreferences.SETTINGS_EVENTS_TIME_H),
                mSharedPreferences.getIntValue(MySharedPreferences.SETTINGS_EVENTS_TIME_M)));
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The preview player, playing or not, is released when the screen stops.
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            // Cleared after release, so the next pick creates a new player instead of stopping and
            // releasing one that is already released.
            mMediaPlayer = null;
        }
    }
}
