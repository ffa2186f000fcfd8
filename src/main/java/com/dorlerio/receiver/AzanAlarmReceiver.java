/*
 * Handles the timed prayer-call alarms and the action that stops the prayer-call audio.
 * activeAzanNotification sets each alarm with an "id" extra. When an alarm arrives, the receiver
 * first has AzanSetterReceiver re-arm the alarms. For ids 1–6 it then computes today's prayer
 * times from the last known location and posts one notification. If the preference for that prayer
 * is set, it also plays a chosen sound through a static MediaPlayer that stays alive between
 * broadcasts. A phone-state listener pauses that player during calls, and its completion callback
 * frees the player and unregisters the listener. A broadcast carrying STOP_AZAN stops the player
 * and removes the notification.
 */
package com.dorlerio.receiver;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Vibrator;
import android.support.v4.media.session.PlaybackStateCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.AlarmManagerCompat;
import androidx.core.app.NotificationCompat;
import androidx.media.session.MediaButtonReceiver;

import com.dorlerio.MainActivity;
import com.dorlerio.R;
import com.dorlerio.praytimes.Clock;
import com.dorlerio.praytimes.Coordinate;
import com.dorlerio.praytimes.PrayTime;
import com.dorlerio.praytimes.PrayTimesCalculator;
import com.dorlerio.utility.LocationHelper;
import com.dorlerio.utility.MySharedPreferences;
import com.dorlerio.utility.TimezoneMapper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Receives both scheduled slot alarms and STOP_AZAN broadcasts; the two are told apart only by
 * their extras.
 */
public class AzanAlarmReceiver extends BroadcastReceiver {
    /**
     * Base request code: slot ids 1–6 become codes 223–228, so the six alarms coexist and each can
     * be cancelled on its own.
     */
    public static final int AZAN_NOTIFICATION_REQUEST = 222;
    /**
     * A single fixed id, so each new prayer notification replaces the last one and the stop path
     * knows what to cancel.
     */
    public static final int AZAN_NOTIFICATION_ID = 1232;
    /**
     * Static so that a STOP_AZAN broadcast, handled by a fresh receiver instance, still reaches
     * the player that an earlier broadcast started.
     */
    static MediaPlayer mediaPlayer;

    /**
     * Instance fields of the receiver that started playback; the call listener and the completion
     * callback below read and clear them.
     */
    TelephonyManager telephonyManager;
    PhoneStateListener phoneStateListener;

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Defaults to 0 when the extra is absent, as in a STOP_AZAN intent.
        int myId = intent.getIntExtra("id", 0);

        boolean isStopAzan = intent != null && intent.getBooleanExtra("STOP_AZAN", false);
        if (isStopAzan) {
            // Also a player paused for a call, so the call listener cannot start it again.
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }

            if (notificationManager != null) notificationManager.cancel(AZAN_NOTIFICATION_ID);

