// Stand-in for the OpenVPN core's VPN profile (the core is not served in a form that runs on the JVM).
package de.blinkt.openvpn;

import java.util.UUID;

public class a {
    private final UUID uuid = UUID.randomUUID();
    public String e;
    public String B;
    public String C;
    public String host;
    public int port;

    public UUID b() {
        return uuid;
    }
}
