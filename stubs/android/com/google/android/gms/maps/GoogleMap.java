/*
 * Stand-in for Google Maps of Google Play services, which this host cannot run: only the members
 * that the app calls. The map is a text view that shows its marker and its camera.
 */
package com.google.android.gms.maps;

import android.widget.TextView;

import com.google.android.gms.maps.model.MarkerOptions;

import java.util.Locale;

public final class GoogleMap {
    private final TextView view;
    private String markers = "";
    private String camera = "";

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    GoogleMap(TextView view) {
        this.view = view;
    }

    public void addMarker(MarkerOptions options) {
        markers += String.format(Locale.US, "%s\n%s\n(%.6f, %.6f)\n", options.getTitle(), options.getSnippet(),
                options.getPosition().latitude, options.getPosition().longitude);
        show();
    }

    public void animateCamera(CameraUpdate update) {
        camera = String.format(Locale.US, "camera (%.6f, %.6f) zoom %.0f", update.target.latitude, update.target.longitude, update.zoom);
        show();
    }

    private void show() {
        view.setText(markers + camera);
    }
}
