/*
 * Turns each incoming push message that has a notification part into a local alert. It plays the
 * default notification sound, vibrates once, then posts a maximum-priority notification whose
 * title and body come from the message and whose tap opens MainActivity. Messages without a
 * notification part are dropped before any sound or vibration.
 */
package com.bridetix.infoddfarms.FCMServer;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.RemoteMessage;
import com.bridetix.infoddfarms.MainActivity;
import com.bridetix.infoddfarms.R;

public class FirebaseMessagingService extends com.google.firebase.messaging.FirebaseMessagingService {

    NotificationManager mNotificationManager;

    @Override
    public void onMessageReceived(@NonNull RemoteMessage message) {
        super.onMessageReceived(message);
        if (message.getNotification() == null) {
            return;
        }

        Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), notificationSound);
        r.play();
        // For API 28 and above
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // setLooping exists only from API 28, hence the version check. It is called after
            // play, so the sound that has already started is not looped.
            r.setLooping(false);
        }

        Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

        // The pattern values are milliseconds, alternating off and on: wait 100, vibrate 300,
        // pause 300, vibrate 300. The repeat index of -1 plays the pattern once.
        long[] mVibratePattern = new long[]{100, 300, 300, 300};
        v.vibrate(mVibratePattern, -1);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "CHANNEL_ID");
        notificationBuilder.setSmallIcon(R.drawable.app_logo);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 1, new Intent(this, MainActivity.class), PendingIntent.FLAG_IMMUTABLE);

        notificationBuilder.setContentTitle(message.getNotification().getTitle());
        notificationBuilder.setContentText(message.getNotification().getBody());
        notificationBuilder.setContentIntent(pendingIntent);

        notificationBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(message.getNotification().getBody()));

        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setPriority(NotificationCompat.PRIORITY_MAX);

        mNotificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);


        // Since android Oreo notification channel is needed.
        NotificationChannel channel = new NotificationChannel("Your_channel_id", "Channel human readable title", NotificationManager.IMPORTANCE_HIGH);
        mNotificationManager.createNotificationChannel(channel);
        // This id replaces the "CHANNEL_ID" passed to the builder, so the notification goes to the
        // channel just created. Creating a channel whose id already exists leaves its settings
        // unchanged.
        notificationBuilder.setChannelId("Your_channel_id");

        // Because the id is fixed at 101, each new message replaces the notification still showing
        // from the previous one.
        mNotificationManager.notify(101, notificationBuilder.build());

    }
}
