/*
 * Runs the startup flow before the main screen. onCreate makes sure the shared preference holders
 * exist and starts LoadDataTask, whose background step fills GlobalValue from the config asset and
 * the database. Back on the main thread, checkFirstSettingApp copies saved favourites and counts
 * into the database and applies one-time defaults gated by "upgrade-version". It then shows the
 * language dialog on first launch or goes straight on. goToMainActivity posts the start of
 * MainActivity, forwards any "open_cat" extra and closes this screen.
 */
package com.dorlerio;

import android.app.Dialog;
import android.content.Intent;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorlerio.databases.DatabaseUtility;
import com.dorlerio.info.FontValue;
import com.dorlerio.info.GlobalValue;
import com.dorlerio.object.Category;
import com.dorlerio.object.Language;
import com.dorlerio.object.RecordInfo;
import com.dorlerio.receiver.AzanSetterReceiver;
import com.dorlerio.receiver.EventsAlarmReceiver;
import com.dorlerio.utility.FileUtility;
import com.dorlerio.utility.LocationHelper;
import com.dorlerio.utility.MySharedPreferences;
import com.dorlerio.utility.ParserUtility;

import java.util.List;

import org.json.JSONException;

public class SplashActivity extends BaseActivity {

    /**
     * Duration of wait
     **/
    protected boolean _active = true;
    /**
     * This is the delay in milliseconds given to postDelayed. With 0, the start still runs only
     * after the current main-thread work returns.
     */
    protected int _splashTime = 0;

    private int indexSelectMenu = 0;
    private static final String CHECK_FIRST_SETTING_APP = "firstSetting";


    private List<Language> listLanguage;

