/*
 * Main screen that builds a VPN profile, starts or stops it, and shows connection state, traffic
 * figures and ads. A tap on connect calls prepareProfile, which builds a remote line (from the
 * typed address or a random entry in the servers file) and puts it ahead of the lines of a bundled
 * config asset. The parsed result is stored under the name "Config", and startVpn later launches
 * that profile by the same name. The status callback receives connection state changes; it marks
 * the activity connected and starts a 40 minute timer that disconnects automatically. onResume
 * registers this activity for callbacks and binds to the VPN service, and onPause unbinds it.
 */
package tm.vpn.vpn__tkm.appCore;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dd.processbutton.iml.ActionProcessButton;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import de.blinkt.openvpn.LaunchVPN;
import de.blinkt.openvpn.core.OpenVPNService;
import de.blinkt.openvpn.core.r;
import de.blinkt.openvpn.core.v;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Random;

import tm.vpn.vpn__tkm.R;

public class MainActivity extends AppCompatActivity implements View.OnClickListener, v.d, v.a {
    private Toolbar toolbar;
    private InterstitialAd interstitialAd;
    private com.google.android.gms.ads.reward.RewardedVideoAd rewardedVideoAd;
    /**
     * Set when the service binding completes and cleared when it is lost, so it is null before
     * onResume's binding finishes; stopVpnService checks it for null before use.
     */
    private de.blinkt.openvpn.core.f vpnService;

    private LinearLayout speedMeterLayout;
    private TextView uploadText;
    private TextView downloadText;
    private ActionProcessButton connectButton;
    private EditText serverAddressEdit;
    private CheckBox useAddressCheckBox;
    private AdView adView;

    String configText;
    /**
     * Set to true only by the CONNECTED state callback. It is cleared by a manual disconnect, by
     * the timer, or by a drop to the not-connected level, and it decides whether a connect tap
     * starts or stops the VPN.
     */
    boolean connected;
    boolean connectPending;
    /**
     * Captured once in onCreate from the Wi-Fi network state. It decides whether
     * showInterstitialIfReady tries the rewarded video before the interstitial.
     */
    boolean wifiConnected;


    String remoteLine;
    String randomRemoteLine;
    /**
     * Created on the main thread, so posted runnables run there. It carries the automatic
     * disconnect timer, and the CONNECTED callback clears it before scheduling a new timer.
     */
    final Handler handler = new Handler();
    String lastServerLine = "";
    String lastRemoteLine = "";
    String lastScratch = "";

    /**
     * The binder is wrapped through f.a.a, and the result is kept in vpnService until the system
     * reports a disconnect.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            vpnService = de.blinkt.openvpn.core.f.a.a(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            vpnService = null;
        }
    };

    /**
     * Called from onCreate only when Wi-Fi is connected, and after the earlier rewarded load. It
     * asks the same rewarded instance to load again with a separate ad unit.
     */
    private void loadVideoAd() {
        // the rewarded ad is only created on supported Android versions
        if (rewardedVideoAd == null) {
            return;
        }
        rewardedVideoAd.loadAd("YOUR_WIFI_REWARDED_AD_UNIT_ID",
                new AdRequest.Builder().build());
    }

///////// FROM EDIT TEXT

    private String buildRemoteFromInput() {
        remoteLine = " ";
        remoteLine = "remote " + String.valueOf(serverAddressEdit.getText()) + " 443 tcp \n";
        Log.d("qweqwe", ("adressFromEditText: " + remoteLine));
        Log.d("qweqwe", ("" + serverAddressEdit.getText()));
        return remoteLine;
    }

/////// RANDOM ADDRESS FROM FILE

    private String pickRandomServer() {
        String line = "";
        String[] serversTemp = {"", "", ""};
        randomRemoteLine = "";
        remoteLine = "";
        try {
            File file = new File(Environment.getExternalStorageDirectory() + File.separator + "vpn" + File.separator + "servers.txt");
            BufferedReader br = new BufferedReader(new FileReader(file));
            String st;
            while ((st = br.readLine()) != null)
                line = st;
            br.close();
            serversTemp = line.split(" ");
        } catch (Exception e) {
            Log.d("qweqwe", "getConfigFromFile" + e.getMessage());
        }
        randomRemoteLine = "remote " + serversTemp[new Random().nextInt(serversTemp.length)] + " 443 tcp \n";
        return randomRemoteLine;
    }

