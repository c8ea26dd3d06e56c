/*
 * Stand-in for Firebase Cloud Messaging's FirebaseMessaging. The real SDK gets its token through
 * Google Play services on the device, which this host lacks. getToken() completes with a device
 * token made once per install and kept in the app's shared preferences.
 */
package com.google.firebase.messaging;

import android.app.Application;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseMessaging {

    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public Task<String> getToken() {
        try {
            Application app = (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            SharedPreferences store = app.getSharedPreferences("FirebaseMessagingStandIn", Application.MODE_PRIVATE);
            String token = store.getString("token", null);
            if (token == null) {
                token = UUID.randomUUID().toString().replace("-", "");
                store.edit().putString("token", token).apply();
            }
            return Tasks.forResult(token);
        } catch (ReflectiveOperationException e) {
            return Tasks.forException(e);
        }
    }
}
