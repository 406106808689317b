// Stand-in for the OpenVPN core's profile store, one per process, kept in memory.
package de.blinkt.openvpn.core;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import de.blinkt.openvpn.a;

public class r {
    private static final r instance = new r();
    private final Map<String, a> profiles = new ConcurrentHashMap<>();

    public static r a(Context context) {
        return instance;
    }

    public static a get(String uuid) {
        return uuid == null ? null : instance.profiles.get(uuid);
    }

    public a a(String name) {
        for (a profile : profiles.values())
            if (name.equals(profile.e))
                return profile;
        return null;
    }

    public void a(a profile) {
        profiles.put(profile.b().toString(), profile);
    }

    public void e(Context context, a profile) {
        profiles.remove(profile.b().toString());
    }

    public void d(Context context, a profile) {
    }

    public void e(Context context) {
    }

    // the store keeps no "last connected" profile (nothing reconnects at boot here): nothing to clear
    public static void b(Context context) {
    }
}
