package com.dorlerio;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Reads facts about the installed package.
 */
public class PacketUtility {

    /**
     * The versionName of the app's package, or "" if it cannot be read.
     */
    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }
}
