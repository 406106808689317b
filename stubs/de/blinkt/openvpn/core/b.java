// Stand-in for the OpenVPN core's config parser: reads an OpenVPN config into a profile.
package de.blinkt.openvpn.core;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import de.blinkt.openvpn.a;

public class b {
    private final List<String[]> directives = new ArrayList<>();

    public void a(BufferedReader reader) throws IOException {
        String line;
        while ((line = reader.readLine()) != null) {
            line = line.trim();
            if (!line.isEmpty() && !line.startsWith("#") && !line.startsWith(";"))
                directives.add(line.split("\\s+"));
        }
    }

    // the profile's server is the first "remote HOST [PORT [PROTO]]"; the stand-in's tunnel is always TCP
    public a a() throws IOException {
        for (String[] d : directives) {
            if (d[0].equals("remote") && d.length > 1) {
                a profile = new a();
                profile.host = d[1];
                profile.port = d.length > 2 ? Integer.parseInt(d[2]) : 1194;
                return profile;
            }
        }
        throw new IOException("no remote in the config");
    }
}
