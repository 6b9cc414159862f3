/*
 * Stand-in for Google Play services (they need the Play services app of a real device):
 * only the members the BMS client calls. It draws no map.
 */
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;
}
