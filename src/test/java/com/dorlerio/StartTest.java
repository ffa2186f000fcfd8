/*
 * Covers the app's start and its main screen: SplashActivity on a first and a later launch, the
 * language dialog and the defaults written on first run, and MainActivity's page selection from an
 * intent extra along with its reload of the favourites page. settle lets background work finish
 * and posted main-thread tasks run, and the tests call it after any step whose result arrives
 * later. The first test also carries the splash's forwarded intent into MainActivity to check
 * where an open_cat path leads.
 */
package com.dorlerio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Looper;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.viewpager.widget.ViewPager;

import com.dorlerio.databases.DatabaseUtility;
import com.dorlerio.info.FontValue;
import com.dorlerio.info.GlobalValue;
import com.dorlerio.utility.LocationHelper;
import com.dorlerio.utility.MySharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The start (splash, first-run defaults, language dialog) and the main screen pages. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private final Context app = RuntimeEnvironment.getApplication();

    /** The app keeps its preferences in statics; each test is a new process start. */
    @Before
    public void newProcess() {
        GlobalValue.preferences = null;
        FontValue.preferences = null;
    }

    /**
     * Runs up to half a second of real time in 10 ms steps, idling the paused main looper after
     * each step so tasks posted from other threads run in order.
     */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Builds the splash through onCreate, onStart and onResume, then settles so its background
     * loading has finished before any assertion.
     */
    private SplashActivity launch(Intent intent) throws InterruptedException {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        settle();
        return splash;
    }

    @Test
    public void firstLaunchSetsDefaultsAndAsksLanguageThenForwardsOpenCat() throws Exception {
        SplashActivity splash = launch(new Intent(app, SplashActivity.class).putExtra("open_cat", "app/subcat/10"));
        MySharedPreferences prefs = new MySharedPreferences(app);
        // Nothing was stored before this launch, so these values are the first-run defaults.
        assertEquals(5, prefs.getIntValue("prayer_calc_method"));
        assertTrue(prefs.isEventsActive());
        Location fallback = LocationHelper.getLastLocation(app);
        assertEquals(28.6, fallback.getLatitude(), 1e-9);
        assertEquals(77.2, fallback.getLongitude(), 1e-9);
        // At least one alarm is armed during first-run setup, without any settings screen being
        // opened.
        assertTrue(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().size() > 0);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The splash waits on the dialog and starts nothing until OK is pressed.
        assertNull(shadowOf(splash).getNextStartedActivity());
        RadioGroup group = dialog.findViewById(R.id.radioGroupLanguage);
        assertEquals("English", ((RadioButton) group.getChildAt(0)).getText().toString());
        ((RadioButton) group.getChildAt(1)).setChecked(true);
        dialog.findViewById(R.id.btnOK).performClick();
        settle();

        assertEquals("اردو", prefs.getLanguage());
        assertTrue(prefs.getBooleanValue("rtl"));
        // The stored selection is the index 1, saved alongside the language name and the
        // right-to-left flag.
        assertEquals(1, prefs.getSelectedCategory());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The launch intent's open_cat value is passed on unchanged under MainActivity's extra
        // name.
        assertEquals("app/subcat/10", next.getStringExtra("notification_open_cat_sub_cat_url"));
        assertTrue(splash.isFinishing());

        // MainActivity opens the forwarded category: 10 has children, so its sub-menu.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Robolectric only records the start, so the intent is read here instead of a new screen
        // being shown.
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals("com.dorlerio.activity.SubMenuScreenActivity", opened.getComponent().getClassName());
        assertEquals("10", opened.getStringExtra("idCate"));
    }

    @Test
    public void laterLaunchSkipsTheDialog() throws Exception {
        // firstSetting marks the first-run setup as done, which is what skips the dialog.
        new MySharedPreferences(app).putBooleanValue("firstSetting", true);
        SplashActivity splash = launch(new Intent(app, SplashActivity.class));
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void fragmentIndexSelectsPageAndPageChangeCallsOnVisible() throws Exception {
        // No splash runs in this test, so the two preference statics are filled by hand.
        GlobalValue.preferences = new MySharedPreferences(app);
        FontValue.preferences = GlobalValue.preferences;
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("fragment-index", 6)).setup().get();
        settle();
        ViewPager pager = main.findViewById(R.id.pager);
        assertEquals(6, pager.getCurrentItem());
        // last is the index MainActivity keeps for the page now showing.
        assertEquals(6, main.last);
        assertTrue(main.findViewById(R.id.main_tab_record).isSelected());
        assertFalse(main.findViewById(R.id.main_tab_home).isSelected());

        // The favourites page exists already; only onVisible reloads it.
        android.widget.ListView favourites = main.findViewById(R.id.lsvFavourites);
        // The count is taken before the favourite is added, so the later +1 shows that the page
        // queried the database again.
        int before = favourites.getAdapter().getCount();
        DatabaseUtility.updateFavourite(main, "f12", 1);
        main.findViewById(R.id.main_tab_favourites).performClick();
        settle();
        assertEquals(7, main.last);
        // The list is looked up again after the page change so the check reads the view now on
        // screen.
        favourites = main.findViewById(R.id.lsvFavourites);
        assertEquals(before + 1, favourites.getAdapter().getCount());
    }
}
