/*
 * Stand-in for Firebase Cloud Messaging of Google Play services, which this host cannot run: only
 * the members that the app calls. The token is made on the device and kept there; no push is
 * delivered by it: whoever stands for the push service hands a RemoteMessage to the service.
 */
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

public class Task<TResult> {
    private final TResult result;

    public Task(TResult result) {
        this.result = result;
    }

    /**
     * The listener gets the result on the main thread, after the caller has returned.
     */
    public Task<TResult> addOnSuccessListener(final OnSuccessListener<? super TResult> listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(result);
            }
        });
        return this;
    }
}
