/*
 * Writes the servers file under a vpn folder on external storage. It creates the folder when
 * needed and replaces any existing file with one line of three space-separated addresses, each
 * followed by a space. MainActivity's pickRandomServer reads the last line of this file and splits
 * it on spaces to choose a server. Any IOException is printed and logged, and no file is left in
 * its place.
 */
package tm.vpn.vpn__tkm.appCore;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class ServersFileWriter {

    public static void createServersFile() {
        Log.d("qweqwe", "createFileStart");
        try {
            File dir = new File(Environment.getExternalStorageDirectory() + File.separator + "vpn");
            File file = new File(Environment.getExternalStorageDirectory() + File.separator + "vpn" + File.separator + "servers.txt");
            if (!dir.exists())
                dir.mkdirs();
            // Deleting first means the append-mode writer below starts from an empty file instead
            // of adding a second copy of the list.
            if (file.exists()) {
                file.delete();
                Log.d("qweqwe", "Create file: exist");
            }
            File gpxfile = new File(dir, "servers.txt");
            // Opened in append mode, but after the delete above it writes a fresh file.
            FileWriter writer = new FileWriter(gpxfile, true);
            // The three entries stay on one line, because the reader keeps only the last line and
            // splits it on spaces; the trailing spaces yield no extra entries after the split.
            writer.append("203.0.113.1 ");
            writer.append("203.0.113.2 ");
            writer.append("203.0.113.3 ");
            writer.flush();
            writer.close();
            Log.d("qweqwe", "Create file: created file");
        } catch (IOException e) {
            e.printStackTrace();
            Log.d("qweqwe", "Create file: " + e.getMessage());
        }
    }


}
