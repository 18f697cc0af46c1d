/*
 * Stand-in for Firebase Cloud Messaging of Google Play services, which this host cannot run: only
 * the members that the app calls. The token is made on the device and kept there; no push is
 * delivered by it: whoever stands for the push service hands a RemoteMessage to the service.
 */
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
    private static FirebaseApp instance;
    private final Context context;

    private FirebaseApp(Context context) {
        this.context = context.getApplicationContext();
    }

    public static FirebaseApp initializeApp(Context context) {
        instance = new FirebaseApp(context);
        return instance;
    }

    public static FirebaseApp getInstance() {
        return instance;
    }

    public Context getApplicationContext() {
        return context;
    }
}