    /**
     * This is stored as "upgrade-version", so the one-time defaults run only while the stored
     * value is below 1.
     */
    int version = 1;

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_splash_screen);

        // The static holders may survive from an earlier launch in the same process, so they are
        // created only when missing.
        if (GlobalValue.preferences == null) {
            GlobalValue.preferences = new MySharedPreferences(this);
        }

        if (FontValue.preferences == null) {
            FontValue.preferences = new MySharedPreferences(this);
        }

        new LoadDataTask().execute();

    }


    private void initData() {
        // Load BT_config.txt from assets
        GlobalValue.data = FileUtility.readFileTextfromAsset(this,
                "BT_config.txt");

        // The assignments run in order, so if parsing the config throws, listLanguage stays null
        // and indexSelectMenu keeps 0.
        try {

            GlobalValue.listCategory = DatabaseUtility
                    .getListAllCategory(self);
            GlobalValue.listAllData = ParserUtility
                    .parserAllDataRespone(GlobalValue.data);
            listLanguage = DatabaseUtility
                    .getListLanguage(self);
            indexSelectMenu = GlobalValue.preferences.getSelectedCategory();


        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    class LoadDataTask extends AsyncTask<String, Boolean, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Boolean doInBackground(String... param) {
            initData();
            // Always true, so checkFirstSettingApp runs even after initData caught a parse error.
            return true;

        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (result) {
                checkFirstSettingApp();
            }
        }
    }


    private void checkFirstSettingApp() {
        MySharedPreferences preferences = new MySharedPreferences(getApplicationContext());

        List<Category> category;
        Gson gson = new Gson();
        // Gson gives null for absent or empty JSON, which skips the loop. Each entry writes its
        // favourite flag to the database, keyed by favCode as a string.
        category = gson.fromJson(GlobalValue.preferences.getFavoriteData(), new TypeToken<List<Category>>() {
        }.getType());
        if (category != null) {
            if (category.size() != 0) {
                for (int i = 0; i < category.size(); i++) {

                    DatabaseUtility.updateFavourite(this, String.valueOf(category.get(i).getFavCode()), category.get(i).isFavourite());
                }
            }
        }


        List<RecordInfo> info;
        // Saved counts are restored the same way: each RecordInfo writes its quantity under its
        // id.
        info = gson.fromJson(GlobalValue.preferences.getCountData(), new TypeToken<List<RecordInfo>>() {
        }.getType());
        if (info != null) {
            if (info.size() != 0) {
                for (int i = 0; i < info.size(); i++) {

                    DatabaseUtility.updateRecord(this, String.valueOf(info.get(i).getId()), info.get(i).getQuantity());
                }
            }
        }

        int upgradeVer = preferences.getIntValue("upgrade-version");
        if (upgradeVer < 1) {
            Location lastLocation = LocationHelper.getLastLocation(this);
            // A (0, 0) location is taken as having no fix and is replaced with fixed default
            // coordinates, which are saved back.
            if (lastLocation.getLongitude() == 0 && lastLocation.getLatitude() == 0) {
                lastLocation = new Location("");
                lastLocation.setLongitude(77.2d);
                lastLocation.setLatitude(28.6d);
                LocationHelper.setLastLocation(this, lastLocation);
            }

            //Prayer Settings
            preferences.putIntValue("prayer_calc_method", 5);
            preferences.putBooleanValue("prayer_dyu", true);
            preferences.putBooleanValue("prayer_azfDhuhr", true);
            preferences.putBooleanValue("prayer_azfMaghrib", true);

            //Events Settings
            preferences.setEventsActive(true);
            EventsAlarmReceiver.activeEventsNotification(this, false);

            //Set Alarms
            AzanSetterReceiver.setAzanAlarmsForCurrentDay(this, 0);

            //Reset Qaza Setting
            preferences.clearValue("zses");
            preferences.putIntValue("zses", 0);
            preferences.putIntValue("SETTINGS_EVENTS_HIJRI_ADJUST_DATE", 0);
        }
        // This is written whether or not the block ran, so later launches skip it.
        preferences.putIntValue("upgrade-version", version);

        if (!GlobalValue.preferences.getBooleanValue(CHECK_FIRST_SETTING_APP)) {
            createChooseMenuDialog();
        } else {
            // goToMainActivity only posts the start, so createTypeFace still runs before
            // MainActivity launches.
            goToMainActivity();
            FontValue.createTypeFace(this);


        }
    }


    private void createChooseMenuDialog() {

        final Dialog d = new Dialog(SplashActivity.this);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);

        d.setContentView(R.layout.layout_select_language);
        d.getWindow().setLayout(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        d.setCancelable(false);

        TextView tvTitle = d.findViewById(R.id.tvTitle);
        tvTitle.setText(getString(R.string.select_language).toUpperCase());
        Button btnOK = d.findViewById(R.id.btnOK);
        final RadioGroup radioGroupLanguage = d
                .findViewById(R.id.radioGroupLanguage);
        // Each radio button gets the language at the same index, so the layout may not hold more
        // buttons than listLanguage has entries.
        for (int i = 0; i < radioGroupLanguage.getChildCount(); i++) {
            ((RadioButton) radioGroupLanguage.getChildAt(i))
                    .setText(listLanguage.get(i).getName().trim());
            ((RadioButton) radioGroupLanguage.getChildAt(i))
                    .setTextColor(getResources().getColor(
                            R.color.black));
        }


        btnOK.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int selectedId = radioGroupLanguage
                        .getCheckedRadioButtonId();
                View radioButton = radioGroupLanguage
                        .findViewById(selectedId);
                // The index is the checked button's position in the group, which the loop above
                // paired with listLanguage.
                int idx = radioGroupLanguage.indexOfChild(radioButton);
                Log.e("index", "" + idx);
                indexSelectMenu = idx;
                GlobalValue.preferences
                        .setSelectedCategory(indexSelectMenu);

                // The name is matched against one fixed name, ignoring case. A match stores that
                // name with rtl true; every other choice stores "English" with rtl false.
                if (listLanguage.get(indexSelectMenu).getName()
                        .equalsIgnoreCase("اردو")) {
                    GlobalValue.preferences.putLanguage("اردو");
                    GlobalValue.preferences.putBooleanValue("rtl",
                            true);
                } else {
                    GlobalValue.preferences.putLanguage("English");
                    GlobalValue.preferences.putBooleanValue("rtl",
                            false);
                }

                FontValue.constructor(SplashActivity.this);
                d.dismiss();
                goToMainActivity();

                // This is set after goToMainActivity, but that start is only posted, so the flag
                // is saved before MainActivity launches. Until OK is pressed, the dialog appears
                // on every launch.
                GlobalValue.preferences.putBooleanValue(CHECK_FIRST_SETTING_APP, true);

            }
        });
        d.show();
    }


    /**
     * Go to Home activity
     */
    private void goToMainActivity() {
        // A Handler built with no arguments uses the calling thread's looper, which is the main
        // thread here because both callers run on it.
        new Handler().postDelayed(new Runnable() {

            /*
             * Showing splash screen with a timer. This will be useful when you
             * want to show case your app logo / company
             */

            @Override
            public void run() {
                Intent intent = new Intent(getBaseContext(), MainActivity.class);
                Bundle bundle = getIntent().getExtras();
                if (bundle != null) {
                    // The extra is read as an Object and turned into text, so a non-string value
                    // is still forwarded. It goes out under the same extra name
                    // FirebaseMessageReceiver uses.
                    Object url = bundle.get("open_cat");
                    if(url != null) {
                        String openCat = url.toString();
                        if (openCat != null && openCat.length() > 0) {
                            Bundle forwardedExtras = new Bundle();
                            forwardedExtras.putString("notification_open_cat_sub_cat_url", openCat);
                            intent.putExtras(forwardedExtras);
                        }
                    }
                }
                startActivity(intent);
                // Finishing removes the splash from the back stack, so pressing back in
                // MainActivity does not return here.
                finish();
            }
        }, _splashTime);
    }

    /**
     * Close the activity if back is pressed
     */
    @Override
    public void onBackPressed() {

        finish();
    }


}
