package ua.com.syrovel.core;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import bmsserver.BmsServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

/** Starts the BMS server stand-in at the app's base_url and drives the app as a user does. */
public class BmsTestSupport {

    public static final String USER = "ivanov";
    public static final String PASS = "ivanov123";

    private static BmsServer server;
    private static ActivityController<? extends BmsAbstractActivity> opened;

    /** A fresh server with no sessions, serving dataFile (the stand-in's own data when null). */
    public static void restartServer(String dataFile) throws Exception {
        stopServer();
        server = BmsServer.start(dataFile == null ? BmsServer.DEFAULT_DATA : dataFile,
                RuntimeEnvironment.getApplication().getString(R.string.base_url));
    }

    public static void stopServer() {
        if (server != null) server.stop();
        server = null;
    }

    /** Keeps the server from answering data requests for the next millis, as a slow network does. */
    public static void holdServer(long millis) throws Exception {
        holdServer(new CountDownLatch(1), millis);
    }

    private static void holdServer(CountDownLatch release, long millis) throws Exception {
        java.lang.reflect.Field data = BmsServer.class.getDeclaredField("data");
        data.setAccessible(true);
        Object lock = data.get(server);
        CountDownLatch held = new CountDownLatch(1);
        new Thread(() -> {
            synchronized (lock) {
                held.countDown();
                try {
                    release.await(millis, TimeUnit.MILLISECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }).start();
        held.await();
    }

    /**
     * Runs the main looper until the condition holds with no AsyncTask left running or queued
     * (they run on real threads, and a list may start one more page load of its own).
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(getMainLooper()).idle();
            if (tasks.getActiveCount() == 0 && tasks.getQueue().isEmpty()) {
                shadowOf(getMainLooper()).idle();
                if (tasks.getActiveCount() == 0 && condition.call()) return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Logs in through the login form and returns the activity showing the menu. */
    public static LoginActivity login() throws Exception {
        final LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        ((TextView) activity.findViewById(R.id.txtLogin)).setText(USER);
        ((TextView) activity.findViewById(R.id.txtPass)).setText(PASS);
        activity.findViewById(R.id.btnLogin).performClick();
        waitFor(() -> activity.findViewById(R.id.Menu).getVisibility() == View.VISIBLE);
        return activity;
    }

    /** Logs in, presses a menu button and starts the activity it asks for. */
    public static <T extends BmsAbstractActivity> T openFromMenu(int button, Class<T> type) throws Exception {
        LoginActivity login = login();
        login.findViewById(button).performClick();
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertTrue(intent.getComponent().getClassName().equals(type.getName()));
        opened = Robolectric.buildActivity(type, intent).setup();
        return type.cast(opened.get());
    }

    /**
     * Recreates the screen that openFromMenu opened, as a rotation does, and returns the new one.
     * Its first load is held until its menu is built, which a device does within a frame.
     */
    @SuppressWarnings("unchecked")
    public static <T extends BmsAbstractActivity> T recreate() throws Exception {
        CountDownLatch up = new CountDownLatch(1);
        holdServer(up, 5000);
        try {
            return (T) opened.recreate().get();
        } finally {
            up.countDown();
        }
    }

    /** Waits until the activity's fragment manager holds the fragment shown under tag. */
    public static Fragment shown(BmsAbstractActivity activity, String tag) throws Exception {
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** Opens a filter dialog from the menu, ticks the options at the positions and presses a button. */
    public static void filter(BmsAbstractActivity activity, int action, int button, int... positions) throws Exception {
        shadowOf(activity).clickMenuItem(action);
        tickAndPress(activity, button, positions);
    }

    /** Ticks the options at the positions in the filter dialog shown and presses a button. */
    public static void tickAndPress(BmsAbstractActivity activity, int button, int... positions) throws Exception {
        View dialog = shown(activity, "Подробная информация").getView();
        ListView options = (ListView) dialog.findViewById(R.id.filterListData);
        for (int position : positions) {
            ((CheckBox) options.getChildAt(position).findViewById(R.id.filterCheckBox)).performClick();
        }
        dialog.findViewById(button).performClick();
    }

    /** The resource the toolbar menu item's icon was made from. */
    public static int menuIcon(BmsAbstractActivity activity, int id) {
        Drawable icon = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(id).getIcon();
        return shadowOf(icon).getCreatedFromResId();
    }

    public static Context app() {
        return RuntimeEnvironment.getApplication();
    }
}
