// Stand-in for Firebase's instance id: one per process, with a random token made on first use.
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId instance = new FirebaseInstanceId();
    private String token;

    public static FirebaseInstanceId a() {
        return instance;
    }

    public synchronized String d() {
        if (token == null)
            token = UUID.randomUUID().toString();
        return token;
    }
}
