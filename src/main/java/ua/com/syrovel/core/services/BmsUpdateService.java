/*
 * Compares a version passed in the start intent with the application's current version and, when
 * they differ, broadcasts LoginActivity's update action. As an IntentService, it handles each
 * start intent on a worker thread.
 */
package ua.com.syrovel.core.services;

import android.app.IntentService;
import android.content.Intent;

import ua.com.syrovel.core.BmsApplication;
import ua.com.syrovel.core.LoginActivity;
import ua.com.syrovel.core.config.Logger;

public class BmsUpdateService extends IntentService {

    public BmsUpdateService() {
        super("BmsUpdateService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * This is the extra key that the starting intent must carry; onHandleIntent reads the version
     * to compare from it.
     */
    public static String VERSION_NAME = "ua.com.syrovel.core.VERSION_NAME";

    @Override
    protected void onHandleIntent(Intent intent) {
        Logger.l("UPDATE_SERVICE", "Running");
        String curVersion = intent.getStringExtra(VERSION_NAME);
        String version = BmsApplication.getInstance().getAppVersion();

        if(!curVersion.equals(version)) {
            Intent i = new Intent(LoginActivity.BmsUpdateReceiver.ACTION_UPDATE);
            sendBroadcast(i);
        }
    }
}
