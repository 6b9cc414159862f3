package ua.com.syrovel.core.config;

import android.util.Log;

/**
 * Application log. Writes through android.util.Log only while enabled by setState
 * (BmsApplication passes BuildConfig.DEBUG).
 */
public class Logger {

    private static boolean enabled;

    public static void setState(boolean state) {
        enabled = state;
    }

    public static void l(String tag, String message) {
        if (enabled) Log.d(tag, String.valueOf(message));
    }

    public static void e(String tag, String message) {
        if (enabled) Log.e(tag, String.valueOf(message));
    }
}
