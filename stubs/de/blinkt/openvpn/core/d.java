// Stand-in for the OpenVPN core's connection level.
package de.blinkt.openvpn.core;

public enum d {
    LEVEL_CONNECTED,
    LEVEL_NOTCONNECTED
}
