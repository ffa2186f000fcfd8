/*
 * Posts a notification with a sound for the Islamic event EventsModel returns, at the hour and
 * minute stored under "zsebh" and "zsebm". activeEventsNotification sets exact alarms at that time
 * today (unless nightly) and one day later, under two fixed request codes. onReceive serves both
 * the alarms and the boot broadcast; on Android 12 and later it re-arms the next day's alarm
 * first. It then looks up today's or tomorrow's event, depending on the notify-before setting.
 * disableEventsNotification cancels both alarms.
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
import android.media.MediaPlayer;
import android.os.Build;
import android.text.format.DateUtils;

import androidx.core.app.AlarmManagerCompat;
import androidx.core.app.NotificationCompat;

import com.dorlerio.MainActivity;
import com.dorlerio.R;
import com.dorlerio.model.EventsModel;
import com.dorlerio.object.IslamicEvent;
import com.dorlerio.utility.MySharedPreferences;

import java.util.Calendar;

public class EventsAlarmReceiver extends BroadcastReceiver {

    /**
     * Two codes let today's alarm and tomorrow's alarm exist side by side.
     */
    private static final int EVENTS_ALARM = 112;
    private static final int EVENTS_ALARM_TOMORROW = 113;

    public EventsAlarmReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        System.out.println("### EventsAlarmReceiver = " + intent.getAction());

        MySharedPreferences mySharedPreferences = new MySharedPreferences(context);
        // After a boot nothing happens when events are inactive. Alarm deliveries, whose action is
        // null, always go on.
        if (intent.getAction() != null && intent.getAction().equals("android.intent.action.BOOT_COMPLETED") && !mySharedPreferences.isEventsActive()) {
            return;
        }
        // Re-arms with nightly = true, which skips today's alarm and sets only the one a day
        // ahead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            activeEventsNotification(context, true);
        }

        Calendar calendarNow = Calendar.getInstance();
        calendarNow.setTimeInMillis(System.currentTimeMillis());
        // With notify-before, tomorrow's event is looked up, so the notice comes a day early.
        if (mySharedPreferences.isNotifyEventsBefore()) calendarNow.add(Calendar.DATE, 1);
        IslamicEvent event = new EventsModel(context).getEvents(calendarNow.getTime(), true, false);
        System.out.println("### EventsAlarmReceiver event = " + event + " mySharedPreferences.isOnlyPrimaryEvents() " + mySharedPreferences.isOnlyPrimaryEvents());
        if (event == null) return;
        // With only-primary on, events whose getImamsBioList() is null are skipped.
        if (mySharedPreferences.isOnlyPrimaryEvents() && event.getImamsBioList() == null)
            return;

        int hour = mySharedPreferences.getIntValue("zsebh");
        int minute = mySharedPreferences.getIntValue("zsebm");

        Calendar calendar = Calendar.getInstance();
        int nowHourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
        int nowMinute = calendar.get(Calendar.MINUTE);
        // Nothing is shown once the set time has passed today. With 08:30 set, a broadcast at
        // 09:00 returns, while one at 08:30 passes because 30 < 30 is false.
        if (hour < nowHourOfDay || (hour == nowHourOfDay && minute < nowMinute)) {
            System.out.println("### " + hour + ":" + minute + " < " + nowHourOfDay + ":" + nowMinute + " return;");
            return;
        }

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder notificationBuilder;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // Shares channel "3000" with the prayer notifications.
            NotificationChannel notificationChannel = new NotificationChannel("3000", "Channel Name", NotificationManager.IMPORTANCE_LOW);
            notificationChannel.setDescription("Chanel Description");
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.BLUE);
            notificationManager.createNotificationChannel(notificationChannel);
            notificationBuilder = new NotificationCompat.Builder(context, notificationChannel.getId());
        } else {
            notificationBuilder = new NotificationCompat.Builder(context);
        }

        notificationBuilder.setSmallIcon(R.drawable.icon)
                .setContentTitle(event.getDate())
                .setContentText(event.getTitle());

        Intent notIntent = new Intent(context, MainActivity.class);
        notIntent.putExtra("fragment-index", 5);
        notIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent notContent = PendingIntent.getActivity(context, 0, notIntent, PendingIntent.FLAG_MUTABLE);

        notificationBuilder.setContentIntent(notContent);

        // Used as the default when "zses" holds a value outside 0–2.
        int mp3File = R.raw.notify_1;

        int eventsSound = mySharedPreferences.getIntValue("zses");
        switch (eventsSound) {
            case 0:
                mp3File = R.raw.notify_1;
                break;
            case 1:
                mp3File = R.raw.notify_2;
                break;
            case 2:
                mp3File = R.raw.notify_3;
                break;
        }

        // A local player per broadcast that frees itself on completion; nothing else holds a
        // reference to it.
        MediaPlayer mediaPlayer;
        mediaPlayer = MediaPlayer.create(context, mp3File);
        mediaPlayer.setScreenOnWhilePlaying(true);
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        mediaPlayer.start();

        Notification notification = notificationBuilder.build();

        if (notificationManager != null)
            notificationManager.notify((int) (System.currentTimeMillis() / 1000L), notification);
    }

    /**
     * With isNightly true, only the alarm one day ahead is set.
     */
    public static void activeEventsNotification(Context context, boolean isNightly) {
        MySharedPreferences mySharedPreferences = new MySharedPreferences(context);
        int hour = mySharedPreferences.getIntValue("zsebh");
        int minute = mySharedPreferences.getIntValue("zsebm");
        if (!mySharedPreferences.isEventsActive()) return;

        Calendar calendarNow = Calendar.getInstance();
        calendarNow.setTimeInMillis(System.currentTimeMillis());

        // Sets today's date at the stored time. If that moment has already passed, AlarmManager
        // delivers the alarm at once, and onReceive then finds the time passed and shows nothing.
        calendarNow.set(Calendar.HOUR_OF_DAY, hour);
        calendarNow.set(Calendar.MINUTE, minute);
        calendarNow.set(Calendar.SECOND, 0);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null) return;
        System.out.println("### activeEventsNotification ");

        Intent receiverIntent = new Intent(context, EventsAlarmReceiver.class);
        // No update flag is passed and the intent carries no extras, so this matches any earlier
        // PendingIntent with the same code.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, EVENTS_ALARM, receiverIntent, PendingIntent.FLAG_MUTABLE);

        if (!isNightly)
            AlarmManagerCompat.setExactAndAllowWhileIdle(alarmManager, AlarmManager.RTC_WAKEUP, calendarNow.getTimeInMillis(), pendingIntent);

        //add alarm for tomorrow
        pendingIntent = PendingIntent.getBroadcast(context, EVENTS_ALARM_TOMORROW, receiverIntent, PendingIntent.FLAG_MUTABLE);
        AlarmManagerCompat.setExactAndAllowWhileIdle(alarmManager, AlarmManager.RTC_WAKEUP, calendarNow.getTimeInMillis() + DateUtils.DAY_IN_MILLIS, pendingIntent);
    }

    /**
     * Rebuilds both PendingIntents exactly as they were set, so the cancels match them and remove
     * both alarms.
     */
    public static void disableEventsNotification(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null) return;
        alarmManager.cancel(PendingIntent.getBroadcast(context, EVENTS_ALARM, new Intent(context, EventsAlarmReceiver.class), PendingIntent.FLAG_MUTABLE));
        alarmManager.cancel(PendingIntent.getBroadcast(context, EVENTS_ALARM_TOMORROW, new Intent(context, EventsAlarmReceiver.class), PendingIntent.FLAG_MUTABLE));
    }
}
