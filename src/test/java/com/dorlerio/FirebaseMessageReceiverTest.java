/*
 * Drives FirebaseMessageReceiver.onMessageReceived with RemoteMessages built from Bundles of FCM
 * wire keys, then inspects what the shadow NotificationManager holds. The gcm.n.* entries form the
 * message's notification part. The open_cat entry must come out as an extra on the PendingIntent
 * that opens MainActivity. The three tests cover a single message, two messages in a row, and a
 * message with no notification part.
 */
package com.dorlerio;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class FirebaseMessageReceiverTest {

    /** A message with a notification part shows it; tapping opens MainActivity with open_cat. */
    @Test
    public void notificationMessageIsShownAndOpensItsCategory() {
        Context app = RuntimeEnvironment.getApplication();
        ShadowNotificationManager notifications =
                shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        // setupService creates the service and runs its onCreate before any message is delivered.
        FirebaseMessageReceiver service = Robolectric.setupService(FirebaseMessageReceiver.class);

        Bundle message = new Bundle();
        // google.message_id gives the RemoteMessage an id; the title and body set here are what
        // the custom layout must show.
        message.putString("google.message_id", "m1");
        message.putString("gcm.n.e", "1");
        message.putString("gcm.n.title", "Friday reminder");
        message.putString("gcm.n.body", "Read the daily prayer");
        message.putString("open_cat", "1010");
        service.onMessageReceived(new RemoteMessage(message));

        assertEquals(1, notifications.size());
        Notification shown = notifications.getAllNotifications().get(0);
        // contentView is a RemoteViews, so it is inflated into a throwaway parent in order to read
        // its text views by id.
        View content = shown.contentView.apply(app, new FrameLayout(app));
        assertEquals("Friday reminder", ((TextView) content.findViewById(R.id.title)).getText().toString());
        assertEquals("Read the daily prayer", ((TextView) content.findViewById(R.id.message)).getText().toString());
        assertEquals("notification_channel", shown.getChannelId());
        // The saved intent is the one the PendingIntent wraps, so this checks what a tap on the
        // notification would start.
        Intent open = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("1010", open.getStringExtra("notification_open_cat_sub_cat_url"));
        // Android 12+ refuses FLAG_MUTABLE together with FLAG_IMMUTABLE (Robolectric does not).
        int flags = shadowOf(shown.contentIntent).getFlags();
        // Masking with both flags and expecting only FLAG_IMMUTABLE fails if FLAG_IMMUTABLE is
        // missing or if both flags are set.
        assertEquals(PendingIntent.FLAG_IMMUTABLE, flags & (PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_MUTABLE));
    }

    /** A second message replaces the first notification, and tapping it opens the second category. */
    @Test
    public void secondMessageOpensItsOwnCategory() {
        Context app = RuntimeEnvironment.getApplication();
        FirebaseMessageReceiver service = Robolectric.setupService(FirebaseMessageReceiver.class);
        // The first open_cat is a path-style value and the second a bare code; both messages go
        // through the same service instance.
        for (String openCat : new String[]{"app/subcat/11", "14"}) {
            Bundle message = new Bundle();
            message.putString("google.message_id", "m" + openCat);
            message.putString("gcm.n.e", "1");
            message.putString("gcm.n.title", "Title " + openCat);
            message.putString("gcm.n.body", "Body " + openCat);
            message.putString("open_cat", openCat);
            service.onMessageReceived(new RemoteMessage(message));
        }

        ShadowNotificationManager notifications =
                shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        // One notification remains, and its tap must carry 14, the second message's value, not the
        // first message's.
        assertEquals(1, notifications.size());
        Intent open = shadowOf(notifications.getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals("14", open.getStringExtra("notification_open_cat_sub_cat_url"));
    }

    /** A data-only message shows nothing. */
    @Test
    public void dataOnlyMessagePostsNoNotification() {
        Context app = RuntimeEnvironment.getApplication();
        FirebaseMessageReceiver service = Robolectric.setupService(FirebaseMessageReceiver.class);

        // There are no gcm.n.* keys, so the RemoteMessage carries only data and no notification
        // part.
        Bundle message = new Bundle();
        message.putString("google.message_id", "m2");
        message.putString("open_cat", "1010");
        service.onMessageReceived(new RemoteMessage(message));

        assertEquals(0, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
    }
}
