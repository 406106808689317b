package tm.vpn.vpn__tkm.appCore;

import android.app.Activity;
import android.content.Intent;
import android.net.VpnService;

public class StartupHelper {

    // asks Android for the user's consent to run a VPN; no tunnel can start without it
    public static void init(Activity activity) {
        Intent intent = VpnService.prepare(activity);
        if (intent != null)
            activity.startActivityForResult(intent, 0);
    }
}
