/*
 * Reschedules the app's notification through Notifications.scheduleNotification whenever this
 * receiver gets a broadcast. A RuntimeException from scheduling is caught and logged so that it
 * does not escape onReceive.
 */
package com.norrelix.imo7;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class BootReceiver extends BroadcastReceiver {
    private static String LOG_TAG = "BootReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        // When the boot is completed, schedule the notification
        try {
            Notifications.scheduleNotification(context);
        } catch (RuntimeException rE) {
            Log.w(LOG_TAG,"Boot receiver - Probably too big notification, failed");
        }
    }
}
