/*
 * Checks the notification FireMsgService posts for each message: the body as both normal and
 * expanded text, a fixed title, the BIP U channel with its vibration pattern, and a tap intent
 * back to MainActivity. A second message replaces the first under the same id instead of adding
 * one, and the channel is not duplicated.
 */
package melritix.bipu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class FireMsgServiceTest {

    /**
     * Builds the RemoteMessage straight from a bundle whose keys carry body as the notification
     * text.
     */
    private static RemoteMessage message(String body) {
        Bundle data = new Bundle();
        data.putString("gcm.n.e", "1");
        data.putString("gcm.n.body", body);
        return new RemoteMessage(data);
    }

    @Test
    public void eachMessageReplacesTheNotification() {
        FireMsgService service = Robolectric.buildService(FireMsgService.class).create().get();
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        ShadowNotificationManager notifications = shadowOf(manager);

        service.onMessageReceived(message("A"));
        // getNotification(0) looks up the notification posted with id 0 and no tag.
        Notification first = notifications.getNotification(0);
        assertEquals("A", first.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("A", first.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        String title = first.extras.getCharSequence(Notification.EXTRA_TITLE).toString();
        assertNotEquals("A", title);
        assertEquals("BIP U", first.getChannelId());
        // Android reads the pattern as alternating off and on times in milliseconds, starting with
        // a wait: 100 ms off, 200 ms on, 300 ms off and so on, 2800 ms in all.
        assertArrayEquals(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400},
                manager.getNotificationChannel("BIP U").getVibrationPattern());
        Intent tap = shadowOf(first.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        // Compared with equals, so any further flag on the tap intent fails the check.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, tap.getFlags());

        service.onMessageReceived(message("B"));
        // Still one notification: the second post reused the id and replaced the first.
        assertEquals(1, notifications.size());
        Notification second = notifications.getNotification(0);
        assertEquals("B", second.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(title, second.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(1, manager.getNotificationChannels().size());
    }
}
