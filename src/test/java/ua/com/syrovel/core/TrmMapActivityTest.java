/*
 * Robolectric tests of the terminal map screen. They open it from terminal or task details through
 * "show on map" and check the city and address fields, plus the map fragment's text, which lists
 * markers and the camera. They also check that the map is refused when no Google Play services
 * package is installed, and how the location button uses the location manager's last known and
 * later simulated positions. Each test runs between a server restart in setUp and a stop in
 * tearDown.
 */
package ua.com.syrovel.core;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ua.com.syrovel.core.BmsTestSupport.*;

@RunWith(RobolectricTestRunner.class)
public class TrmMapActivityTest {

    /**
     * Restarting before every test and stopping after it gives each test its own server run.
     */
    @Before
    public void setUp() throws Exception {
        restartServer(null);
    }

    @After
    public void tearDown() {
        stopServer();
    }

    /**
     * Registers a package under the Google Play services name with Robolectric's package manager
     * shadow. A test that skips this gets the "install Google Play services" toast instead of a
     * started map activity.
     */
    private static void installPlayServices() {
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        shadowOf(app().getPackageManager()).installPackage(gms);
    }

    /** Opens a list from the menu, clicks its first row and presses "show on map" in the details. */
    private Intent showOnMap(int menuButton, Class<? extends BmsAbstractActivity> type) throws Exception {
        BmsAbstractActivity list = openFromMenu(menuButton, type);
        ListView rows = (ListView) list.findViewById(android.R.id.list);
        // The click waits until the list has at least one row, since getChildAt(0) has no view to
        // pass before then.
        waitFor(() -> rows.getChildCount() > 0);
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        // The details fragment is looked up by its tag, so its view is read only after the
        // fragment manager holds it.
        waitFor(() -> list.getSupportFragmentManager().findFragmentByTag("Подробная информация") != null);
        Fragment details = list.getSupportFragmentManager().findFragmentByTag("Подробная информация");
        details.getView().findViewById(R.id.showOnMapD).performClick();
        // Gives null when the button started no activity, which
        // withoutPlayServicesTheMapDoesNotOpen relies on.
        return shadowOf(list).getNextStartedActivity();
    }

    /**
     * Idling the main looper runs posted work first, so markers and camera moves are in the text
     * before it is read. The cast relies on the map fragment's view being a TextView.
     */
    private static String mapText(TrmMapActivity map) {
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) map.getSupportFragmentManager().findFragmentById(R.id.map).getView()).getText().toString();
    }

    @Test
    public void terminalDetailsOpenTheMapWithItsMarker() throws Exception {
        installPlayServices();
        Intent intent = showOnMap(R.id.btnGoTrms, TrmListActivity.class);
        assertEquals(TrmMapActivity.class.getName(), intent.getComponent().getClassName());
        // setup() drives the activity through create, start and resume with the intent the details
        // screen built.
        TrmMapActivity map = Robolectric.buildActivity(TrmMapActivity.class, intent).setup().get();
        assertEquals("Киев", text(map.getWindow().getDecorView(), R.id.orgCityM));
        assertEquals("ул. Шевченко, 1", text(map.getWindow().getDecorView(), R.id.adressSortM));
        String shown = mapText(map);
        assertTrue(shown, shown.contains("Маркер: Банк Восток, NCR 6622 (50.49479, 30.50948)"));
        assertTrue(shown, shown.contains("Камера: 50.49479, 30.50948, масштаб 13.0"));
    }

    @Test
    public void taskDetailsOpenTheMapToo() throws Exception {
        installPlayServices();
        Intent intent = showOnMap(R.id.btnGoTask, TaskListActivity.class);
        TrmMapActivity map = Robolectric.buildActivity(TrmMapActivity.class, intent).setup().get();
        assertEquals("Одесса", text(map.getWindow().getDecorView(), R.id.orgCityM));
        assertTrue(mapText(map).contains("Маркер: Кредит Юг, GP2"));
    }

    @Test
    public void withoutPlayServicesTheMapDoesNotOpen() throws Exception {
        // Without the package, pressing "show on map" starts nothing and only shows the toast
        // checked next.
        assertNull(showOnMap(R.id.btnGoTrms, TrmListActivity.class));
        assertEquals("Установите Сервисы Google Play!", ShadowToast.getTextOfLatestToast());
    }

    private static Location location(double lat, double lon) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    @Test
    public void locationButtonShowsTheDevicePosition() {
        LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        ShadowLocationManager locations = shadowOf(lm);
        Intent intent = new Intent(app(), TrmMapActivity.class).putExtra("lat", 50.45).putExtra("lon", 30.52)
                .putExtra("org", "Банк Восток").putExtra("model", "GP2");
        ActivityController<TrmMapActivity> screen = Robolectric.buildActivity(TrmMapActivity.class, intent).setup();
        TrmMapActivity map = screen.get();
        // The best enabled provider for an empty Criteria is used both to seed positions and to
        // build the expected "disabled" toast text.
        String provider = lm.getBestProvider(new Criteria(), true);
        View button = map.findViewById(R.id.findLocation);

        // With no last known position yet, the coordinates field shows "Не известно".
        button.performClick();
        assertEquals("Не известно", text(map.getWindow().getDecorView(), R.id.currentCoordsM));

        locations.setLastKnownLocation(provider, location(50.5, 30.6));
        button.performClick();
        // The device position is printed as "Lat:" and "Lng:" on two lines, and the camera zoom is
        // 11.0 here, against 13.0 when the map opens on a terminal.
        assertEquals("Lat:50.5\nLng:30.6", text(map.getWindow().getDecorView(), R.id.currentCoordsM));
        assertTrue(mapText(map).contains("Маркер: Вы находитесь тут (50.5, 30.6)"));
        assertTrue(mapText(map).contains("масштаб 11.0"));

        // a position reported later replaces the marker
        locations.simulateLocation(location(50.7, 30.9));
        String shown = mapText(map);
        assertTrue(shown, shown.contains("Маркер: Вы находитесь тут (50.7, 30.9)"));
        // The earlier device marker is gone, while the terminal marker from the intent extras
        // stays.
        assertFalse(shown, shown.contains("(50.5, 30.6)"));
        assertTrue(shown, shown.contains("Маркер: Банк Восток, GP2 (50.45, 30.52)"));

        locations.setProviderEnabled(provider, false);
        // With the provider disabled, the button answers with a toast naming that provider.
        button.performClick();
        assertEquals(provider + " отключен!", ShadowToast.getTextOfLatestToast());

        // leaving the screen stops its location updates
        screen.destroy();
        // An empty listener list after destroy shows that every registered update listener was
        // removed.
        assertTrue(locations.getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void withEveryProviderOffTheMapStillOpens() {
        LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        // Every provider is turned off before the activity is built, so the test shows that
        // creation survives having no enabled provider and that the button still answers with a
        // toast.
        for (String provider : lm.getAllProviders()) shadowOf(lm).setProviderEnabled(provider, false);
        Intent intent = new Intent(app(), TrmMapActivity.class).putExtra("lat", 50.45).putExtra("lon", 30.52);
        TrmMapActivity map = Robolectric.buildActivity(TrmMapActivity.class, intent).setup().get();
        map.findViewById(R.id.findLocation).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith(" отключен!"));
    }
}
