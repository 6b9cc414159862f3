/*
 * Stand-in for Google Play services (they need the Play services app of a real device):
 * only the members the BMS client calls. It draws no map.
 */
package com.google.android.gms.maps;

import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/** Holds the markers and the camera, and lists them in the map fragment's plain view. */
public final class GoogleMap {

    private final TextView view;
    private final List<Marker> markers = new ArrayList<>();
    private CameraUpdate camera;

    GoogleMap(TextView view) {
        this.view = view;
        show();
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options.getTitle(), options.getPosition());
        markers.add(marker);
        show();
        return marker;
    }

    public void moveCamera(CameraUpdate update) {
        camera = update;
        show();
    }

    /** Called by Marker.remove. */
    public void removeMarker(Marker marker) {
        markers.remove(marker);
        show();
    }

    private void show() {
        StringBuilder text = new StringBuilder("Карта (заглушка Google Play services)\n");
        for (Marker marker : markers) {
            text.append("Маркер: ").append(marker.getTitle()).append(" (").append(marker.getPosition()).append(")\n");
        }
        if (camera != null) {
            text.append("Камера: ").append(camera.target).append(", масштаб ").append(camera.zoom);
        }
        view.setText(text);
    }
}
