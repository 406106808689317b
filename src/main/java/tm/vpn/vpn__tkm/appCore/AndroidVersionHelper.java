/*
 * Reports whether the running Android version is supported: it returns false only when the API
 * level is exactly 21 or 22 (Android 5.0 or 5.1), and true for every other level, older ones
 * included.
 */
package tm.vpn.vpn__tkm.appCore;

import android.os.Build;
import android.util.Log;

public class AndroidVersionHelper {

    public static boolean isSupportedAndroid() {
        if (android.os.Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
            Log.d("qweqwe", "Android 5.0");
            return false;
        } else if (android.os.Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1) {
            Log.d("qweqwe", "Android 5.1");
            return false;
        } else
            return true;
    }

}
