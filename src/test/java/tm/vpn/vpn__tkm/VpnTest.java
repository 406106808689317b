/*
 * Runs the whole connect path against a listening socket on the local machine: the tap on connect,
 * LaunchVPN, and the OpenVPNService stub's TCP tunnel, whose reports drive the button and the
 * speed meter. setUp gives the activity's binding the same service instance the test holds, so
 * both the binding and onStartCommand reach one object. stateListener records every state name it
 * is handed. connect() performs by hand each step Android would take between the tap and the
 * tunnel, then waits for the connected label.
 */
package tm.vpn.vpn__tkm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dd.processbutton.iml.ActionProcessButton;

import java.io.FileWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import de.blinkt.openvpn.LaunchVPN;
import de.blinkt.openvpn.core.OpenVPNService;
import de.blinkt.openvpn.core.d;
import de.blinkt.openvpn.core.f;
import de.blinkt.openvpn.core.v;
import tm.vpn.vpn__tkm.appCore.MainActivity;

// The server is this machine: 127.0.0.1:443, typed into the address field or written to servers.txt.
@RunWith(RobolectricTestRunner.class)
public class VpnTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A copy-on-write list, because states may be added from the service's tunnel thread while the
     * test thread polls contains.
     */
    private final List<String> states = new CopyOnWriteArrayList<>();
    private final v.d stateListener = new v.d() {
        public void a(String state, String msg, int msgid, d level) {
            states.add(state);
        }

        public void a(String uuid) {
        }
    };
    private ServerSocket server;
    private OpenVPNService service;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private ActionProcessButton button;

    @Before
    public void setUp() throws Exception {
        // Binds port 443 on loopback, which fails if the port is taken or on systems that reserve
        // ports below 1024. The five-second timeout makes accept() fail the test instead of
        // hanging when no tunnel dials in.
        server = new ServerSocket(443, 1, InetAddress.getByName("127.0.0.1"));
        server.setSoTimeout(5000);
        service = Robolectric.buildService(OpenVPNService.class).create().get();
        // bindService for OpenVPNService now returns this service's binder. The stub hands out its
        // binder only for the START_SERVICE action.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, OpenVPNService.class),
                service.onBind(new Intent(OpenVPNService.START_SERVICE)));
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        button = activity.findViewById(R.id.buttonConnect);
        // connect() relies on this: getNextStartedService must return the start that LaunchVPN
        // makes, not the binding.
        shadowOf(app).clearStartedServices(); // Robolectric counts the binding as a start
        v.a(stateListener);
    }

    @After
    public void tearDown() throws Exception {
        v.b(stateListener);
        controller.pause().stop().destroy();
        ((f) service.onBind(new Intent(OpenVPNService.START_SERVICE))).b(false); // ends this test's tunnel thread
        server.close();
    }

    private void waitFor(BooleanSupplier done) throws Exception {
        // Polls up to 200 times at 50 ms, about ten seconds. Each round idles the main looper so
        // updates posted from the tunnel thread reach the views. The final assert fails the test
        // if the condition never held.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    // a tap on connect, then what Android does: open LaunchVPN, which starts the service
    private Socket connect(String typed) throws Exception {
        // With null the checkbox is left alone. Any other value, even an empty one, ticks the box
        // and types that value. Because each click toggles, a second typed call in one test would
        // untick it.
        if (typed != null) {
            activity.findViewById(R.id.checkBox).performClick();
            ((EditText) activity.findViewById(R.id.editText)).setText(typed);
        }
        button.performClick();
        // Robolectric only records started activities and services. So LaunchVPN is built from the
        // recorded intent, and its recorded service start is handed to the held service on the
        // next line.
        Robolectric.buildActivity(LaunchVPN.class, shadowOf(activity).getNextStartedActivity()).create();
        service.onStartCommand(shadowOf(app).getNextStartedService(), 0, 1);
        // When the test has closed the server, there is nothing to accept. The tunnel's connect is
        // refused, and the caller waits for NOPROCESS instead.
        if (server.isClosed())
            return null;
        Socket client = server.accept();
        client.setSoTimeout(5000);
        // Returns only once the button shows the connected label.
        waitFor(() -> "Подключено".contentEquals(button.getText()));
        return client;
    }

    @Test
    public void connectsToTheTypedAddress() throws Exception {
        connect("127.0.0.1");
        // Progress 100 is the process button's finished state.
        assertEquals(100, button.getProgress());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.speedMeterLayout).getVisibility());
    }

    @Test
    public void connectsToTheServersFileWithoutATypedAddress() throws Exception {
        // Replaces the servers file with one loopback entry, in the same space-ended format the
        // app writes.
        try (FileWriter writer = new FileWriter(ScreensTest.servers())) {
            writer.write("127.0.0.1 ");
        }
        // Two routes to the file are tried: here with the box unticked, and later with the box
        // ticked and the field empty.
        connect(null);
        button.performClick();
        // Waits for the first tunnel to end before the second connect, so the accept() there
        // serves the new tunnel.
        waitFor(() -> states.contains("NOPROCESS"));
        connect(""); // the box ticked, the field left empty
    }

    @Test
    public void speedMeterShowsBytesPerSecond() throws Exception {
        // The stub counts the 4096 bytes and reports every 2000 ms. 4096 bytes over 2 s is 2048
        // B/s, which OpenVPNService.a gives as 2048 / 1024 = 2.0 kB/s.
        connect("127.0.0.1").getOutputStream().write(new byte[4096]);
        TextView down = activity.findViewById(R.id.textDownload);
        waitFor(() -> "\u2193: 2.0 kB/s".contentEquals(down.getText()));
        // The stub never reports written bytes, so upload is 0, shown with the plain B unit and no
        // decimals.
        assertEquals("\u2191: 0 B/s", ((TextView) activity.findViewById(R.id.textUpload)).getText().toString());
    }

    @Test
    public void secondTapDisconnects() throws Exception {
        Socket client = connect("127.0.0.1");
        button.performClick();
        // read() returning -1 means the tunnel's end closed the connection, so the tap
        // disconnected.
        assertEquals(-1, client.getInputStream().read());
        assertEquals("Подключить", button.getText().toString());
    }

    @Test
    public void disconnectsAfterFortyMinutesAndTheNextTapConnects() throws Exception {
        Socket client = connect("127.0.0.1");
        // Advances the main looper's clock forty minutes, running any delayed work the app posted
        // at connect.
        ShadowLooper.idleMainLooper(40, TimeUnit.MINUTES);
        assertEquals(-1, client.getInputStream().read());
        assertEquals("Подключить", button.getText().toString());
        button.performClick();
        // The next tap must start LaunchVPN again, so the timeout has reset the app to its
        // unconnected state.
        assertEquals(new ComponentName(activity, LaunchVPN.class), shadowOf(activity).getNextStartedActivity().getComponent());
    }

    @Test
    public void aReconnectGetsAFullFortyMinutes() throws Exception {
        connect("127.0.0.1");
        button.performClick();
        waitFor(() -> states.contains("NOPROCESS"));
        // The clock reaches 20 minutes before the reconnect and 50 after the next idle. That is
        // past forty for the first session, but only 30 into the second, so the first session's
        // timer must not end the new tunnel.
        ShadowLooper.idleMainLooper(20, TimeUnit.MINUTES);
        connect(null);
        ShadowLooper.idleMainLooper(30, TimeUnit.MINUTES); // the first session's timer is due now
        assertEquals("Подключено", button.getText().toString());
    }

    @Test
    public void aTunnelThatDropsResetsTheButtonAndTheNextTapConnects() throws Exception {
        // Closing the accepted socket makes the stub tunnel's read return -1, so it ends and
        // reports NOPROCESS.
        connect("127.0.0.1").close();
        waitFor(() -> "Подключить".contentEquals(button.getText()));
        button.performClick();
        assertEquals(new ComponentName(activity, LaunchVPN.class), shadowOf(activity).getNextStartedActivity().getComponent());
    }

    @Test
    public void authFailedShowsAToastAndResetsTheButton() {
        button.performClick();
        // No tunnel exists here: the test injects AUTH_FAILED itself after the tap, and the idle
        // lets the app's posted handling run.
        v.updateState("AUTH_FAILED", d.LEVEL_NOTCONNECTED, null);
        ShadowLooper.idleMainLooper();
        assertEquals("Wrong Username or Password!", ShadowToast.getTextOfLatestToast());
        // Progress 0 is the button's idle state.
        assertEquals(0, button.getProgress());
        assertEquals("Подключить", button.getText().toString());
    }

    @Test
    public void nobodyListeningLeavesTheMeterHidden() throws Exception {
        // With nothing listening, the stub's connect to the local port is refused, so the tunnel
        // ends without ever reporting CONNECTED.
        server.close();
        connect("127.0.0.1");
        waitFor(() -> states.contains("NOPROCESS"));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.speedMeterLayout).getVisibility());
        // The button keeps 1, the value it holds after the tap, since the failed attempt never
        // moves it.
        assertEquals(1, button.getProgress());
    }
}
