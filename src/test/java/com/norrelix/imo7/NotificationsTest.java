/*
 * Checks under Robolectric how reminders and push messages become posted notifications. The daily
 * path is a boot broadcast, then a repeating alarm whose saved intent is delivered by hand to the
 * Notifications receiver. The push path sends RemoteMessage objects straight to
 * FBaseMessagingService.onMessageReceived. Each check then reads the shadow NotificationManager,
 * which records every posted notification by tag and id.
 */
package com.norrelix.imo7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
    /**
     * JUnit builds a new test instance for each test, so these fields are fetched again each time.
     */
    Application app = RuntimeEnvironment.getApplication();
    NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    // boot sets the daily alarm, and its delivery to Notifications posts the reminder
    @Test
    public void bootSetsDailyAlarmThatPostsReminder() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Runs the queued main-looper work, so the boot broadcast reaches its receivers before the
        // alarm is read.
        shadowOf(Looper.getMainLooper()).idle();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        // The alarm's PendingIntent keeps the intent it wraps, which tells which component the
        // alarm targets.
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(Notifications.class.getName(), fired.getComponent().getClassName());

        // The shadow alarm manager only records alarms and never fires them, so the test delivers
        // the saved intent to the receiver itself.
        new Notifications().onReceive(app, fired);
        // The reminder is posted under tag DAILY_CODE with id 1.
        Notification reminder = shadowOf(manager).getNotification(Notifications.DAILY_CODE, 1);
        assertEquals("Daily quiz", reminder.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(R.drawable.logo_par_small, reminder.getSmallIcon().getResId());
    }

    /**
     * Builds a message whose gcm.n. keys fill its notification part, while "code" and the optional
     * "web" go to its data map.
     */
    void receive(FBaseMessagingService service, String title, String web) {
        Bundle data = new Bundle();
        data.putString("gcm.n.e", "1");
        data.putString("gcm.n.title", title);
        data.putString("gcm.n.body", title + " body");
        data.putString("code", "news");
        // Leaving out "web" is what makes the tap open MainActivity instead of a link.
        if (web != null) data.putString("web", web);
        service.onMessageReceived(new RemoteMessage(data));
    }

    // a push message posts its title and body; its link opens on tap, else the app; the same code replaces it;
    // a data-only message is posted too
    @Test
    public void pushMessagePostsAndReplacesByCode() {
        // create() runs the service's onCreate before any message arrives.
        FBaseMessagingService service = Robolectric.buildService(FBaseMessagingService.class).create().get();
        receive(service, "First", "https://example.org/news");
        Notification first = shadowOf(manager).getNotification("news", 1);
        assertEquals("First", first.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("First body", first.extras.getString(Notification.EXTRA_TEXT));
        Intent tap = shadowOf(first.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, tap.getAction());
        assertEquals("https://example.org/news", tap.getDataString());

        receive(service, "Second", null);
        // The count stays at 1 because the second message reuses tag "news" with id 1 and so
        // replaces the first.
        assertEquals(1, shadowOf(manager).size());
        Notification second = shadowOf(manager).getNotification("news", 1);
        assertEquals("Second", second.extras.getString(Notification.EXTRA_TITLE));
        Intent open = shadowOf(second.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertNull(open.getData());

        Bundle dataOnly = new Bundle();
        dataOnly.putString("code", "offer");
        service.onMessageReceived(new RemoteMessage(dataOnly));
        // The data-only message has code "offer", so it takes a new tag and the count rises to 2.
        assertEquals(2, shadowOf(manager).size());
    }
}