    /**
     * Traffic callback. Only the two diff arguments are shown: each is halved and formatted by
     * OpenVPNService.a with the activity's resources. runOnUiThread makes the TextView updates run
     * on the main thread whatever thread calls this.
     */
    @Override
    public void a(final long in, final long out, final long diffIn, final long diffOut) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                downloadText.setText(String.format("\u2193: %s", OpenVPNService.a(diffIn / 2, true, getResources())));
                uploadText.setText(String.format("\u2191: %s", OpenVPNService.a(diffOut / 2, true, getResources())));
            }
        });
    }

    /**
     * Starts the LaunchVPN activity with the string form of profile.b() under the shortcut profile
     * extra key, which lets LaunchVPN pick out the profile to start.
     */
    public void launchVpnShortcut(de.blinkt.openvpn.a profile) {
        Intent shortcutIntent = new Intent(getApplicationContext(), LaunchVPN.class);
        shortcutIntent.putExtra("de.blinkt.openvpn.shortcutProfileUUID", profile.b().toString());
        shortcutIntent.setAction(Intent.ACTION_MAIN);
        startActivity(shortcutIntent);
    }

    @Override
    public void a(String msg) {

    }

    /**
     * Sets the button's progress to 0 in both branches; only the label and the visibility of the
     * speed meter depend on the argument.
     */
    void updateConnectionUi(Boolean connected) {
        if (connected) {
            connectButton.setMode(ActionProcessButton.Mode.ENDLESS);
            connectButton.setProgress(0);
            connectButton.setText(getString(R.string.connected));
            speedMeterLayout.setVisibility(View.VISIBLE);
        } else {
            connectButton.setMode(ActionProcessButton.Mode.ENDLESS);
            connectButton.setProgress(0);
            connectButton.setText(getString(R.string.connect));
            speedMeterLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * State callback. It is posted to the main thread because it changes both fields and views. On
     * CONNECTED it clears every pending handler message first, so only one disconnect timer is
     * ever pending, and then schedules a fresh one. For any other state the flag is cleared only
     * if it was set and the level argument equals d.LEVEL_NOTCONNECTED. AUTH_FAILED is checked
     * separately, after that branch, so it also resets the button.
     */
    @Override
    public void a(final String state, String msg, int msgid, final de.blinkt.openvpn.core.d level) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (state.equals("CONNECTED")) {
                    connected = true;
                    connectPending = false;
                    handler.removeCallbacksAndMessages(null);
                    scheduleDisconnectTimer();
                    setConnectedUi();
                    speedMeterLayout.setVisibility(View.VISIBLE);
                } else {
                    speedMeterLayout.setVisibility(View.INVISIBLE);
                    if (connected && level == de.blinkt.openvpn.core.d.LEVEL_NOTCONNECTED) {
                        connected = false;
                        updateConnectionUi(false);
                    }
                }
                if (state.equals("AUTH_FAILED")) {
                    Toast.makeText(getApplicationContext(), "Wrong Username or Password!", Toast.LENGTH_SHORT).show();
                    updateConnectionUi(false);
                }
            }
        });
    }

    /**
     * Opens the contact screen; the MenuItem argument is not read.
     */
    public void doThis(MenuItem item) {
        Intent intent = new Intent(MainActivity.this, ContactActivity.class);
        startActivity(intent);
    }

    /**
     * Shows nothing on the unsupported versions, where the ad objects are never created, so the
     * checks on them are skipped. On Wi-Fi it prefers a loaded rewarded video and falls back to
     * the interstitial. Otherwise it uses only the interstitial, and only if it is already loaded.
     */
    public void showInterstitialIfReady() {

        if (AndroidVersionHelper.isSupportedAndroid()) {
            if (wifiConnected) {
                Log.d("qweqwe", "show wi-fi");
                if (rewardedVideoAd.isLoaded()) {
                    rewardedVideoAd.show();
                    Log.d("qweqwe", "show video");
                } else {
                    if (interstitialAd.isLoaded()){
                        interstitialAd.show();
                    }
                }
            } else {
                Log.d("qweqwe", "show def");
                if (interstitialAd.isLoaded()){
                    interstitialAd.show();
                }
            }
        }
    }

    /**
     * Sets the button to progress 1 to show work in progress, then launches the profile stored
     * under "Config". prepareProfile must run first so that profile exists. Any failure is only
     * logged, and the button stays at progress 1.
     */
    void startVpn() {
        connectButton.setMode(ActionProcessButton.Mode.ENDLESS);
        connectButton.setProgress(1);
        try {
            launchVpnShortcut(r.a(this).a("Config"));
        } catch (Exception e) {
            Log.d("qweqwe", "StartVPN: " + e.getMessage());
        }
    }

    /**
     * Stops the VPN first, then returns the button and the speed meter to their idle look. Callers
     * clear connected themselves after this call.
     */
    void resetToDisconnected() {
        stopVpnService();
        connectButton.setMode(ActionProcessButton.Mode.ENDLESS);
        connectButton.setProgress(0);
        connectButton.setText(getString(R.string.connect));
        speedMeterLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Calls r.b with this activity, then calls b(false) on the bound service object if the binding
     * exists. A RemoteException from that call is discarded.
     */
    public void stopVpnService() {
        r.b(this);
        if (vpnService != null)
            try {
                vpnService.b(false);
            } catch (RemoteException e) {
            }
    }

    /**
     * Progress 100 marks the connected state, compared with 1 while connecting and 0 when idle.
     */
    void setConnectedUi() {
        connectButton.setMode(ActionProcessButton.Mode.ENDLESS);
        connectButton.setProgress(100);
        connectButton.setText(getString(R.string.connected));
        speedMeterLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The ad attempt comes before the branch, so it runs on both connect and disconnect
            // taps. On connect, prepareProfile must finish before startVpn, because startVpn looks
            // up the profile that prepareProfile saves.
            case R.id.buttonConnect:
                connectPending = true;
                showInterstitialIfReady();
                if (connected) {
                    resetToDisconnected();
                    connected = false;
                } else {
                    prepareProfile();
                    startVpn();
                }
                break;

            // The address field is visible only while the box is checked. prepareProfile reads the
            // same box to choose between the typed address and a random server.
            case R.id.checkBox:
                if (useAddressCheckBox.isChecked())
                    serverAddressEdit.setVisibility(View.VISIBLE);
                else
                    serverAddressEdit.setVisibility(View.INVISIBLE);

                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // StartupHelper.init runs before the views are looked up. The storage permission request
        // follows, because the servers file lives on external storage.
        StartupHelper.init(this);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.inflateMenu(R.menu.menu);
        toolbar.setTitle("VPN Turkmenistan");
        PermissionHelper.requestStoragePermission(this);

        speedMeterLayout = (LinearLayout) findViewById(R.id.speedMeterLayout);
        uploadText = (TextView) findViewById(R.id.textUpload);
        downloadText = (TextView) findViewById(R.id.textDownload);
        connectButton = (ActionProcessButton) findViewById(R.id.buttonConnect);
        useAddressCheckBox = (CheckBox) findViewById(R.id.checkBox);
        serverAddressEdit = (EditText) findViewById(R.id.editText);
        serverAddressEdit.setVisibility(View.INVISIBLE);

        connectButton.setOnClickListener(this);
        useAddressCheckBox.setOnClickListener(this);

        connected = false;

        // Ad objects are created only on supported versions. Everywhere else rewardedVideoAd and
        // interstitialAd stay null, and showInterstitialIfReady checks the version before touching
        // them.
        if (AndroidVersionHelper.isSupportedAndroid()) {

            MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");
            adView = (AdView) findViewById(R.id.adView);
            final AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);

            rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
            rewardedVideoAd.loadAd("YOUR_REWARDED_AD_UNIT_ID",
                    adRequest);

            rewardedVideoAd.setRewardedVideoAdListener(new com.google.android.gms.ads.reward.RewardedVideoAdListener() {


                @Override
                public void onRewardedVideoAdLoaded() {
                    Log.d("qweqwe", "Video Loaded");
                }

                @Override
                public void onRewardedVideoAdFailedToLoad(int i) {
                    Log.d("qweqwe", "Video Failed");
                }

                @Override
                public void onRewarded(com.google.android.gms.ads.reward.RewardItem reward) {

                }

                @Override
                public void onRewardedVideoAdOpened() {

                }

                @Override
                public void onRewardedVideoStarted() {

                }

                @Override
                public void onRewardedVideoAdClosed() {
                    Log.d("qweqwe", "Video Closed");
                }

                @Override
                public void onRewardedVideoAdLeftApplication() {

                }

                @Override
                public void onRewardedVideoCompleted() {

                }
            });


            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");

            // The interstitial is reloaded after a failed load, on open and on close, so that a
            // later connect tap can find one ready.
            interstitialAd.setAdListener(new AdListener() {

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    Log.d("qweqwe", "onAdLoaded");

                }

                @Override
                public void onAdFailedToLoad(int i) {
                    Log.d("qweqwe", "onAdFailedToLoad");
                    interstitialAd.loadAd(adRequest);
                }

                @Override
                public void onAdOpened() {
                    Log.d("qweqwe", "onAdOpened");
                    interstitialAd.loadAd(adRequest);
                }

                @Override
                public void onAdClosed() {
                    Log.d("qweqwe", "onAdClosed");
                    interstitialAd.loadAd(adRequest);

                }

                @Override
                public void onAdLeftApplication() {
                    Log.d("qweqwe", "onAdLeftApplication");
                }
            });

            interstitialAd.loadAd(adRequest);
        }
        Log.d("qweqwe", "end ads");

        // Reads the Wi-Fi state once at startup; later changes in connectivity do not update
        // wifiConnected.
        ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (mWifi.isConnected()) {
            wifiConnected = true;
            Log.d("qweqwe", "Connected");
            loadVideoAd();
        } else {
            wifiConnected = false;
            Log.d("qweqwe", "NOT Connected");
        }

        // The firstRun flag makes sure this path writes the servers file only once. The permission
        // grant and the pre-6.0 branch of PermissionHelper also write it, whatever the flag says.
        // commit writes the flag synchronously.
        SharedPreferences sp = getSharedPreferences("my_settings", MODE_PRIVATE);
        if (!sp.getBoolean("firstRun", false)) {
            ServersFileWriter.createServersFile();
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean("firstRun", true);
            editor.commit();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Balances the bindService call in onResume, so each resume binds once and each pause
        // unbinds once.
        unbindService(serviceConnection);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PermissionHelper.REQUEST_PERMISSIONS:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    ServersFileWriter.createServersFile();
                    Toast.makeText(this, "Необходимые разрешения получены!",
                            Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, "Приложению необходимы разрешения дя запуска",
                            Toast.LENGTH_SHORT).show();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 1000);

                }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers this activity for both callback interfaces, and onStop removes it. The service
        // is bound with BIND_AUTO_CREATE, so binding creates the service if it is not running.
        v.a((v.d) this);
        v.a((v.a) this);
        Intent intent = new Intent(this, OpenVPNService.class);
        intent.setAction("de.blinkt.openvpn.START_SERVICE");
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onStop() {
        v.b((v.d) this);
        v.b((v.a) this);
        super.onStop();
    }

    /**
     * Posts a one-shot disconnect after 40 × 60000 = 2,400,000 ms, which is 40 minutes. When it
     * fires it disconnects only if the session is still marked connected, so an earlier manual
     * disconnect makes it do nothing.
     */
    public void scheduleDisconnectTimer() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (connected) {
                    resetToDisconnected();
                    connected = false;
                }
            }
        }, 40 * 60000);
    }

    /**
     * If a profile named "Config" exists, it is first passed to e with this activity. The config
     * text is then built as one remote line followed by every line of the bundled asset, parsed
     * through b, named "Config" with its C and B fields cleared, and passed to a, d and e. The
     * remote line comes from the typed address only when the box is checked and the field is not
     * empty; otherwise a random server is used. Any exception stops the whole build and is only
     * logged.
     */
    public void prepareProfile() {

        configText = "";

        r profileManager = r.a(this);

        if (profileManager.a("Config") != null) {
            profileManager.e(this, profileManager.a("Config"));
        }

        try {
            InputStream iS = getAssets().open("my_config_file.ovpn");
            InputStreamReader iSR = new InputStreamReader(iS);
            BufferedReader bR = new BufferedReader(iSR);

            String line;
            // The else below belongs to the outer if on the checkbox, so an unchecked box always
            // takes the random server path.
            if (useAddressCheckBox.isChecked())
                if (serverAddressEdit.getText().toString().equals("")) {
                    configText = pickRandomServer();
                    Log.d("qweqwe", configText);
                } else {
                    configText = buildRemoteFromInput();
                    Log.d("qweqwe", configText);
                }
            else {
                configText = pickRandomServer();
                Log.d("qweqwe", configText);
                Log.d("qweqwe", "adressFromFile: " + randomRemoteLine);
            }
            while ((line = bR.readLine()) != null) {
                configText = configText + line + "\n";
            }
            line = bR.readLine();
            bR.close();
            Log.d("conffff", configText);
            ByteArrayInputStream conf = new ByteArrayInputStream(configText.getBytes());
            BufferedReader br = new BufferedReader(new InputStreamReader(conf));

            de.blinkt.openvpn.core.b cp = new de.blinkt.openvpn.core.b();
            cp.a(br);
            de.blinkt.openvpn.a vp = cp.a();

            r vpl = r.a(this);
            vp.e = "Config";
            vp.C = null;
            vp.B = null;
            vpl.a(vp);
            vpl.d(this, vp);
            vpl.e(this);
        } catch (Exception e) {
            Log.d("qweqwe", "Exception add profile: " + e.getMessage());
        }
    }
}
