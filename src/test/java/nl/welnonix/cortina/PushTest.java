/*
 * Feeds GCM broadcasts through the app's receiver and intent service and reads back the
 * notification each posts: a plain message, a deleted-messages and a send-error type, then taps
 * the first one, which must start MainActivity.
 */
package nl.welnonix.cortina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PushTest extends AppTestBase {
    @Test
    public void pushMessagesBecomeNotificationsThatOpenTheApp() throws Exception {
        Notification received = push(null, "Stock arrived");
        assertEquals("Received: Stock arrived", received.extras.getString(Notification.EXTRA_TEXT));
        assertTrue(push("deleted_messages", "x").extras.getString(Notification.EXTRA_TEXT).startsWith("Deleted messages on server: "));
        assertTrue(push("send_error", "x").extras.getString(Notification.EXTRA_TEXT).startsWith("Send error: "));

        received.contentIntent.send();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** Sends GCM's broadcast as Play services would and runs the service that the receiver starts. */
    private Notification push(String type, String message) {
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", message);
        // Without a message_type extra, getMessageType reports a plain message.
        if (type != null) {
            intent.putExtra("message_type", type);
        }
        app.sendBroadcast(intent);
        // Idling delivers the broadcast; Robolectric only records the service the receiver starts,
        // so it is built and run by hand.
        shadowOf(Looper.getMainLooper()).idle();
        Robolectric.buildIntentService(CortinaIntentService.class, shadowOf(app).getNextStartedService()).create().handleIntent();
        // Each call reads notification 1 afresh, so each push is checked before the next one.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
    }
}
