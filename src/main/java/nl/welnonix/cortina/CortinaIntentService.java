/*
 * Handles push messages off the main thread: a wakeful receiver hands each Cloud Messaging intent
 * to onHandleIntent, which sorts it by message type and posts a notification for send errors,
 * server-side deletions and ordinary messages. Intents without extras post nothing. Every path
 * ends by releasing the wake lock through CortinaReceiver.
 */
package nl.welnonix.cortina;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

public class CortinaIntentService extends IntentService {
    /**
     * Every notification uses this one ID, so a new notification replaces the previous one instead
     * of stacking.
     */
    public static final int NOTIFICATION_ID = 1;
    private NotificationManager mNotificationManager;
    NotificationCompat.Builder builder;

    public CortinaIntentService() {
        super("CortinaIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        // The message type tells a normal message apart from the send-error and deleted-messages
        // notices checked below.
        String messageType = gcm.getMessageType(intent);

        if (!extras.isEmpty()) {

            if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
                sendNotification("Send error: " + extras.toString());
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
                sendNotification("Deleted messages on server: " +
                        extras.toString());

            } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
                // Post notification of received message.
                sendNotification("Received: " + extras.getString("message"));
                Log.i("PIETER", "Received: " + extras.toString());
            }
        }
        // Release the wake lock provided by the WakefulBroadcastReceiver.
        CortinaReceiver.completeWakefulIntent(intent);
    }
    // Post a notification showing the given message.
    private void sendNotification(String msg) {
        mNotificationManager = (NotificationManager)
                this.getSystemService(Context.NOTIFICATION_SERVICE);

        // Tapping the notification opens MainActivity; request code and flags are both zero.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                new Intent(this, MainActivity.class), 0);


        // The vibrate pattern alternates wait and buzz times in milliseconds: wait 1 s, buzz 1 s,
        // wait 1 s, buzz 1 s, wait 1 s. BigTextStyle shows the whole message when expanded, and
        // setContentText gives the collapsed line.
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this)
                        .setSmallIcon(R.drawable.logo4848)
                        .setContentTitle("Webwinkel")
                        .setVibrate(new long[]{ 1000, 1000, 1000, 1000, 1000 })
                        .setStyle(new NotificationCompat.BigTextStyle()
                                .bigText(msg))
                        .setContentText(msg);

        mBuilder.setContentIntent(contentIntent);
        mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
    }
}
