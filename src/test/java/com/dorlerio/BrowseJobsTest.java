/*
 * Robolectric tests that drive MainActivity and the sub-menu, search and web pages through clicks
 * and list rows. They then check the lists shown, the intents started, and what was written to
 * preferences and to the content.sqlite database. setUp stores a MySharedPreferences in
 * GlobalValue and picks category 0 before any screen starts. The helpers build activities and idle
 * the main looper so posted work finishes before assertions. next() both consumes and checks the
 * next started intent, so each test checks its intents in the order they were started. Some tests
 * write data in one step and read it back through a later screen.
 */
package com.dorlerio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.dorlerio.activity.HtmlViewPageActivity;
import com.dorlerio.activity.SearchScreenActivity;
import com.dorlerio.activity.SettingsActivity;
import com.dorlerio.activity.SubMenuScreenActivity;
import com.dorlerio.databases.DatabaseUtility;
import com.dorlerio.info.GlobalValue;
import com.dorlerio.utility.MySharedPreferences;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The browsing jobs: home page, drawer, sub-menu, search, favourites and records. */
@RunWith(RobolectricTestRunner.class)
public class BrowseJobsTest {

    /**
     * The Robolectric application, used for intents, preferences and the database path.
     */
    private Context app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // SplashActivity sets these before MainActivity starts; index 0 is English.
        GlobalValue.preferences = new MySharedPreferences(app);
        GlobalValue.preferences.setSelectedCategory(0);
    }

    /**
     * The "fragment-index" extra picks the page MainActivity opens on. These tests use 0 for home,
     * 6 for records and 7 for favourites. The looper is idled so lists filled by posted work are
     * ready.
     */
    private ActivityController<MainActivity> mainAt(int page) {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("fragment-index", page)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return c;
    }

    /**
     * setup() takes the activity through create, start, resume and visible, so its views are laid
     * out before the looper is idled.
     */
    private static <T extends Activity> T start(Class<T> cls, Intent intent) {
        T a = Robolectric.buildActivity(cls, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /**
     * Uses getChildAt, so row must be a laid-out child. Child index equals position here because
     * no list is scrolled.
     */
    private static String text(ListView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    /**
     * getNextStartedActivity removes the intent it returns, so back-to-back calls walk through
     * intents in start order.
     */
    private static Intent next(Activity a, Class<?> expected) {
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(expected.getName(), i.getComponent().getClassName());
        return i;
    }

    private static void enter(Activity a, AutoCompleteTextView field, String key) {
        // The field the user types in has the focus (Robolectric keeps its own record of it).
        field.requestFocus();
        shadowOf(a).setCurrentFocus(field);
        field.setText(key);
        // Only the key-down of Enter is sent; the screens start the search on that event alone.
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    @Test
    public void homeListsTheLanguageCategoriesOpensThemAndSearches() {
        ActivityController<MainActivity> c = mainAt(0);
        MainActivity main = c.get();
        ListView list = (ListView) main.findViewById(R.id.lsvMainScreen);
        // Category index 0 lists two entries.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Supplications", text(list, 0, R.id.lblName));
        assertEquals("Tasbih", text(list, 1, R.id.lblName));

        // A row with children opens SubMenuScreenActivity, while the second row opens its page
        // directly with its id and name.
        shadowOf(list).performItemClick(0);
        assertEquals("10", next(main, SubMenuScreenActivity.class).getStringExtra("idCate"));
        shadowOf(list).performItemClick(1);
        Intent page = next(main, HtmlViewPageActivity.class);
        assertEquals("15", page.getStringExtra("idCate"));
        assertEquals("Tasbih", page.getStringExtra("name"));

        AutoCompleteTextView key = (AutoCompleteTextView) main.findViewById(R.id.txtSearchKeyword);
        key.setText("sleep");
        main.findViewById(R.id.btnSearhNormal).performClick();
        assertEquals("sleep", next(main, SearchScreenActivity.class).getStringExtra("searchKey"));
        enter(main, key, "Tasbih");
        assertEquals("Tasbih", next(main, SearchScreenActivity.class).getStringExtra("searchKey"));
        // An empty keyword starts nothing.
        key.setText("");
        main.findViewById(R.id.btnSearhNormal).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());

        // Another language chosen in the settings shows on return.
        GlobalValue.preferences.setSelectedCategory(1);
        // Pausing and resuming makes MainActivity rebuild its list from the newly selected
        // category.
        c.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, list.getAdapter().getCount());
        // Category index 1 gives the same two entries under their names in that category.
        assertEquals("دعائیں", text(list, 0, R.id.lblName));
        assertEquals("تسبیح", text(list, 1, R.id.lblName));
    }

    @Test
    public void drawerEntriesOpenTheirPages() throws Exception {
        MainActivity main = mainAt(0).get();
        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
        main.findViewById(R.id.btnOpenMenu).performClick();
        // The slide runs on draw, which Robolectric does not do by itself.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            drawer.computeScroll();
        }
        // Twenty steps of 50 ms let one simulated second pass, enough for the drawer slide to
        // finish.
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));

        // Settings opens SettingsActivity. Share starts a chooser wrapping an ACTION_SEND intent,
        // and More apps starts ACTION_VIEW with a data URI.
        main.findViewById(R.id.btnSetting).performClick();
        next(main, SettingsActivity.class);
        main.findViewById(R.id.btnShare).performClick();
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertEquals(Intent.ACTION_SEND, ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        main.findViewById(R.id.btnMoreApps).performClick();
        Intent more = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        assertTrue(more.getData() != null);

        // Four index-aligned arrays: button, page class, web view id and asset name.
        int[] buttons = {R.id.btnAboutUs, R.id.btnDedication, R.id.btnCredits};
        Class<?>[] pages = {WebViewActivityAbout.class, WebViewActivityDedication.class, WebViewActivityCredits.class};
        int[] webViews = {R.id.webViewAbout, R.id.webViewDedication, R.id.webViewCredits};
        String[] docs = {"about", "dedication", "credits"};
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            // The captured intent is started for real, so the page's own start-up does the asset
            // load being checked.
            Activity page = start((Class<Activity>) pages[i], next(main, pages[i]));
            assertLoads(page, webViews[i], "BT_Docs/" + docs[i] + ".html");
        }

        main.findViewById(R.id.btnMaps).performClick();
        Activity maps = start(WebViewActivityMaps.class, next(main, WebViewActivityMaps.class));
        ListView mapList = (ListView) maps.findViewById(R.id.lsvMaps);
        // Eleven map rows. Each opens WebViewMap on the asset named at the same index of the maps
        // activity's names array.
        assertEquals(11, mapList.getAdapter().getCount());
        for (int i = 0; i < 11; i++) {
            shadowOf(mapList).performItemClick(i);
            Activity map = start(WebViewMap.class, next(maps, WebViewMap.class));
            assertLoads(map, R.id.webViewMaps, "BT_Docs/" + ((WebViewActivityMaps) maps).names[i] + ".html");
        }
        // "Shrine of Hazrat Abbas (a.s.)" opens its own page.
        shadowOf(mapList).performItemClick(4);
        assertEquals("9", shadowOf(maps).getNextStartedActivity().getStringExtra("key"));

        main.findViewById(R.id.btnReadme).performClick();
        Activity readme = start(WebViewReadme.class, next(main, WebViewReadme.class));
        assertTrue(readme.findViewById(R.id.webViewReadme) instanceof WebView);
    }

    /**
     * Checks the URL the shadow WebView last loaded, then opens the asset so that a missing file
     * throws and fails the test.
     */
    private static void assertLoads(Activity page, int webView, String asset) throws Exception {
        WebView web = (WebView) page.findViewById(webView);
        assertEquals("file:///android_asset/" + asset, shadowOf(web).getLastLoadedUrl());
        page.getAssets().open(asset).close();
    }

    @Test
    public void nightModeSwitchIsStoredAndApplied() {
        UiModeManager ui = (UiModeManager) app.getSystemService(Context.UI_MODE_SERVICE);
        MainActivity main = mainAt(0).get();
        SwitchCompat night = (SwitchCompat) main.findViewById(R.id.switchNightMode);
        assertFalse(night.isChecked());
        night.setPressed(true);
        night.performClick();
        assertTrue(new MySharedPreferences(app).isNightModeOn());
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        assertEquals(UiModeManager.MODE_NIGHT_YES, ui.getNightMode());
        // Turning night mode on starts a new MainActivity and finishes the current one.
        next(main, MainActivity.class);
        assertTrue(main.isFinishing());

        // The restarted screen shows the stored choice without restarting again.
        MainActivity again = mainAt(0).get();
        night = (SwitchCompat) again.findViewById(R.id.switchNightMode);
        assertTrue(night.isChecked());
        assertFalse(again.isFinishing());
        night.setPressed(true);
        night.performClick();
        assertFalse(new MySharedPreferences(app).isNightModeOn());
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
        assertEquals(UiModeManager.MODE_NIGHT_NO, ui.getNightMode());
    }

    @Test
    public void subMenuOpensChildrenAndStarsLeaves() {
        // Category "10" shows a parent row whose stars are hidden, and a leaf row with an empty
        // star.
        SubMenuScreenActivity sub = start(SubMenuScreenActivity.class,
                new Intent(app, SubMenuScreenActivity.class).putExtra("idCate", "10"));
        ListView list = (ListView) sub.findViewById(R.id.lsvSubMenuScreen);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Morning and Night", text(list, 0, R.id.lblName));
        View parentRow = list.getChildAt(0);
        View leafRow = list.getChildAt(1);
        assertEquals(View.GONE, parentRow.findViewById(R.id.imgFavourites).getVisibility());
        assertEquals(View.GONE, parentRow.findViewById(R.id.imgFavouritesActive).getVisibility());
        assertEquals(View.VISIBLE, leafRow.findViewById(R.id.imgFavourites).getVisibility());

        shadowOf(list).performItemClick(0);
        // The parent row opens another sub-menu with id "11". The leaf opens its page with isTrans
        // 1.
        assertEquals("11", next(sub, SubMenuScreenActivity.class).getStringExtra("idCate"));
        shadowOf(list).performItemClick(1);
        Intent page = next(sub, HtmlViewPageActivity.class);
        assertEquals("14", page.getStringExtra("idCate"));
        assertEquals("Before Eating", page.getStringExtra("name"));
        assertEquals(1, page.getIntExtra("isTrans", 0));

        // Tapping the empty star swaps it for the filled one. It also stores the entry's code in
        // the favourites table and its name in preferences.
        leafRow.findViewById(R.id.imgFavourites).performClick();
        assertEquals(View.VISIBLE, leafRow.findViewById(R.id.imgFavouritesActive).getVisibility());
        assertEquals(View.GONE, leafRow.findViewById(R.id.imgFavourites).getVisibility());
        assertEquals("14", DatabaseUtility.getListFavourite(app).get(0).getCode());
        // the row bound again (scrolled away and back) shows the star too
        assertEquals(View.VISIBLE, list.getAdapter().getView(1, null, list).findViewById(R.id.imgFavouritesActive).getVisibility());
        assertTrue(new MySharedPreferences(app).getFavoriteData().contains("Before Eating"));

        // Tapping the filled star undoes both the image swap and the database entry.
        leafRow.findViewById(R.id.imgFavouritesActive).performClick();
        assertEquals(View.VISIBLE, leafRow.findViewById(R.id.imgFavourites).getVisibility());
        assertEquals(0, DatabaseUtility.getListFavourite(app).size());
        assertEquals(View.VISIBLE, list.getAdapter().getView(1, null, list).findViewById(R.id.imgFavourites).getVisibility());
    }

    @Test
    public void searchShowsResultsAndSearchesAgain() {
        // The padded, upper-case key still finds two entries, so the search ignores case and the
        // surrounding spaces.
        SearchScreenActivity search = start(SearchScreenActivity.class,
                new Intent(app, SearchScreenActivity.class).putExtra("searchKey", "  SLEEP "));
        ListView list = (ListView) search.findViewById(R.id.lsvSubMenuScreen);
        View none = search.findViewById(R.id.tvNotResult);
        AutoCompleteTextView key = (AutoCompleteTextView) search.findViewById(R.id.txtSearchKeyword);
        // One matches by its description, one by its name.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Upon Waking Up", text(list, 0, R.id.lblName));
        assertEquals("Before Sleeping", text(list, 1, R.id.lblName));
        assertEquals(View.GONE, none.getVisibility());
        shadowOf(list).performItemClick(1);
        assertEquals("13", next(search, HtmlViewPageActivity.class).getStringExtra("idCate"));

        // A category name with a trailing space finds the category, which opens as a sub-menu.
        key.setText("supplications ");
        search.findViewById(R.id.btnSearhNormal).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Supplications", text(list, 0, R.id.lblName));
        shadowOf(list).performItemClick(0);
        assertEquals("10", next(search, SubMenuScreenActivity.class).getStringExtra("idCate"));

        enter(search, key, "nothing like this");
        shadowOf(Looper.getMainLooper()).idle();
        // With no match the adapter is removed and the no-result view shown.
        assertNull(list.getAdapter());
        assertEquals(View.VISIBLE, none.getVisibility());

        // Clearing the keyword empties the field and brings back a two-row list with the no-result
        // view hidden.
        search.findViewById(R.id.btnDeleteSearch).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", key.getText().toString());
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(View.GONE, none.getVisibility());
    }

    @Test
    public void favouritesPageShowsStarredCategoriesOpensAndUnstars() {
        // Stars row 1 of category "11" so that the favourites page has exactly one entry.
        SubMenuScreenActivity sub = start(SubMenuScreenActivity.class,
                new Intent(app, SubMenuScreenActivity.class).putExtra("idCate", "11"));
        ((ListView) sub.findViewById(R.id.lsvSubMenuScreen)).getChildAt(1)
                .findViewById(R.id.imgFavourites).performClick();

        MainActivity main = mainAt(7).get();
        ListView list = (ListView) main.findViewById(R.id.lsvFavourites);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Before Sleeping", text(list, 0, R.id.lblName));
        shadowOf(list).performItemClick(0);
        Intent page = next(main, HtmlViewPageActivity.class);
        assertEquals("13", page.getStringExtra("idCate"));
        assertEquals("Before Sleeping", page.getStringExtra("name"));
        assertEquals(1, page.getIntExtra("isTrans", 0));

        // Unstarring from the favourites page removes the row once posted work has run.
        list.getChildAt(0).findViewById(R.id.imgFavouritesActive).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(0, DatabaseUtility.getListFavourite(app).size());
    }

    @Test
    public void recordCountersChangeAndPersist() {
        ActivityController<MainActivity> c = mainAt(6);
        ListView list = (ListView) c.get().findViewById(R.id.lsvRecord);
        assertEquals(6, list.getAdapter().getCount());
        assertEquals("Fajr", text(list, 0, R.id.lblTitle));
        View fajr = list.getChildAt(0);
        // Two plus taps and one minus tap leave 1.
        fajr.findViewById(R.id.btnPlus).performClick();
        fajr.findViewById(R.id.btnPlus).performClick();
        fajr.findViewById(R.id.btnMinus).performClick();
        assertEquals("1", text(list, 0, R.id.txtQuantity));
        // Minus never goes below zero.
        list.getChildAt(1).findViewById(R.id.btnMinus).performClick();
        assertEquals("0", text(list, 1, R.id.txtQuantity));

        // Written to the database file, and shown again by a new main screen.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("content.sqlite").getPath(),
                null, SQLiteDatabase.OPEN_READONLY);
        Cursor cursor = db.rawQuery("SELECT quantity FROM record WHERE title = 'Fajr'", null);
        assertTrue(cursor.moveToFirst());
        assertEquals(1, cursor.getInt(0));
        cursor.close();
        db.close();
        // The first screen is destroyed, so the new one can only get its counts from the database.
        c.pause().stop().destroy();
        list = (ListView) mainAt(6).get().findViewById(R.id.lsvRecord);
        assertEquals("1", text(list, 0, R.id.txtQuantity));
        assertEquals("0", text(list, 1, R.id.txtQuantity));
    }
}
