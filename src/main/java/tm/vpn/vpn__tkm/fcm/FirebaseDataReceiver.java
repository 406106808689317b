/*
 * Receives broadcasts, logs every extra, and when a "server1" extra is present copies the three
 * server extras into fields. It then writes them through saveServers to vpn/servers.txt on
 * external storage, replacing any earlier file.
 */
package tm.vpn.vpn__tkm.fcm;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class FirebaseDataReceiver extends WakefulBroadcastReceiver {

    private final String logTag = "FirebaseDataReceiver";

    /**
     * These fields are set only by a broadcast carrying "server1" and stay set on this instance
     * afterwards.
     */
    String server1, server2, server3;

    public void saveServers(String server1,String server2,String server3) {
        try {
            File root = new File(Environment.getExternalStorageDirectory() + File.separator + "vpn");
            File path = new File(Environment.getExternalStorageDirectory() + File.separator + "vpn" + File.separator + "servers.txt");
            if (!root.exists()) {
                root.mkdirs();
            }
            // The writer below opens in append mode, so without this delete new values would pile
            // up after old ones.
            if (path.exists()){
                path.delete();
            }
            File gpxfile = new File(root, "servers.txt");
            FileWriter writer = new FileWriter(gpxfile, true);
            // Each value is followed by one space, so "a", "b" and "c" are stored as "a b c " with
            // a trailing space.
            writer.append(server1 + " ");
            writer.append(server2 + " ");
            writer.append(server3 + " ");
            writer.flush();
            writer.close();

        } catch (IOException e) {
            // Only IOException is caught; it is printed and logged, and nothing is written.
            e.printStackTrace();
            Log.d("qweqwe", "AppendToFile: " + e.getMessage());
        }
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(logTag, "I'm in!!!");
        if (intent.getExtras() != null) {
            for (String key : intent.getExtras().keySet()) {
                Object value = intent.getExtras().get(key);
                Log.e(logTag, "Key: " + key + " Value: " + value);
            }
            // server2 and server3 are read only when server1 exists, and toString turns any extra
            // type into text.
            if (intent.getExtras().get("server1")!=null){
                server1 = intent.getExtras().get("server1").toString();
                server2 = intent.getExtras().get("server2").toString();
                server3 = intent.getExtras().get("server3").toString();
            }
            if(server1 != null) {
                saveServers(server1, server2, server3);
                Log.d("qweqwe", server1);
            }
        }
    }
}