            return;
        }
        // Runs before the id check, so every non-stop broadcast re-arms the alarms. Passing myId
        // lets the setter skip today's slot for the prayer that just fired.
        AzanSetterReceiver.setAzanAlarmsForCurrentDay(context, myId);

        // Id 0 names no prayer slot, so only the rescheduling above takes place.
        if (myId == 0) return;
        System.out.println("### [AzanAlarmReceiver] call " + myId);

        MySharedPreferences mySharedPreferences = new MySharedPreferences(context);
        if (!mySharedPreferences.getBooleanValue("prayer_dyu")) {
            System.out.println("### [AzanAlarmReceiver] SETTINGS_PRAYER_SHOW_NOTIFICATION is false. return");
            return;
        }
        Location location = LocationHelper.getLastLocation(context);

        Calendar calendarNow = Calendar.getInstance();
        calendarNow.setTimeInMillis(System.currentTimeMillis());


        PrayTimesCalculator prayTimesCalculator = new PrayTimesCalculator(context);
        Coordinate cord = new Coordinate(location.getLatitude(), location.getLongitude());
        // The times are computed for the moment of receipt. A tomorrow alarm (ids 4–6) therefore
        // shows the times of the day on which it actually fires.
        Map<PrayTime, Clock> todayTimes = prayTimesCalculator.calculate(calendarNow.getTime(), cord);

        List<Calendar> todayPrayTimes = new ArrayList<>();

        // When "prayer_ods" is set, the pattern is 24-hour; otherwise it is 12-hour with an AM/PM
        // marker.
        String timeFormat = mySharedPreferences.getBooleanValue("prayer_ods") ? "HH:mm" : "hh:mm a";
        TimeZone tz;
        final String timezoneId = TimezoneMapper.latLngToTimezoneString(location.getLatitude(), location.getLongitude());
        SimpleDateFormat format = new SimpleDateFormat(timeFormat, Locale.getDefault());
        tz = TimeZone.getTimeZone(timezoneId);
        format.setTimeZone(tz);
        long timeNow = calendarNow.getTime().getTime();

        System.out.println("### [AzanAlarmReceiver] currectDate = " + calendarNow.getTime() + " title = " + intent.getStringExtra("TITLE"));


        boolean azanFajr = mySharedPreferences.getBooleanValue("prayer_azfFajr");
        boolean azanDhuhr = mySharedPreferences.getBooleanValue("prayer_azfDhuhr");
        boolean azanMaghrib = mySharedPreferences.getBooleanValue("prayer_azfMaghrib");

        // Stays false for any id outside 1–6, and title and description then stay empty.
        Boolean playAzan = false;
        String title = "";
        String description = "";

        // Ids 1–3 are today's alarms and 4–6 are tomorrow's, so each pair shares one branch.
        switch (myId) {
            case 1:
            case 4: {
                Clock prayTime = todayTimes.get(PrayTime.FAJR);
                String times = prayTime.getHour() + ":" + prayTime.getMinute();

                title = "Azan Sabah";
                description = "Morning prayer time " + times;

                // When this preference is off, the notification is still posted, just without
                // audio or a close button.
                playAzan = azanFajr;
                break;
            }

            case 2:
            case 5: {
                Clock prayTime = todayTimes.get(PrayTime.DHUHR);
                String times = prayTime.getHour() + ":" + prayTime.getMinute();

                title = "Azan Dhuhr";
                description = "Noon prayer time " + times;
                playAzan = azanDhuhr;
                break;
            }

            case 3:
            case 6: {
                Clock prayTime = todayTimes.get(PrayTime.MAGHRIB);
                String times = prayTime.getHour() + ":" + prayTime.getMinute();

                title = "Azan Maghrib";
                description = "Maghrib prayer time " + times;
                playAzan = azanMaghrib;
                break;
            }
        }


        NotificationCompat.Builder notificationBuilder;
        // Channel "3000" is also used by EventsAlarmReceiver. Creating a channel that already
        // exists does not make a duplicate; it only updates the name and description.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("3000", "Channel Name", NotificationManager.IMPORTANCE_LOW);
            notificationChannel.setDescription("Chanel Description");
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.BLUE);
            notificationManager.createNotificationChannel(notificationChannel);
            notificationBuilder = new NotificationCompat.Builder(context, notificationChannel.getId());
        } else {
            notificationBuilder = new NotificationCompat.Builder(context);
        }

        // This default delete intent sends a media-button stop; it is replaced below whenever
        // audio plays.
        notificationBuilder.setSmallIcon(R.drawable.icon)
                .setContentTitle(title)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setWhen(0)
                .setDeleteIntent(MediaButtonReceiver.buildMediaButtonPendingIntent(context, PlaybackStateCompat.ACTION_STOP));

        notificationBuilder.setContentText(description);

        Intent notIntent = new Intent(context, MainActivity.class);
        notIntent.putExtra("fragment-index", 4);
        notIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent notContent = PendingIntent.getActivity(context, 0, notIntent, PendingIntent.FLAG_MUTABLE);

        notificationBuilder.setContentIntent(notContent);

        if (playAzan) {
            // Used as the default when "prayer_qwe" holds a value outside 0–5.
            int mp3File = R.raw.ali_al_kaabi;

            int azanStyle = mySharedPreferences.getIntValue("prayer_qwe");
            switch (azanStyle) {
                case 0:
                    mp3File = R.raw.ali_al_kaabi;
                    break;
                case 1:
                    mp3File = R.raw.azeri;
                    break;
                case 2:
                    mp3File = R.raw.ghalvash_athan;
                    break;
                case 3:
                    mp3File = R.raw.kadem_zadeh;
                    break;
                case 4:
                    mp3File = R.raw.maytham_al_tammar;
                    break;
                case 5:
                    mp3File = R.raw.notify_2;
                    break;
            }

            // A previous azan, playing or paused for a call, is stopped and released before the
            // static reference is overwritten, so it does not overlap the new one.
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }

            // create() prepares the player synchronously, so start() can follow at once.
            mediaPlayer = MediaPlayer.create(context, mp3File);
            mediaPlayer.setScreenOnWhilePlaying(true);
            mediaPlayer.start();


            // Pauses on ringing or off-hook and resumes on idle. The null check covers calls that
            // arrive after a stop or completion has cleared the static player.
            phoneStateListener = new PhoneStateListener() {
                @Override
                public void onCallStateChanged(int state, String incomingNumber) {
                    if (mediaPlayer == null) return;
                    if (state == TelephonyManager.CALL_STATE_RINGING) {
                        mediaPlayer.pause();

                    } else if (state == TelephonyManager.CALL_STATE_IDLE) {
                        mediaPlayer.start();

                    } else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
                        mediaPlayer.pause();
                    }
                    super.onCallStateChanged(state, incomingNumber);
                }
            };

            // Any exception from registering is swallowed, so the audio plays on without pausing
            // for calls.
            try {
                telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (telephonyManager != null) {
                    telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
                }
            } catch (Exception e) {
            }

            // Frees the player and unregisters the call listener, so later call-state changes no
            // longer touch a released player.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (!mediaPlayer.isPlaying()) {
                        mediaPlayer.release();
                        mediaPlayer = null;
                    } else {
                        mediaPlayer.stop();
                        mediaPlayer.release();
                        mediaPlayer = null;
                    }

                    if (telephonyManager != null && phoneStateListener != null) {
                        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
                    }

                    telephonyManager = null;
                    phoneStateListener = null;
                }
            });

            // While audio plays, dismissing the notification sends STOP_AZAN in place of the
            // media-button stop set earlier.
            Intent stopAzanIntent = new Intent(context, AzanAlarmReceiver.class);
            stopAzanIntent.putExtra("STOP_AZAN", true);
            PendingIntent stopContent = PendingIntent.getBroadcast(context, 0, stopAzanIntent, PendingIntent.FLAG_MUTABLE);

            notificationBuilder.setDeleteIntent(stopContent);
        }

        // Vibrates once for 3 s directly and also attaches the repeating pattern to the
        // notification.
        if (mySharedPreferences.getBooleanValue("prayer_wer")) {
            try{
                Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(3 * 1000);
            } catch (Exception ignored) {}

            // 1 s vibration followed by 1.5 s pause, repeated 48 times
            long[] pattern = new long[]{
                    0,
                    1000, 1500, 1000, 1500, 1000, 1500, 1000, 1500, 1000, 1500, 1000, 1500, 1000, 1500, 1000, 1500,
                    1000, 1500, 1000, 1500, 1000, 1500, 1000, 1500, 1000, 1500, 1000, 1500, 1000, 1500, 1000, 1500,
                    1000, 1500, 1000, 1500, 1000, 1500, 1000, 1500, 1000, 1500, 1000, 1500, 1000, 1500, 1000, 1500,
                    1000, 1500, 1000, 1500, 1000, 1500, 1000, 1500, 1000, 1500, 1000, 1500, 1000, 1500, 1000, 1500,
                    1000, 1500, 1000, 1500, 1000, 1500, 1000, 1500, 1000, 1500, 1000, 1500, 1000, 1500, 1000, 1500,
                    1000, 1500, 1000, 1500, 1000, 1500, 1000, 1500, 1000, 1500, 1000, 1500, 1000, 1500, 1000, 1500
            };
            // The pattern lasts about 120 s (48 × 2.5 s). On Android 8.0 and later, a
            // notification's vibration follows its channel settings.
            notificationBuilder.setVibrate(pattern);
        }

        RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.notification);
        // Shows the title and, on a second line, the description in smaller text.
        contentView.setTextViewText(R.id.title, Html.fromHtml(title + "<br/><small>" + description + "<small>"));



        // The close button appears only when audio is playing.
        contentView.setViewVisibility(R.id.closeOnFlash, playAzan  ? View.VISIBLE : View.GONE);

        notificationBuilder.setCustomContentView(contentView);

        Intent closeIntent = new Intent(context, AzanAlarmReceiver.class);
        closeIntent.putExtra("STOP_AZAN", true);
        // Extras play no part in matching PendingIntents, so this intent and the delete intent
        // above resolve to the same broadcast with request code 0.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, closeIntent, PendingIntent.FLAG_MUTABLE);
        contentView.setOnClickPendingIntent(R.id.closeOnFlash, pendingIntent);

        Notification notification = notificationBuilder.build();

        if (notificationManager != null) notificationManager.notify(AZAN_NOTIFICATION_ID, notification);
    }

    /**
     * Gives today's date with the clock's hour and minute, moved by add minutes. The seconds and
     * milliseconds are left as they are now.
     */
    private static Calendar getCalendarByClock(Clock clock, int add) {
        Calendar calendarNow = Calendar.getInstance();
        calendarNow.set(Calendar.HOUR_OF_DAY, clock.getHour());
        calendarNow.set(Calendar.MINUTE, clock.getMinute());

        calendarNow.add(Calendar.MINUTE, add);
        return calendarNow;
    }

    /**
     * True when the two times lie within one minute of each other: 30000 ms apart gives true,
     * 61000 ms gives false.
     */
    private Boolean isDateEquable(long oneDate, long twoDate) {
        long result = oneDate - twoDate;
        return result <= 60000 && result >= -60000;
    }

    /**
     * Request code 222 + requestId keeps one alarm per slot. FLAG_UPDATE_CURRENT makes re-arming a
     * slot refresh its TITLE and id extras, and the exact, allow-while-idle alarm fires even in
     * Doze.
     */
    public static void activeAzanNotification(Context context, int requestId, Date date, String title) {

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        Intent receiverIntent = new Intent(context, AzanAlarmReceiver.class);
        receiverIntent.putExtra("TITLE", title);
        receiverIntent.putExtra("id", requestId);

        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, AZAN_NOTIFICATION_REQUEST + requestId, receiverIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);

        System.out.println("### [activeAzanNotification] title = " + title + " date = " + date + " id = " + requestId);
        if (alarmManager != null)
            AlarmManagerCompat.setExactAndAllowWhileIdle(alarmManager, AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
    }

    public static void disableAzanNotification(Context context, int requestId) {
        System.out.println("### [disableAzanNotification] id = " + requestId);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        Intent receiverIntent = new Intent(context, AzanAlarmReceiver.class);
        // Built without extras, yet it matches the intent set in activeAzanNotification because
        // extras are ignored in matching; the cancel therefore removes that slot's alarm.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, AZAN_NOTIFICATION_REQUEST + requestId, receiverIntent, PendingIntent.FLAG_MUTABLE);
        if (alarmManager != null) alarmManager.cancel(pendingIntent);

    }
}
