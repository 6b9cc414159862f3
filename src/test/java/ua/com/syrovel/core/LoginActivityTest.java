/*
 * Tests the login screen against a freshly started test server in each case. The cases are a form
 * login, a rejected password, empty input, logout with stored credentials, the update check with
 * its download, and renewal of a dropped session. Credentials live in the BMS_PREFS shared
 * preferences, which the tests read and write directly. The update tests start LoginActivity with
 * stored credentials, take the service intent it recorded and run BmsUpdateService by hand,
 * because Robolectric only records started services.
 */
package ua.com.syrovel.core;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import bmsserver.BmsServer;
import ua.com.syrovel.core.services.BmsUpdateService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ua.com.syrovel.core.BmsTestSupport.*;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Before
    public void setUp() throws Exception {
        // Each test gets a server with no sessions, so no login carries over from an earlier test.
        restartServer(null);
    }

    @After
    public void tearDown() {
        stopServer();
    }

    private SharedPreferences prefs() {
        return app().getSharedPreferences("BMS_PREFS", Context.MODE_PRIVATE);
    }

    private void storeCredentials() {
        // commit writes synchronously, so an activity created right after this call already sees
        // the credentials.
        prefs().edit().putString("user", USER).putString("pass", PASS).commit();
    }

    @Test
    public void loginStoresCredentialsAndShowsMenu() throws Exception {
        LoginActivity activity = login();
        // login() has already waited for the menu to appear, so the toast and the stored values
        // below reflect the finished request.
        assertEquals("Авторизация успешная!", ShadowToast.getTextOfLatestToast());
        assertEquals(USER, prefs().getString("user", null));
        assertEquals(PASS, prefs().getString("pass", null));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.login_form).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnExit).getVisibility());
    }

    @Test
    public void wrongPasswordStoresNothing() throws Exception {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        ((TextView) activity.findViewById(R.id.txtLogin)).setText(USER);
        ((TextView) activity.findViewById(R.id.txtPass)).setText("wrong");
        activity.findViewById(R.id.btnLogin).performClick();
        // The request runs on an AsyncTask thread, so the test waits for the rejection toast
        // before it checks that nothing was stored.
        waitFor(() -> "Неверный логин или пароль!".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(prefs().getString("user", null));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.login_form).getVisibility());
    }

    @Test
    public void emptyFieldSendsNoRequest() {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        ((TextView) activity.findViewById(R.id.txtLogin)).setText(USER);
        // Only the login is filled in and the password is left empty. The check runs on the click
        // itself, before any task starts, so no waiting is needed.
        activity.findViewById(R.id.btnLogin).performClick();
        assertEquals("Не введен логин или пароль!", ShadowToast.getTextOfLatestToast());
        // the login task shows its progress dialog before it sends anything
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void logoutClearsCredentialsAndStoredOnesOpenTheMenu() {
        storeCredentials();
        // With credentials already stored, the activity shows the menu at once, without anyone
        // using the form.
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.Menu).getVisibility());
        activity.findViewById(R.id.btnGoTrms).performClick();
        // getNextStartedActivity removes the intent it returns, so the check after the second
        // click sees only the task list start.
        assertEquals(TrmListActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.btnGoTask).performClick();
        assertEquals(TaskListActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.btnExit).performClick();
        assertNull(prefs().getString("user", null));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.login_form).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.Menu).getVisibility());
    }

    /**
     * Set by startAndRunUpdateCheck, so that a test can later ask whether the service stopped
     * itself.
     */
    private BmsUpdateService updateService;

    /** Starts LoginActivity with stored credentials and runs the update service it asks for. */
    private LoginActivity startAndRunUpdateCheck() throws Exception {
        storeCredentials();
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        Intent service = shadowOf(activity.getApplication()).getNextStartedService();
        assertEquals(BmsUpdateService.class.getName(), service.getComponent().getClassName());
        // The app reports version 1.0, while the default server data has 1.1, so the next test
        // expects an update offer.
        assertEquals("1.0", service.getStringExtra(BmsUpdateService.VERSION_NAME));
        // startCommand(0, 1) passes no flags and start id 1. The result of the check arrives
        // later, so callers wait instead of asserting at once.
        updateService = Robolectric.buildService(BmsUpdateService.class, service).create().startCommand(0, 1).get();
        return activity;
    }

    @Test
    public void newerServerVersionOffersDownloadThatIsNotInstalledUnsigned() throws Exception {
        LoginActivity activity = startAndRunUpdateCheck();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.update_text),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the effects of the click, including the download request.
        shadowOf(Looper.getMainLooper()).idle();
        DownloadManager dm = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(dm).getRequestCount());

        // the download finished, but the file is no package signed like this app
        Cursor row = dm.query(new DownloadManager.Query());
        assertTrue(row.moveToFirst());
        long id = row.getLong(row.getColumnIndex(DownloadManager.COLUMN_ID));
        File apk = new File(shadowOf(shadowOf(dm).getRequest(id)).getDestination().getPath());
        apk.getParentFile().mkdirs();
        // Arbitrary bytes are written at the requested destination, so the completion broadcast
        // finds a file that is not a package signed like this app.
        Files.write(apk.toPath(), "not an apk".getBytes(StandardCharsets.UTF_8));
        Intent done = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        done.putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id);
        activity.sendBroadcast(done);
        shadowOf(Looper.getMainLooper()).idle();
        // No started activity means that no installer was launched for that file.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void equalServerVersionShowsNoDialog() throws Exception {
        File data = File.createTempFile("bms-data", ".json");
        // The replace needs the exact text with one space after the colon. Otherwise the copy
        // keeps version 1.1.
        String json = new String(Files.readAllBytes(Paths.get(BmsServer.DEFAULT_DATA)), StandardCharsets.UTF_8);
        Files.write(data.toPath(), json.replace("\"version\": \"1.1\"", "\"version\": \"1.0\"").getBytes(StandardCharsets.UTF_8));
        restartServer(data.getPath());
        startAndRunUpdateCheck();
        // Waiting until the service stops itself shows that the check has finished. Without this
        // wait, a missing dialog could only mean that the answer had not arrived yet.
        waitFor(() -> shadowOf(updateService).isStoppedBySelf());
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void droppedSessionIsRenewedWithStoredCredentials() throws Exception {
        BmsApplication core = (BmsApplication) app();
        // Logs in through the application object with no activity involved; the test expects 1
        // from a successful login.
        assertEquals(1, core.createUserCreds(USER, PASS));
        // The first page holds 40 of the 45 terminals.
        assertEquals(40, core.getTrmManager().getEntities(0, 40, true).size());
        // The restart drops the server-side session. The next page must still return the last 45 −
        // 40 = 5 terminals, which requires the manager to log in again with the stored
        // credentials.
        restartServer(null);
        assertEquals(5, core.getTrmManager().getEntities(40, 40, true).size());
        // The total of 45 confirms that the renewed session sees the same data.
        assertEquals(45, core.getTrmManager().getCount());
    }
}
