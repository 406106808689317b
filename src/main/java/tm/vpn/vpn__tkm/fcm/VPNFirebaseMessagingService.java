/*
 * Turns each incoming Firebase message into a system notification that opens MainActivity when
 * tapped. onMessageReceived extracts the title and body, falling back to empty strings.
 * showNotification then builds the notification and posts it under an id from
 * randomNotificationId.
 */
package tm.vpn.vpn__tkm.fcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Random;

import tm.vpn.vpn__tkm.R;
import tm.vpn.vpn__tkm.appCore.MainActivity;

public class VPNFirebaseMessagingService extends FirebaseMessagingService {

    private void showNotification(String title, String messageBody) {
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT lets this pending intent fire once. CLEAR_TOP clears activities above an
        // existing MainActivity instead of stacking another.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* request code */, intent, PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // setAutoCancel(false) keeps the notification shown after it is tapped.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_vpn)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                .setContentTitle(title)
                .setContentText(messageBody)
                .setAutoCancel(false)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.notify(randomNotificationId(), builder.build());
    }

    /**
     * Returns MIN plus nextInt(900000), giving 100 to 900099. Differing ids keep notifications
     * from replacing each other, though two can still collide.
     */
    private static int randomNotificationId() {
        final int MIN = 100;
        final int MAX = 900100;

        Random randomNumber = new Random();
        return MIN + randomNumber.nextInt(MAX - MIN);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        String title = "";
        String message = "";
        // A message without a notification part still produces a notification, with an empty title
        // and text.
        if (remoteMessage.getNotification() != null) {
            title = remoteMessage.getNotification().getTitle() != null ? remoteMessage.getNotification().getTitle() : "";
            message =remoteMessage.getNotification().getBody()!=null ? remoteMessage.getNotification().getBody(): "" ;
        }
        Log.e("notification", "recieved");
        showNotification(title,message);
    }
}
