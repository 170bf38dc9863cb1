/*
 * Turns an alarm broadcast into the app's reminder notification: it makes sure the channel exists
 * on Android 8.0 and later, then posts a notification with the app name and reminder text that
 * opens MainActivity when tapped.
 */
package com.dordeto.growupfollowers;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

public class Receiver extends BroadcastReceiver {

    /**
     * The same id names the channel and the builder's target; below Android 8.0 the builder
     * ignores it.
     */
    private static final String CHANNEL_ID = "reminder";

    //The alarm that createNoti sets posts the reminder notification
    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager notiManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26; creating one that already exists with the same values
        // changes nothing, so this runs on every broadcast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notiManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        //Tapping the notification opens the app
        PendingIntent openApp = PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class), 0);
        NotificationCompat.Builder noti = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.instafollow)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(R.string.notiText))
                .setContentIntent(openApp)
                .setAutoCancel(true);
        // The fixed id 1 makes each reminder replace the previous one instead of adding a second
        // notification.
        notiManager.notify(1, noti.build());
    }
}
