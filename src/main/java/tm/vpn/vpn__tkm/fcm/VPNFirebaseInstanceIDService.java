/*
 * Fetches the current Firebase instance ID token in a(), logs it, then passes it to
 * sendRegistrationToServer, whose body is empty.
 */
package tm.vpn.vpn__tkm.fcm;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class VPNFirebaseInstanceIDService extends FirebaseInstanceIdService {

    @Override
    public void a() {
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.e("MyFirebaseIIDService","Refreshed token: " + refreshedToken);

        sendRegistrationToServer(refreshedToken);
    }
    private void sendRegistrationToServer(String token) {
    }
}
