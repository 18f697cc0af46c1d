/*
 * Stand-in for Firebase Cloud Messaging of Google Play services, which this host cannot run: only
 * the members that the app calls. The token is made on the device and kept there; no push is
 * delivered by it: whoever stands for the push service hands a RemoteMessage to the service.
 */
package com.google.android.gms.tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
