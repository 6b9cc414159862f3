/*
 * Stand-in for Google Play services (they need the Play services app of a real device):
 * only the members the BMS client calls. It draws no map.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** A fragment whose plain text view lists what the app put on the map. */
public class SupportMapFragment extends Fragment {

    private GoogleMap map;
    private final List<OnMapReadyCallback> pending = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView view = new TextView(inflater.getContext());
        view.setBackgroundColor(0xFFE0F2F1);
        view.setTextColor(0xFF212121);
        view.setPadding(16, 16, 16, 16);
        map = new GoogleMap(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        for (OnMapReadyCallback callback : pending) callback.onMapReady(map);
        pending.clear();
    }

    /** The callback gets its GoogleMap on the main thread once the fragment has its view. */
    public void getMapAsync(final OnMapReadyCallback callback) {
        if (map == null) {
            pending.add(callback);
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }
}
