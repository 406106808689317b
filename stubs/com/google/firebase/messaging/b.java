// Stand-in for Firebase's remote message, read from the extras an FCM message carries in its intent.
package com.google.firebase.messaging;

import android.os.Bundle;

public class b {
    private final a notification;

    public b(Bundle extras) {
        Bundle data = extras == null ? new Bundle() : extras;
        String title = data.getString("gcm.notification.title");
        String body = data.getString("gcm.notification.body");
        notification = title == null && body == null ? null : new a(title, body);
    }

    // the notification part, null when the message carries none
    public a a() {
        return notification;
    }

    public static class a {
        private final String title;
        private final String body;

        a(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String a() {
            return title;
        }

        public String b() {
            return body;
        }
    }
}
