/*
 * Turns each incoming Firebase message into a local notification. The notification body becomes
 * the text under a fixed title, and tapping it opens MainActivity. On Android O and newer a
 * channel with vibration is looked up and created only if missing; older versions use a high
 * priority instead. The notification manager is fetched on first use and cached, and every post
 * uses id 0, so a new message replaces the one shown before.
 */
package melritix.bipu;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class FireMsgService extends FirebaseMessagingService {

    private NotificationManager notificationManager;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        showNotification(remoteMessage.getNotification().getBody(), this);
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
    }

    public void showNotification(String message, Context context) {
        NotificationCompat.Builder builder;

        // Cached so later messages reuse the manager fetched for the first one.
        if (notificationManager == null) {
            notificationManager = (NotificationManager)
                    context.getSystemService(Context.NOTIFICATION_SERVICE);
        }

        // Notification channels exist only from API 26; on older versions NotificationCompat
        // ignores the channel id given to the builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String CHANNEL_ID = "BIP U";
            NotificationChannel notificationChannel =
                    notificationManager.getNotificationChannel(CHANNEL_ID);
            // Created only when missing because the system keeps a channel's importance and
            // vibration once it exists, so changing them here would not affect a device that
            // already has it.
            if (notificationChannel == null) {
                int importance = NotificationManager.IMPORTANCE_DEFAULT; //Set the importance level
                notificationChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_ID, importance);
                notificationChannel.enableVibration(true);
                // Values alternate off and on durations in milliseconds, starting with a 100 ms
                // wait before the first vibration.
                notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
                notificationManager.createNotificationChannel(notificationChannel);
            }

            builder = new NotificationCompat.Builder(context, CHANNEL_ID);

            Intent intent = new Intent(context, MainActivity.class);
            // Together these bring an existing MainActivity to the front and deliver the intent to
            // it instead of stacking a new copy.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);

            // The later setContentTitle call wins, so the title is always the fixed app string and
            // the message appears as the text and the expanded big text.
            builder.setContentTitle(message)
                    .setSmallIcon(android.R.drawable.ic_popup_reminder)
                    .setContentText(message)
                    .setContentTitle("Amazfit BIP U WatchFaces")
                    .setColor(Color.WHITE)
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(message));

        } else {

            String CHANNEL_ID = "BIP U";
            builder = new NotificationCompat.Builder(context, CHANNEL_ID);

            Intent intent = new Intent(context, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);

            // Same content as above; the added priority takes the place of channel importance on
            // devices before O.
            builder.setContentTitle(message)
                    .setSmallIcon(android.R.drawable.ic_popup_reminder)
                    .setContentText(message)
                    .setContentTitle("Amazfit BIP U WatchFaces")
                    .setColor(Color.WHITE)
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                    .setPriority(NotificationCompat.PRIORITY_HIGH);
        }

        Notification notification = builder.build();

        // A fixed id means each new notification replaces the previous one instead of adding
        // another.
        notificationManager.notify(0, notification);


    }
}
