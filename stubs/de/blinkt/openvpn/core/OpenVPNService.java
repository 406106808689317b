// Stand-in for the OpenVPN core's service. The real tunnel is native code and a network device;
// here the tunnel is a TCP connection to the profile's server, whose traffic is counted.
package de.blinkt.openvpn.core;

import android.app.Service;
import android.content.Intent;
import android.content.res.Resources;
import android.os.IBinder;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.Locale;

import de.blinkt.openvpn.LaunchVPN;

/**
 * Extends plain Service, not VpnService as the OpenVPN core's service does, so no VPN interface is
 * involved here.
 */
public class OpenVPNService extends Service {
    public static final String START_SERVICE = "de.blinkt.openvpn.START_SERVICE";
    private static final int REPORT_MILLIS = 2000;
    private volatile Socket socket;

    private final f.a binder = new f.a() {
        @Override
        public boolean b(boolean replaceConnection) {
            close();
            return true;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        // Any other action gets null here, where the core's service passes it on to
        // VpnService.onBind.
        return START_SERVICE.equals(intent.getAction()) ? binder : null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final de.blinkt.openvpn.a profile = r.get(intent.getStringExtra(LaunchVPN.EXTRA_KEY));
        if (profile != null) {
            close();
            final Socket tunnel = new Socket();
            socket = tunnel;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    connect(tunnel, profile);
                }
            }).start();
        }
        return START_NOT_STICKY;
    }

    private void connect(Socket tunnel, de.blinkt.openvpn.a profile) {
        try (tunnel) {
            tunnel.connect(new InetSocketAddress(profile.host, profile.port), 5000);
            tunnel.setSoTimeout(REPORT_MILLIS);
            v.updateState("CONNECTED", d.LEVEL_CONNECTED, profile.b().toString());
            InputStream in = tunnel.getInputStream();
            byte[] buffer = new byte[4096];
            long read = 0, lastRead = 0, next = System.currentTimeMillis() + REPORT_MILLIS;
            while (true) {
                try {
                    int n = in.read(buffer);
                    if (n < 0)
                        break;
                    read += n;
                } catch (SocketTimeoutException e) {
                    // no traffic: still report below
                }
                if (System.currentTimeMillis() >= next) {
                    // nothing is sent through this tunnel, so the written count stays 0
                    v.updateByteCount(read, 0, read - lastRead, 0);
                    lastRead = read;
                    next += REPORT_MILLIS;
                }
            }
        } catch (IOException e) {
            // refused, timed out or closed
        }
        v.updateState("NOPROCESS", d.LEVEL_NOTCONNECTED, null);
    }

    private void close() {
        try {
            if (socket != null)
                socket.close();
        } catch (IOException e) {
        }
    }

    // a byte count made readable, per second when speed is set
    public static String a(long bytes, boolean speed, Resources res) {
        String[] units = {"B", "kB", "MB", "GB"};
        int unit = 0;
        double value = bytes;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        String count = unit == 0 ? String.valueOf(bytes) : String.format(Locale.US, "%.1f", value);
        return count + " " + units[unit] + (speed ? "/s" : "");
    }
}
