/*
 * Holds static debug and production switches, with every debug flag on and PROD_MODE off, plus a
 * NotificationManager field.
 */
package com.dorlerio;

import android.app.Activity;
import android.app.NotificationManager;

public class DivinePearlsApplication extends Activity {
    public static final boolean DEBUG_MODE = true, DEBUG_DB = true,
            DEBUG_WS = true, PROD_MODE = false;
    public NotificationManager notificationManager;
}
