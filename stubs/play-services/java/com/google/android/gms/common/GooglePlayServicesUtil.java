/*
 * Stand-in for Google Play services (they need the Play services app of a real device):
 * only the members the BMS client calls. It draws no map.
 */
package com.google.android.gms.common;

import android.content.Context;
import android.content.pm.PackageManager;

public class GooglePlayServicesUtil {

    public static final int GOOGLE_PLAY_SERVICES_VERSION_CODE = 12451000;

    /** SUCCESS when the device has the package com.google.android.gms installed. */
    public static int isGooglePlayServicesAvailable(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
            return ConnectionResult.SUCCESS;
        } catch (PackageManager.NameNotFoundException e) {
            return ConnectionResult.SERVICE_MISSING;
        }
    }
}
