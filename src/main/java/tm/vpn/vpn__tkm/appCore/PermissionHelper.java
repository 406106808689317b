/*
 * Gets write access to external storage so the servers file can be created. From API 23 onward it
 * asks at runtime only if the permission is not yet granted, and the answer arrives in the
 * activity's onRequestPermissionsResult with REQUEST_PERMISSIONS as the request code. Below API 23
 * it writes the servers file directly.
 */
package tm.vpn.vpn__tkm.appCore;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

public class PermissionHelper {

    /**
     * Must match the case in MainActivity.onRequestPermissionsResult, which tells the result of
     * this request apart by this code.
     */
    public static final int REQUEST_PERMISSIONS = 112;

    public static void requestStoragePermission(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] perms = {"android.permission.WRITE_EXTERNAL_STORAGE"};
            if (!hasPermissions(context, perms)) {
                // The context must be an Activity, because the cast fails otherwise. The request
                // is asynchronous: this call returns before the user answers.
                ActivityCompat.requestPermissions((Activity) context, perms, REQUEST_PERMISSIONS);
                Log.d("versionCode", "ver > marshmallow");
            } else
                Log.d("qweqwe", "version>6.0");
        } else {
            // Below API 23, storage permissions are granted at install time, so the file can be
            // written without asking.
            ServersFileWriter.createServersFile();
            Log.d("qweqwe", "Version<6.0");
        }
    }

    /**
     * Returns false at the first permission that is not granted. It returns true below API 23,
     * when context or permissions is null, or when the array is empty, because the loop then never
     * runs.
     */
    private static boolean hasPermissions(Context context, String... permissions) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }
}
