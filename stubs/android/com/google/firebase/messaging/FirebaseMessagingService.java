/*
 * Stand-in for Firebase Cloud Messaging of Google Play services, which this host cannot run: only
 * the members that the app calls. The token is made on the device and kept there; no push is
 * delivered by it: whoever stands for the push service hands a RemoteMessage to the service.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onNewToken(String token) {
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
