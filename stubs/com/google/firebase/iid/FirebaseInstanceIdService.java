// Stand-in for Firebase's instance id service: started with action
// com.google.firebase.INSTANCE_ID_EVENT, it tells the app that the token was refreshed.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && "com.google.firebase.INSTANCE_ID_EVENT".equals(intent.getAction()))
            a();
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    // the token was refreshed
    public void a() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
