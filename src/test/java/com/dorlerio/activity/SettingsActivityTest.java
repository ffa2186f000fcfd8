/*
 * Robolectric tests of the settings screen and of the font defaults it starts from. Before each
 * test, the static preference holders in GlobalValue and FontValue are rebuilt, and the first-run
 * state is written into them. The first test drives the language and font spinners, the seek bars
 * and the header check box, then applies. It checks the stored values, the home-page category
 * query for the stored language index, and that a second opening shows the stored choice. The
 * second test calls FontValue.constructor under each first-run language, then again after user
 * values are stored.
 */
package com.dorlerio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.dorlerio.R;
import com.dorlerio.databases.DatabaseUtility;
import com.dorlerio.info.FontValue;
import com.dorlerio.info.GlobalValue;
import com.dorlerio.object.Category;
import com.dorlerio.utility.MySharedPreferences;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /**
     * Application context; the preference holders and the database queries all read the app's
     * storage through it.
     */
    private Context app;

    /** The state the splash leaves after the first-run language dialog (English chosen). */
    @Before
    public void firstRunChoseEnglish() {
        app = RuntimeEnvironment.getApplication();
        // Both holders are static fields, so they are replaced before every test to start from
        // fresh objects over the same storage.
        GlobalValue.preferences = new MySharedPreferences(app);
        FontValue.preferences = new MySharedPreferences(app);
        // The selected-category value holds an index into the language list (see the home-page
        // query below); 0 is the English entry.
        GlobalValue.preferences.setSelectedCategory(0);
        GlobalValue.preferences.putLanguage(GlobalValue.LANGUAGE_ENGLISH);
    }

    /** Switch to Urdu, change sizes and header, Apply; the choice is stored and shown again. */
    @Test
    public void applyStoresTheChoiceAndTheHomePageListsThatLanguage() {
        // Runs before the activity is built, so the font keys already hold the English defaults
        // when the screen reads them.
        FontValue.constructor(app);
        SettingsActivity settings = open();
        Spinner language = (Spinner) settings.findViewById(R.id.spnMutilLanguage);
        Spinner font = (Spinner) settings.findViewById(R.id.spnFontEnglish);
        TextView sample = (TextView) settings.findViewById(R.id.lblSampleEnglish);
        assertEquals("English", language.getSelectedItem());
        assertEquals("english1", font.getSelectedItem());
        assertEquals(22, ((SeekBar) settings.findViewById(R.id.seekBarFontEnglish)).getProgress());

        // Position 1 is the Urdu entry; idling the main looper runs the spinner's selection
        // callback, which swaps the font list and the sample text.
        language.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("urdu1", font.getSelectedItem());
        assertEquals(app.getString(R.string.sampleTextUrdu), sample.getText().toString());
        ((SeekBar) settings.findViewById(R.id.seekBarFontEnglish)).setProgress(50);
        ((SeekBar) settings.findViewById(R.id.seekBarFontArabic)).setProgress(75);
        // The sample's size is in pixels, so dividing by scaledDensity compares in sp: progress 50
        // on the English bar gives 30 sp, and progress 75 on the Arabic bar is stored as 40.
        assertEquals(30f, sample.getTextSize() / app.getResources().getDisplayMetrics().scaledDensity, 0.01f);
        ((CheckBox) settings.findViewById(R.id.cb_header)).performClick();
        // Apply writes every choice to the preference holders and finishes the activity, which the
        // next assertion checks.
        settings.findViewById(R.id.btnApply).performClick();

        assertTrue(settings.isFinishing());
        // The stored index is the spinner position chosen above, 1 for Urdu.
        assertEquals(1, GlobalValue.preferences.getSelectedCategory());
        assertTrue(GlobalValue.preferences.getHeader());
        assertTrue(GlobalValue.preferences.getBooleanValue(SettingsActivity.RTL));
        assertEquals("fonts/urdu/urdu1.ttf", FontValue.preferences.getFontUrdu());
        assertEquals("fonts/english/english1.ttf", FontValue.preferences.getFontEnglish());
        assertEquals(30f, FontValue.preferences.getFontSizeEnglish(), 0.01f);
        assertEquals(40f, FontValue.preferences.getFontSizeArabic(), 0.01f);
        // The Arabic font was not touched on the screen, so it keeps the default that
        // FontValue.constructor wrote.
        assertEquals("fonts/arabic/DivinePearls.ttf", FontValue.preferences.getFontArabic());

        // The home page (MainScreenFragment.initData) lists the top categories of the language at
        // the stored index.
        String code = DatabaseUtility.getListLanguage(app).get(GlobalValue.preferences.getSelectedCategory()).getCode();
        // The code comes from the language list at the stored index, so a wrong stored index would
        // pick another language's categories and fail the prefix check below.
        List<Category> home = DatabaseUtility.getListCategory(app, code, "");
        assertEquals(2, home.size());
        for (Category category : home) assertTrue(category.getCode(), category.getCode().startsWith("2"));

        // Opened again, the screen shows what was stored.
        SettingsActivity again = open();
        // A new activity reads back only what Apply stored: the Urdu language entry, its font,
        // both bar positions and the header flag.
        assertEquals("اردو", ((Spinner) again.findViewById(R.id.spnMutilLanguage)).getSelectedItem());
        assertEquals("urdu1", ((Spinner) again.findViewById(R.id.spnFontEnglish)).getSelectedItem());
        assertEquals(50, ((SeekBar) again.findViewById(R.id.seekBarFontEnglish)).getProgress());
        assertEquals(75, ((SeekBar) again.findViewById(R.id.seekBarFontArabic)).getProgress());
        assertTrue(((CheckBox) again.findViewById(R.id.cb_header)).isChecked());
    }

    /** FontValue.constructor: defaults per first-run language, written only where nothing is stored. */
    @Test
    public void fontDefaultsPerLanguageKeepAStoredChoice() {
        FontValue.constructor(app);
        assertEquals("fonts/english/english1.ttf", FontValue.preferences.getFontEnglish());
        assertEquals("fonts/english/urdu.ttf", FontValue.preferences.getFontUrdu());
        assertEquals("fonts/arabic/DivinePearls.ttf", FontValue.preferences.getFontArabic());
        assertEquals(19f, FontValue.preferences.getFontSizeEnglish(), 0f);
        assertEquals(37f, FontValue.preferences.getFontSizeArabic(), 0f);

        // Empties that preferences file so the next constructor call finds nothing stored and
        // writes the Urdu-first-run defaults.
        app.getSharedPreferences("BAPTISMAL_CLASS_PREFERENCES", Context.MODE_PRIVATE).edit().clear().commit();
        GlobalValue.preferences.putLanguage(GlobalValue.LANGUAGE_URDU);
        FontValue.constructor(app);
        assertEquals("fonts/english/urdu.ttf", FontValue.preferences.getFontUrdu());
        assertEquals("fonts/english/english1.ttf", FontValue.preferences.getFontEnglish());
        assertEquals("fonts/arabic/DivinePearls.ttf", FontValue.preferences.getFontArabic());
        // Of the five defaults, only the English size differs between the two first-run languages:
        // 22 under Urdu against 19 under English.
        assertEquals(22f, FontValue.preferences.getFontSizeEnglish(), 0f);
        assertEquals(37f, FontValue.preferences.getFontSizeArabic(), 0f);

        // A later call keeps what the user stored.
        FontValue.preferences.putFontSizeEnglish(30);
        FontValue.preferences.putFontUrdu("fonts/urdu/urdu1.ttf");
        // Switching back to English and running the constructor again must not reset the stored
        // size 30 or the Urdu font.
        GlobalValue.preferences.putLanguage(GlobalValue.LANGUAGE_ENGLISH);
        FontValue.constructor(app);
        assertEquals(30f, FontValue.preferences.getFontSizeEnglish(), 0f);
        assertEquals("fonts/urdu/urdu1.ttf", FontValue.preferences.getFontUrdu());
    }

    /** As the drawer's Settings entry starts it. */
    private SettingsActivity open() {
        // setup() takes the activity through create, start, resume and visible; idling afterwards
        // runs work it posted, such as spinner selection callbacks.
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class,
                new Intent(app, SettingsActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }
}
