/*
 * Stand-in for Firebase Cloud Messaging's service base class: a plain Service whose
 * onMessageReceived the app overrides. Delivery of pushes to the device is Google Play services'
 * part; here the host (a test) hands a RemoteMessage in.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage message) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
