// Stand-in for the OpenVPN core's launcher: starts OpenVPNService for the profile the shortcut names.
package de.blinkt.openvpn;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import de.blinkt.openvpn.core.OpenVPNService;
import de.blinkt.openvpn.core.r;

public class LaunchVPN extends Activity {
    public static final String EXTRA_KEY = "de.blinkt.openvpn.shortcutProfileUUID";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String uuid = getIntent().getStringExtra(EXTRA_KEY);
        if (r.get(uuid) != null)
            startService(new Intent(this, OpenVPNService.class).putExtra(EXTRA_KEY, uuid));
        finish();
    }
}
