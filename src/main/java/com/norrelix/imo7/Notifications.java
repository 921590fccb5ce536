package com.norrelix.imo7;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import java.io.InputStream;
import java.net.URL;

/**
 * Posts the app's notifications, and is itself the receiver of the daily alarm that
 * scheduleNotification sets: each delivery posts the daily quiz reminder.
 */
public class Notifications extends BroadcastReceiver {
    private static String LOG_TAG = "Notifications";
    public static String CHANNEL_ID = "imo7_messages";
    public static String DAILY_CODE = "daily_quiz";

    @Override
    public void onReceive(Context context, Intent intent) {
        postNotificationOnTitleBar(DAILY_CODE, "Daily quiz", null, null,
                "Today's question is waiting for you", context);
    }

    public static void scheduleNotification(Context context) {
        Intent intent = new Intent(context, Notifications.class);
        PendingIntent pending = PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP,
                System.currentTimeMillis() + AlarmManager.INTERVAL_DAY, AlarmManager.INTERVAL_DAY, pending);
    }

    /**
     * code is the notification's tag, so a later one with the same code replaces it. A tap opens
     * link when it is given, else the app. image is a picture's URL; code, link and image may be null.
     */
    public static void postNotificationOnTitleBar(String code, String title, String link, String image,
                                                  String body, Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }

        Intent tap = (link != null) ? new Intent(Intent.ACTION_VIEW, Uri.parse(link))
                                    : new Intent(context, MainActivity.class);
        tap.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        builder.setSmallIcon(R.drawable.logo_par_small)
                .setContentTitle(title)
                .setContentText(body)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, 0, tap,
                        PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));

        Bitmap picture = loadPicture(image);
        if (picture != null) {
            builder.setStyle(new Notification.BigPictureStyle().bigPicture(picture));
        }
        manager.notify(code, 1, builder.build());
    }

    // null when there is no image or it can't be loaded: the notification then goes without it
    private static Bitmap loadPicture(String image) {
        if (image == null) return null;
        try (InputStream in = new URL(image).openStream()) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            Log.w(LOG_TAG, "Image not loaded: " + image, e);
            return null;
        }
    }
}
