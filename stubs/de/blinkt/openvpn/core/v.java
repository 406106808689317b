// Stand-in for the OpenVPN core's status hub: the service reports, the listeners hear it.
package de.blinkt.openvpn.core;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class v {
    private static final List<d> stateListeners = new CopyOnWriteArrayList<>();
    private static final List<a> byteCountListeners = new CopyOnWriteArrayList<>();

    public interface d {
        void a(String state, String msg, int msgid, de.blinkt.openvpn.core.d level);

        void a(String uuid);
    }

    public interface a {
        void a(long in, long out, long diffIn, long diffOut);
    }

    public static void a(d listener) {
        stateListeners.add(listener);
    }

    public static void b(d listener) {
        stateListeners.remove(listener);
    }

    public static void a(a listener) {
        byteCountListeners.add(listener);
    }

    public static void b(a listener) {
        byteCountListeners.remove(listener);
    }

    public static void updateState(String state, de.blinkt.openvpn.core.d level, String uuid) {
        for (d listener : stateListeners) {
            // Listeners always get an empty message and id 0 in this stub, unlike the OpenVPN
            // core, which passes each state's message and resource id.
            listener.a(state, "", 0, level);
            if (uuid != null)
                listener.a(uuid);
        }
    }

    public static void updateByteCount(long in, long out, long diffIn, long diffOut) {
        for (a listener : byteCountListeners)
            listener.a(in, out, diffIn, diffOut);
    }
}
