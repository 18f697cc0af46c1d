/*
 * Stand-in for Firebase Cloud Messaging of Google Play services, which this host cannot run: only
 * the members that the app calls. The token is made on the device and kept there; no push is
 * delivered by it: whoever stands for the push service hands a RemoteMessage to the service.
 */
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId instance = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    /**
     * The device's token: made once, then the same on every start.
     */
    public Task<InstanceIdResult> getInstanceId() {
        SharedPreferences preferences = FirebaseApp.getInstance().getApplicationContext()
                .getSharedPreferences("FirebaseInstanceId", Context.MODE_PRIVATE);
        String token = preferences.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "") + ":device";
            preferences.edit().putString("token", token).apply();
        }
        return new Task<>(new InstanceIdResult(token));
    }
}
