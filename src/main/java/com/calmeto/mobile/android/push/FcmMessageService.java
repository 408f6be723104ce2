/*
 * Turns each incoming Firebase message that has a data payload into a system notification that
 * opens MainActivity. The payload's code and data values ride along as intent extras, together
 * with a pushReceive flag set to true.
 */
package com.calmeto.mobile.android.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.calmeto.mobile.android.R;
import com.calmeto.mobile.android.activity.MainActivity;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class FcmMessageService extends FirebaseMessagingService {

    private static String title = "";
    private static String body = "";
    private static Bundle pushData;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Messages whose data map is empty are dropped without a notification.
        if (remoteMessage.getData().size() > 0) {
            sendNotification(remoteMessage);
        }
    }

    private static int notiId = 0;

    private void sendNotification(RemoteMessage remoteMessage) {
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(FcmPreferences.PUSH_CODE, remoteMessage.getData().get(FcmPreferences.PUSH_CODE));
        intent.putExtra(FcmPreferences.PUSH_DATA, remoteMessage.getData().get(FcmPreferences.PUSH_DATA));
        intent.putExtra(FcmPreferences.PUSH_RECEIVE, true);

        // notiId is incremented before use and serves as both request code and notification id.
        // Because extras don't make pending intents distinct, a fresh request code keeps each
        // notification's extras apart instead of reusing an earlier one. FLAG_ONE_SHOT lets each
        // pending intent be sent once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, ++notiId, intent, PendingIntent.FLAG_ONE_SHOT);

        String channelId = getString(R.string.default_notification_channel_id);
        String channelName = getString(R.string.default_notification_channel_name);
        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(remoteMessage.getData().get(FcmPreferences.PUSH_TITLE))
                .setContentText(remoteMessage.getData().get("content"))
                .setAutoCancel(true)
                .setChannelId(channelId)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Channels exist only from Android 8.0, and creating one that already exists doesn't add a
        // second.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT));
        }

        notificationManager.notify(notiId, notificationBuilder.build());
    }
}
