/*
 * Forces the app-wide night theme at process start and keeps process-wide statics: a default URL
 * string, two name strings and two counters.
 */
package com.dorlerio;

import android.app.Application;

import androidx.appcompat.app.AppCompatDelegate;

public class G extends Application {

    public static String defultMp3Url = "";
    public static  String numQaza = "numQaza";
    public static  String isFav = "isFav";
    public static int counter ;
    public static int maxCounter;

    @Override
    public void onCreate() {
        super.onCreate();
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
    }
}
