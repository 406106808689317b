/*
 * Taps MainActivity's connect button under Robolectric and reads the messages MainActivity logs
 * under the tag qweqwe, to tell which ad the tap brought up. tapConnect builds the activity and
 * drains the main looper so anything posted during startup runs. It then taps and drains again,
 * and returns the log entries in order. Before tapping, each test sets one condition: a connected
 * Wi-Fi network, no network setup at all, or SDK level 21.
 */
package tm.vpn.vpn__tkm;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import tm.vpn.vpn__tkm.appCore.MainActivity;

// Which ad a tap on connect shows; MainActivity's log tells.
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    private static List<String> tapConnect() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Without this idle, work that MainActivity posted to the main thread while starting would
        // still be pending at the tap. The ad stubs fill their loads through that queue.
        ShadowLooper.idleMainLooper();
        activity.findViewById(R.id.buttonConnect).performClick();
        ShadowLooper.idleMainLooper();
        List<String> log = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("qweqwe"))
            log.add(item.msg);
        return log;
    }

    @Test
    public void onWifiTheRewardedVideoShows() {
        ConnectivityManager manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        List<String> log = tapConnect();
        // The rewarded video must have been shown and closed. onAdOpened being absent shows that
        // the interstitial was not shown as well.
        assertTrue(log.contains("show video") && log.contains("Video Closed"));
        assertFalse(log.contains("onAdOpened"));
    }

    @Test
    public void offWifiTheInterstitialShowsAndLoadsAgain() {
        List<String> log = tapConnect();
        assertFalse(log.contains("show video"));
        int closed = log.indexOf("onAdClosed");
        // The order must be opened, then closed, then a later onAdLoaded, which means a fresh load
        // after the close. If onAdClosed is missing, closed is -1 and the first comparison fails.
        assertTrue(log.indexOf("onAdOpened") < closed && closed < log.lastIndexOf("onAdLoaded"));
    }

    @Test
    public void noAdsOnAndroid5() {
        // Overwrites the static that version checks read, so the app behaves as on API level 21,
        // which it logs as Android 5.0.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 21);
        List<String> log = tapConnect();
        assertTrue(log.contains("Android 5.0"));
        // Each ad message is checked on its own, so a failure names the message that appeared.
        for (String ad : new String[]{"Video Loaded", "onAdLoaded", "show def", "show wi-fi"})
            assertFalse(ad, log.contains(ad));
    }
}
