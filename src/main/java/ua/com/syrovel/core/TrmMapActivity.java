/*
 * Shows a map with a marker at the place passed in the launching intent, and tracks the device's
 * own position. onCreate reads the intent extras and picks the best enabled provider by coarse,
 * low-power criteria. It then subscribes a listener for periodic updates and wires a button that
 * reads the last known fix on demand. Both paths feed updateWithNewLocation, which writes the
 * coordinates to a text view and, once onMapReady has stored the map, moves a single position
 * marker and recenters the camera. onDestroy unsubscribes the listener registered in onCreate.
 */
package ua.com.syrovel.core;

import android.content.Context;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import ua.com.syrovel.core.config.Logger;

public class TrmMapActivity extends BmsAbstractActivity implements OnMapReadyCallback {

    private Button locationBtn;
    private TextView city;
    private TextView adress;
    private TextView coords;
    private Intent intent;
    /**
     * The only marker for the device's own position, kept so the previous one can be removed
     * before a new fix adds another.
     */
    private Marker currentPosition;

    /**
     * Stays null until onMapReady runs, so fixes that arrive earlier update only the coordinate
     * text.
     */
    private GoogleMap map;

    private LocationManager locationManager;
    private LocationListener myLocationListener;
    private boolean providerEnabled;
    /**
     * Target coordinates from the intent, used later by onMapReady; a missing extra leaves 0.0.
     */
    private double lat;
    private double lon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.l(getLocalClassName(), "onCreate");
        setContentView(R.layout.atm_map);

        locationBtn = (Button) findViewById(R.id.findLocation);
        city = (TextView) findViewById(R.id.orgCityM);
        adress = (TextView) findViewById(R.id.adressSortM);
        coords = (TextView) findViewById(R.id.currentCoordsM);

        intent = getIntent();
        lat = intent.getDoubleExtra("lat", 0D);
        lon = intent.getDoubleExtra("lon", 0D);

        city.setText(intent.getStringExtra("city"));
        adress.setText(intent.getStringExtra("adress"));

        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_COARSE);
        criteria.setPowerRequirement(Criteria.POWER_LOW);
        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(false);
        criteria.setSpeedRequired(false);
        criteria.setCostAllowed(true);
        // With enabledOnly set to true, this returns null when no enabled provider exists, which
        // is why both the registration and the click handler check for null.
        final String bestProvider = locationManager.getBestProvider(criteria, true);

        // Passed to requestLocationUpdates as minTime in milliseconds and minDistance in metres,
        // so updates come at most once a minute and only after a move of 5 m.
        final int updatePeriod = 60000; // период запроса местоположения
        final int distance = 5; // расстояние в метрах

        myLocationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                updateWithNewLocation(location);
            }

            @Override
            public void onProviderDisabled(String provider) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }
        };

        // With every provider switched off there is none to listen to
        if (bestProvider != null) {
            locationManager.requestLocationUpdates(bestProvider, updatePeriod, distance, myLocationListener);
        }

        // положение по щелчку на кнопке
        locationBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Rechecked on every click because the provider can be switched off after onCreate
                // chose it.
                providerEnabled = bestProvider != null && locationManager.isProviderEnabled(bestProvider);
                if (!providerEnabled) {
                    Toast.makeText(TrmMapActivity.this, bestProvider + " отключен!", Toast.LENGTH_LONG).show();
                } else {
                    // May return null when the provider has no fix yet; updateWithNewLocation then
                    // shows the unknown text.
                    Location l = locationManager.getLastKnownLocation(bestProvider);
                    updateWithNewLocation(l);
                }
            }
        });

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // The map loads asynchronously and is delivered later through onMapReady.
        mapFragment.getMapAsync(this);

    }

    @Override
    protected void onDestroy() {
        // Unregisters the same listener object that onCreate passed to requestLocationUpdates, so
        // it stops receiving fixes after the activity is gone.
        locationManager.removeUpdates(myLocationListener);
        super.onDestroy();
    }

    private void updateWithNewLocation(Location location) {
        // Shown when the location is null, replacing any coordinates displayed before.
        String latLongString = "Не известно";
        if (location != null) {
            Logger.l("Location", location.toString());
            double currentLat = location.getLatitude();
            double currentLon = location.getLongitude();
            latLongString = "Lat:" + currentLat + "\nLng:" + currentLon;
            if (map != null) {
                if (currentPosition != null) {
                    currentPosition.remove();
                }
                LatLng myPos = new LatLng(currentLat, currentLon);
                currentPosition = map.addMarker(new MarkerOptions().position(myPos)
                        .title("Вы находитесь тут"));
                // The device position uses zoom 11, wider than the zoom 13 used for the target in
                // onMapReady.
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(myPos, 11));
            }
        }
        coords.setText(latLongString);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.map = googleMap;

        LatLng trm = new LatLng(lat, lon);
        // The target marker is not stored, so later position updates never remove it; its title
        // joins the org and model extras.
        map.addMarker(new MarkerOptions().position(trm)
                .title(intent.getStringExtra("org") + ", " + intent.getStringExtra("model")));
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(trm, 13));

    }
}
