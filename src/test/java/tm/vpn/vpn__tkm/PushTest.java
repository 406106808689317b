/*
 * Plays the push server against the app's Firebase services and its push broadcast receiver. The
 * messaging stub turns a started intent's extras into a RemoteMessage, so each test builds the
 * intent Firebase would send and starts the service itself. The server-list test instead
 * broadcasts and drains the main looper so the receiver runs. Results are read back from the
 * notification manager, from the servers file through ScreensTest's helpers, and from the log.
 */
package tm.vpn.vpn__tkm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import tm.vpn.vpn__tkm.appCore.MainActivity;
import tm.vpn.vpn__tkm.appCore.ServersFileWriter;
import tm.vpn.vpn__tkm.fcm.VPNFirebaseInstanceIDService;
import tm.vpn.vpn__tkm.fcm.VPNFirebaseMessagingService;

// The push server's part: it starts the services and sends the broadcast as Firebase would.
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Test
    public void messagesPostNotificationsThatOpenMainActivity() {
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("gcm.notification.title", "Новости").putExtra("gcm.notification.body", "Новые серверы");
        Robolectric.buildService(VPNFirebaseMessagingService.class, message).create().startCommand(0, 1);
        // This message has only a data extra and no title or body, so the stub's getNotification
        // gives null for it. The test still expects it to post a notification.
        Robolectric.buildService(VPNFirebaseMessagingService.class,
                new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("server1", "x")).create().startCommand(0, 2);

        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        // One notification per message, the data-only one included.
        assertEquals(2, posted.size());
        String texts = "";
        for (Notification n : posted) {
            // Each notification adds title|text; to the string. If the data-only notification had
            // a null title or text, it would print as null|null; and fail the check for |; below,
            // so both must be empty.
            texts += shadowOf(n).getContentTitle() + "|" + shadowOf(n).getContentText() + ";";
            // getSavedIntent is the intent the PendingIntent was built from, so tapping any posted
            // notification must open MainActivity.
            Intent open = shadowOf(n.contentIntent).getSavedIntent();
            assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        }
        assertTrue(texts, texts.contains("Новости|Новые серверы;") && texts.contains("|;"));
    }

    @Test
    public void serverListBroadcastReplacesServersFileOthersLeaveIt() throws Exception {
        // Writes the default list first, so the first assertion can show that a broadcast without
        // server extras leaves the file as it was.
        ServersFileWriter.createServersFile();
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE");
        // A copy is sent, so the message extra never lands on push, which is reused below with
        // only server extras.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(push).putExtra("message", "hello"));
        ShadowLooper.idleMainLooper();
        assertEquals("203.0.113.1 203.0.113.2 203.0.113.3 ", ScreensTest.read(ScreensTest.servers()));

        RuntimeEnvironment.getApplication().sendBroadcast(
                push.putExtra("server1", "127.0.0.1").putExtra("server2", "127.0.0.2").putExtra("server3", "127.0.0.3"));
        ShadowLooper.idleMainLooper();
        assertEquals("127.0.0.1 127.0.0.2 127.0.0.3 ", ScreensTest.read(ScreensTest.servers()));
    }

    @Test
    public void tokenRefreshLogsTheToken() {
        Robolectric.buildService(VPNFirebaseInstanceIDService.class,
                new Intent("com.google.firebase.INSTANCE_ID_EVENT")).create().startCommand(0, 1);
        // Takes the first log entry under the service's tag, which must be at ERROR level.
        ShadowLog.LogItem item = ShadowLog.getLogsForTag("MyFirebaseIIDService").get(0);
        assertEquals(Log.ERROR, item.type);
        // The stub keeps one instance per process with a token made on first use, so this returns
        // the same token the service logged.
        assertEquals("Refreshed token: " + FirebaseInstanceId.getInstance().getToken(), item.msg);
    }
}
