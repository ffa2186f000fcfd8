/*
 * Tests HtmlViewPageActivity, which shows one category's items in three pager tabs (the Arabic
 * list, the translation and the transliteration) along with an audio bar, a share dialog, a
 * bookmark for the scroll position and two counters. setUp fills the static preferences and
 * counters, and registers fake media with ShadowMediaPlayer so the page's players get known
 * durations; every player created is kept in players, in creation order. Helpers open a category,
 * advance the looper, find tab fragments by their pager tags, send touches and scrolls through the
 * window, and open the content database directly to add rows or change a category's audio URL.
 * Online audio is served by a local HTTP server on a free port.
 */
package com.dorlerio.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.viewpager.widget.ViewPager;

import com.dorlerio.G;
import com.dorlerio.R;
import com.dorlerio.databases.DatabaseUtility;
import com.dorlerio.fragment.WebiewFragment;
import com.dorlerio.info.FontValue;
import com.dorlerio.info.GlobalValue;
import com.dorlerio.object.Category;
import com.dorlerio.utility.MySharedPreferences;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileDescriptor;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** The content page: tabs, saved positions, share; audio, save to Music; tasbeeh panel, tap counter. */
@RunWith(RobolectricTestRunner.class)
public class HtmlViewPageActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Holds every MediaPlayer created during a test, in order, as filled by the create listener;
     * index 0 is the page's own player.
     */
    private final List<MediaPlayer> players = new ArrayList<>();
    /**
     * The asset's bytes, which any saved or served copy must equal.
     */
    private byte[] mp3;

    @Before
    public void setUp() throws Exception {
        // what SplashActivity sets up before a content page can open
        GlobalValue.preferences = new MySharedPreferences(app);
        GlobalValue.preferences.putLanguage("English");
        FontValue.preferences = new MySharedPreferences(app);
        FontValue.constructor(app);
        // Resets the static counters so a value left by an earlier test does not carry into this
        // one.
        G.counter = 0;
        G.maxCounter = 0;
        // the page's player reads the asset by its offset in the apk; the beep is the raw sound
        DataSource.setFileDescriptorTransform(new DataSource.FileDescriptorTransform() {
            @Override
            public String toString(FileDescriptor fd, long offset) {
                return "asset@" + offset;
            }
        });
        AssetFileDescriptor afd = app.getAssets().openFd("tasbih.mp3");
        // 1000 ms gives the 0:01 label and makes each seek-bar percent worth 10 ms.
        media("asset@" + afd.getStartOffset(), 1000);
        afd.close();
        // The raw sound resource gets a 300 ms duration.
        media("android.resource://com.dorlerio/" + R.raw.sound, 300);
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            @Override
            public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
                players.add(player);
            }
        });
        try (InputStream in = app.getAssets().open("tasbih.mp3")) {
            mp3 = in.readAllBytes();
        }
    }

    /**
     * MediaInfo(duration, 0) makes a player that loads this source report the duration in ms; the
     * second argument is its preparation delay.
     */
    private static void media(String source, int duration) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(source), new ShadowMediaPlayer.MediaInfo(duration, 0));
    }

    /** Opens a leaf category with the extras the sub-menu passes. */
    private HtmlViewPageActivity open(String code) throws Exception {
        // get(0) assumes the code exists; for an unknown code the list is empty and this call
        // throws.
        Category c = DatabaseUtility.getCategoryDetail(app, code).get(0);
        Intent intent = new Intent(app, HtmlViewPageActivity.class).putExtra("idCate", code)
                .putExtra("name", c.getName()).putExtra("desc", c.getDescription()).putExtra("isTrans", c.isTrans());
        HtmlViewPageActivity a = Robolectric.buildActivity(HtmlViewPageActivity.class, intent).setup().get();
        settle(0);
        return a;
    }

    /**
     * The real sleeps let background threads finish and post to the main looper, and each idle
     * runs what has arrived. idleFor then advances the looper clock by ms so tasks delayed up to
     * that long also run; settle(0) only drains what is already queued.
     */
    private static void settle(long ms) throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static WebiewFragment page(HtmlViewPageActivity a, int tab) {
        ViewPager pager = a.findViewById(R.id.viewPager);
        // FragmentPagerAdapter tags each page android:switcher:<pager id>:<position>; the lookup
        // returns null for a page that has not been created yet.
        return (WebiewFragment) a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":" + tab);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** A finger down and up at (x, y) of the view, sent through the window as the host does. */
    private static void tap(View v, float x, float y) {
        // Coordinates are relative to the view, so its window position is added before dispatching
        // at the root, where parent views can intercept the touch as they would a real finger.
        int[] at = new int[2];
        v.getLocationInWindow(at);
        long t = SystemClock.uptimeMillis();
        View root = v.getRootView();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + x, at[1] + y, 0));
        // The up comes 50 ms after the down in event time, well under the long-press timeout, so
        // the pair reads as a tap.
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, at[0] + x, at[1] + y, 0));
    }

    /** Scrolls, then does what the host's next frame does: tells the window's scroll listeners. */
    private static void scroll(ScrollView v, int y) throws Exception {
        v.scrollTo(0, y);
        // dispatchOnScrollChanged is hidden API, so it is called by reflection after access is
        // forced.
        Method dispatch = ViewTreeObserver.class.getDeclaredMethod("dispatchOnScrollChanged");
        dispatch.setAccessible(true);
        dispatch.invoke(v.getViewTreeObserver());
    }

    private SQLiteDatabase db() {
        // Opened without CREATE_IF_NECESSARY, this fails if the file does not exist yet, so
        // callers make a DatabaseUtility read first; each caller closes the handle it gets.
        return SQLiteDatabase.openDatabase(app.getDatabasePath("content.sqlite").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
    }

    private int bookmarkIcon(HtmlViewPageActivity a) {
        // getCreatedFromResId gives the drawable resource the background was loaded from, which
        // tells bkmarkon apart from bkmarkoff.
        return shadowOf(a.findViewById(R.id.imgStickPosition).getBackground()).getCreatedFromResId();
    }

    @Test
    public void tabsShowTheItemTexts() throws Exception {
        HtmlViewPageActivity a = open("14");
        ViewPager pager = a.findViewById(R.id.viewPager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("Before Eating", text(a, R.id.lblTitleHtml));
        // With no audio set for category 14 the bar is hidden; serve() gives the category an MP3
        // URL, and the online tests then expect the bar shown.
        assertEquals(View.GONE, a.findViewById(R.id.layoutAudioBar).getVisibility());

        ListView list = page(a, 0).getView().findViewById(R.id.lsvItem);
        // Child 1 is the second item, whose Arabic has a translation to show.
        View row = list.getChildAt(1);
        assertEquals("If one forgot at the beginning", text(row, R.id.lblItemEnglish));
        assertEquals("بِسْمِ اللَّهِ أَوَّلَهُ وَآخِرَهُ", text(row, R.id.lblArabic));
        assertEquals(View.GONE, row.findViewById(R.id.lblArabicTranslated).getVisibility());
        // the switch (shown as the category has isTrans 1) adds each translation under its Arabic
        SwitchCompat translationSwitch = page(a, 0).getView().findViewById(R.id.translationSwitchButton);
        // Pressing the switch before the click makes it look like a user's touch.
        translationSwitch.setPressed(true);
        translationSwitch.performClick();
        settle(0);
        row = list.getChildAt(1);
        assertEquals("In the name of Allah, at its beginning and at its end.", text(row, R.id.lblArabicTranslated));
        assertEquals(View.VISIBLE, row.findViewById(R.id.lblArabicTranslated).getVisibility());

        // Each tab button moves the pager and swaps which selection marker is visible.
        a.findViewById(R.id.btnTranslationTab).performClick();
        settle(0);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.VISIBLE, a.findViewById(R.id.viewSelectTranslation).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.viewSelectArabic).getVisibility());
        // The translation and transliteration pages join the items' texts with a blank line
        // between them, and trim drops the surrounding whitespace.
        assertEquals("In the name of Allah.\n\nIn the name of Allah, at its beginning and at its end.",
                text(page(a, 1).getView(), R.id.lblEnglish).trim());
        a.findViewById(R.id.btnTransliterationTab).performClick();
        settle(0);
        assertEquals(2, pager.getCurrentItem());
        assertEquals("Bismillah.\n\nBismillahi awwalahu wa akhirahu.", text(page(a, 2).getView(), R.id.lblContent).trim());
    }

    /** Rotation: the recreated pages show their texts again, and the old screen's player is released. */
    @Test
    public void rotationShowsThePagesAgainAndReleasesTheOldPlayer() throws Exception {
        ActivityController<HtmlViewPageActivity> c = Robolectric.buildActivity(HtmlViewPageActivity.class,
                new Intent(app, HtmlViewPageActivity.class).putExtra("idCate", "15").putExtra("name", "Tasbih")).setup();
        settle(0);
        c.get().findViewById(R.id.imgStart).performClick();
        MediaPlayer old = players.get(0);
        assertTrue(old.isPlaying());
        // recreate destroys the activity and builds a new one with the same intent, as a
        // configuration change would.
        HtmlViewPageActivity a = c.recreate().get();
        settle(0);
        // END is the state a released MediaPlayer reaches.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(old).getState());
        assertEquals(3, ((ListView) page(a, 0).getView().findViewById(R.id.lsvItem)).getAdapter().getCount());
        assertEquals("SubhanAllah.\n\nAlhamdulillah.\n\nAllahu Akbar.", text(page(a, 2).getView(), R.id.lblContent).trim());
    }

    @Test
    public void bookmarkedPositionsComeBackWhenThePageOpensAgain() throws Exception {
        // Makes sure the database file exists before it is opened directly.
        DatabaseUtility.getItem(app, "13");
        SQLiteDatabase db = db();
        // Eight extra visible items for category 13 lengthen its list and its text pages so that
        // they can be scrolled.
        for (int i = 1; i <= 8; i++) {
            db.execSQL("INSERT INTO item (arabic, translation, transliteration, isVisible, categoryCode, english, quoteId) VALUES (?, ?, ?, 1, '13', ?, ?)",
                    new Object[]{"سُبْحَانَ اللَّهِ", "Line " + i + " of the translation", "Line " + i, "Part " + i, i + 1});
        }
        db.close();

        HtmlViewPageActivity a = open("13");
        assertEquals(R.drawable.bkmarkoff, bookmarkIcon(a));
        ListView list = page(a, 0).getView().findViewById(R.id.lsvItem);
        // Puts item 3 first, with its top 10 px above the list's top, giving the index and top
        // offset that a saved row keeps.
        list.setSelectionFromTop(3, -10);
        settle(0);
        // The bookmark saves the current tab's position as kept, turns the icon on and shows a
        // toast.
        a.findViewById(R.id.imgStickPosition).performClick();
        assertEquals(R.drawable.bkmarkon, bookmarkIcon(a));
        assertEquals(app.getString(R.string.position_saved), ShadowToast.getTextOfLatestToast());

        a.findViewById(R.id.btnTranslationTab).performClick();
        settle(0);
        // Each tab has its own bookmark, so the translation tab starts with it off.
        assertEquals(R.drawable.bkmarkoff, bookmarkIcon(a));
        scroll(page(a, 1).scrArabic, 120);
        a.findViewById(R.id.imgStickPosition).performClick();
        assertEquals(R.drawable.bkmarkon, bookmarkIcon(a));
        // the transliteration tab is scrolled but not bookmarked
        a.findViewById(R.id.btnTransliterationTab).performClick();
        settle(0);
        // This tab is scrolled but its position is never saved, so on reopening it starts at 0,
        // matching ContentRulesTest's rule that unsaved rows are dropped.
        scroll(page(a, 2).scrArabic, 80);
        assertEquals(80, page(a, 2).scrArabic.getScrollY());
        a.onBackPressed();
        assertTrue(a.isFinishing());

        HtmlViewPageActivity again = open("13");
        // 400 ms of looper time lets any delayed restore of the list and scroll positions run.
        settle(400);
        list = page(again, 0).getView().findViewById(R.id.lsvItem);
        assertEquals(3, list.getFirstVisiblePosition());
        // The list tab gets back exactly index 3 with top -10; the translation tab gets 120 back
        // and the unsaved tab gets 0.
        assertEquals(-10, list.getChildAt(0).getTop());
        assertEquals(R.drawable.bkmarkon, bookmarkIcon(again));
        assertEquals(120, page(again, 1).scrArabic.getScrollY());
        assertEquals(0, page(again, 2).scrArabic.getScrollY());
        // The icon follows the saved flag of whichever tab is current.
        again.findViewById(R.id.btnTransliterationTab).performClick();
        assertEquals(R.drawable.bkmarkoff, bookmarkIcon(again));
        again.findViewById(R.id.btnTranslationTab).performClick();
        assertEquals(R.drawable.bkmarkon, bookmarkIcon(again));
        // tapping the bookmark again removes it
        again.findViewById(R.id.imgStickPosition).performClick();
        assertEquals(R.drawable.bkmarkoff, bookmarkIcon(again));
        assertEquals(app.getString(R.string.position_removed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareSendsTheTextOfTheChosenParts() throws Exception {
        HtmlViewPageActivity a = open("14");
        String end = app.getString(R.string.text_end_share);
        // Arabic alone gives each item's Arabic on its own line, then a blank line and the closing
        // text.
        assertEquals("بِسْمِ اللَّهِ\nبِسْمِ اللَّهِ أَوَّلَهُ وَآخِرَهُ\n\n" + end, share(a, R.id.ckArabic));
        // Description and translation give the descriptions first, then the translation blocks,
        // each group set apart by blank lines before the closing text.
        assertEquals("Before the meal\nIf one forgot at the beginning\n\n\nIn the name of Allah.\n\n"
                + "In the name of Allah, at its beginning and at its end.\n\n\n" + end, share(a, R.id.ckDesciption, R.id.ckTranslation));
        // a set of parts the dialog has no text for sends nothing and leaves it open
        assertEquals(null, share(a, R.id.ckDesciption, R.id.ckTranslation, R.id.ckTranslitertion));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    private String share(HtmlViewPageActivity a, int... parts) throws Exception {
        // Clears earlier starts so a stale intent is not read as this share's chooser.
        shadowOf(a).clearNextStartedActivities();
        a.findViewById(R.id.imgShare).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("SHARE", text(dialog.getWindow().getDecorView(), R.id.dialog_title));
        for (int part : parts) {
            ((CheckBox) dialog.findViewById(part)).setChecked(true);
        }
        dialog.findViewById(R.id.btn_positive).performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        // No chooser means the dialog sent nothing; the caller then checks that the dialog is
        // still open.
        if (chooser == null) {
            return null;
        }
        assertFalse(dialog.isShowing());
        // The chooser wraps the actual send intent under EXTRA_INTENT, as Intent.createChooser
        // does.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send.getStringExtra(Intent.EXTRA_TEXT);
    }

    /** The host's playback speed, which Robolectric's player leaves out. */
    @Implements(MediaPlayer.class)
    public static class ShadowSpeedMediaPlayer extends ShadowMediaPlayer {
        /**
         * Starts at normal speed and returns whatever was last set, so the speed button's effect
         * can be read back.
         */
        private PlaybackParams params = new PlaybackParams().setSpeed(1f);

        @Implementation
        protected PlaybackParams getPlaybackParams() {
            return params;
        }

        @Implementation
        protected void setPlaybackParams(PlaybackParams params) {
            this.params = params;
        }
    }

    @Test
    @Config(shadows = ShadowSpeedMediaPlayer.class)
    public void localMp3PlaysPausesSeeksAndChangesSpeed() throws Exception {
        HtmlViewPageActivity a = open("15");
        // The page created its player while opening, so that player is the first one recorded.
        MediaPlayer mp = players.get(0);
        SeekBar seekBar = a.findViewById(R.id.seekBar1);
        // The registered 1000 ms duration shows as 0:01 before playback.
        assertEquals("0:01", text(a, R.id.lblTime));
        a.findViewById(R.id.imgStart).performClick();
        assertTrue(mp.isPlaying());
        assertEquals(View.GONE, a.findViewById(R.id.imgStart).getVisibility());
        View play = a.findViewById(R.id.imgPlay);
        assertEquals(View.VISIBLE, play.getVisibility());
        settle(500);
        // 500 ms of a 1000 ms track is 50 percent; the range allows for when the bar was last
        // updated.
        assertTrue(seekBar.getProgress() >= 40 && seekBar.getProgress() <= 50);

        a.findViewById(R.id.imgSpeed).performClick();
        assertEquals("1.5x", text(a, R.id.imgSpeed));
        assertEquals(1.5f, mp.getPlaybackParams().getSpeed(), 0);
        // Two more presses bring the label back to 1x, so the button cycles through three speeds.
        a.findViewById(R.id.imgSpeed).performClick();
        a.findViewById(R.id.imgSpeed).performClick();
        assertEquals("1x", text(a, R.id.imgSpeed));

        play.performClick();
        assertFalse(mp.isPlaying());
        assertEquals(R.drawable.img_btn_play, shadowOf(((ImageView) play).getDrawable()).getCreatedFromResId());
        // A tap a quarter of the way along the bar, allowing for padding, lands at around 25
        // percent.
        tap(seekBar, seekBar.getWidth() / 4f, seekBar.getHeight() / 2f);
        settle(0);
        int progress = seekBar.getProgress();
        assertTrue(progress > 15 && progress < 35);
        // Each percent of a 1000 ms track is 10 ms, so progress 25 means a position of 250 ms, as
        // progressToTimer computes.
        assertEquals(progress * 10, mp.getCurrentPosition());

        play.performClick();
        assertTrue(mp.isPlaying());
        // A further second of looper time plays on from the seek point past the end of the track.
        settle(1000);
        // played to the end: back at the start, play icon again
        assertFalse(mp.isPlaying());
        assertEquals(0, seekBar.getProgress());
        assertEquals(R.drawable.img_btn_play, shadowOf(((ImageView) play).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void mp3IsSavedToTheMusicFolderOnceStorageIsAllowed() throws Exception {
        HtmlViewPageActivity a = open("15");
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), "Dorlerio/tasbih.mp3");
        a.findViewById(R.id.imgDownload).performClick();
        // Nothing is written until storage access is granted.
        assertFalse(saved.exists());
        String[] asked = shadowOf(a).getLastRequestedPermission().requestedPermissions;
        // READ_MEDIA_AUDIO comes first in the request, and the result below passes a grant for the
        // requested permissions.
        assertEquals(Manifest.permission.READ_MEDIA_AUDIO, asked[0]);
        shadowOf(app).grantPermissions(asked);
        a.onRequestPermissionsResult(shadowOf(a).getLastRequestedPermission().requestCode, asked,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // The saved copy must equal the asset byte for byte.
        assertArrayEquals(mp3, Files.readAllBytes(saved.toPath()));
        // a second tap finds it there
        a.findViewById(R.id.imgDownload).performClick();
        // The second tap finds the file already there and shows a dialog instead of copying it
        // again.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Serves the MP3 (or only the status, if not 200) under /audio/ and makes name there category 14's online MP3. */
    private HttpServer serve(final int status, String name) throws Exception {
        // Port 0 lets the system pick a free port, which is read back below to build the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/audio/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws java.io.IOException {
                // A length of -1 tells HttpExchange there is no body, so an error status goes out
                // with no content.
                exchange.sendResponseHeaders(status, status == 200 ? mp3.length : -1);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(status == 200 ? mp3 : new byte[0]);
                }
            }
        });
        server.start();
        // Makes sure the database file exists before it is opened directly.
        DatabaseUtility.getItem(app, "14");
        SQLiteDatabase db = db();
        db.execSQL("UPDATE category SET onlineMp3 = ? WHERE code = '14'",
                new Object[]{"http://127.0.0.1:" + server.getAddress().getPort() + "/audio/" + name});
        db.close();
        // Both storage permissions are granted up front so the download does not stop to ask for
        // them.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return server;
    }

    @Test
    public void onlineMp3IsDownloadedThenPlayed() throws Exception {
        downloadThenPlay("dua.mp3");
    }

    @Test
    public void onlineMp3WithASpaceInItsNameIsDownloadedThenPlayed() throws Exception {
        // Runs the same flow with a space in the file name, and the saved copy keeps the name as
        // given.
        downloadThenPlay("my dua.mp3");
    }

    private void downloadThenPlay(String name) throws Exception {
        HttpServer server = serve(200, name);
        try {
            File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), "Dorlerio/" + name);
            // The downloaded file gets a 2000 ms duration, so 0:02 on the label shows that the
            // page has loaded it.
            media(saved.getPath(), 2000);

            HtmlViewPageActivity a = open("14");
            assertEquals(View.VISIBLE, a.findViewById(R.id.layoutAudioBar).getVisibility());
            // The first Start press begins the download; playback only follows the second press
            // below.
            a.findViewById(R.id.imgStart).performClick();
            // the download runs in the background; the page loads the file 1.5 s after it ends
            for (int i = 0; i < 100 && !text(a, R.id.lblTime).equals("0:02"); i++) {
                settle(100);
            }
            assertEquals("0:02", text(a, R.id.lblTime));
            assertArrayEquals(mp3, Files.readAllBytes(saved.toPath()));
            a.findViewById(R.id.imgStart).performClick();
            assertTrue(players.get(0).isPlaying());
        } finally {
            // Stopping the server in finally frees the port even when an assertion fails.
            server.stop(0);
        }
    }

    @Test
    public void serverErrorIsReportedAsAFailedDownload() throws Exception {
        HttpServer server = serve(500, "dua.mp3");
        try {
            HtmlViewPageActivity a = open("14");
            a.findViewById(R.id.imgStart).performClick();
            // Polls until the first toast appears or 100 rounds pass.
            for (int i = 0; i < 100 && ShadowToast.shownToastCount() == 0; i++) {
                settle(100);
            }
            assertEquals("Download fail. Please check your connection!", ShadowToast.getTextOfLatestToast());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void tasbeehPanelCountsToItsTargetAndResets() throws Exception {
        HtmlViewPageActivity a = open("15");
        View panel = a.findViewById(R.id.sllTasbeeh);
        // The panel starts shifted left, off screen. A tap near its right edge slides it in, and
        // 300 ms of looper time finishes the slide to 0.
        assertTrue(panel.getTranslationX() < 0);
        tap(panel, panel.getWidth() - 10, 100);
        settle(300);
        assertEquals(0f, panel.getTranslationX(), 0);

        ((TextView) a.findViewById(R.id.txtWord)).setText("SubhanAllah");
        a.findViewById(R.id.btnAdd).performClick();
        settle(0);
        // Add stores the word and lists it as the first child of the container.
        assertEquals("SubhanAllah", new MySharedPreferences(app).getTextTasBeeh());
        assertEquals("SubhanAllah", ((TextView) ((ViewGroup) a.findViewById(R.id.container)).getChildAt(0)).getText().toString());
        ((TextView) a.findViewById(R.id.txtCount)).setText("3");
        View word = a.findViewById(R.id.llWord);
        Vibrator vibrator = (Vibrator) app.getSystemService(Application.VIBRATOR_SERVICE);
        for (int i = 0; i < 2; i++) {
            word.performClick();
        }
        assertFalse(shadowOf(vibrator).isVibrating());
        for (int i = 0; i < 2; i++) {
            word.performClick();
        }
        assertEquals("3", text(a, R.id.lblQuantityDisPlay));
        assertTrue(shadowOf(vibrator).isVibrating());
        assertEquals(3, players.size());

        a.findViewById(R.id.btnReset).performClick();
        // Reset brings the count back to 0.
        assertEquals("0", text(a, R.id.lblQuantityDisPlay));
        // with no target the taps count on
        ((TextView) a.findViewById(R.id.txtCount)).setText("");
        for (int i = 0; i < 5; i++) {
            word.performClick();
        }
        assertEquals("5", text(a, R.id.lblQuantityDisPlay));

        tap(panel, panel.getWidth() - 10, 100);
        settle(300);
        // A second tap at the same spot slides the panel back out.
        assertTrue(panel.getTranslationX() < 0);
    }

    @Test
    public void tapCounterStopsAtItsLimit() throws Exception {
        HtmlViewPageActivity a = open("15");
        View tasbeeh = a.findViewById(R.id.imgShowHideTasbeeh);
        // This toggle shows the tap counter and its count line, and the second press at the end
        // hides them again.
        tasbeeh.performClick();
        settle(0);
        View counter = a.findViewById(R.id.imageTap);
        assertTrue(counter.isShown());
        assertTrue(a.findViewById(R.id.mainCountLin).isShown());
        ((TextView) a.findViewById(R.id.txtLimitCount)).setText("3");
        for (int i = 0; i < 5; i++) {
            tap(counter, 10, 10);
        }
        // The counter stays at its limit of 3 while taps at the limit show the reset hint, for
        // three toasts in all.
        assertEquals("3", text(a, R.id.txtCounter));
        assertEquals("Please reset the counter ...", ShadowToast.getTextOfLatestToast());
        assertEquals(3, ShadowToast.shownToastCount());

        // Reset clears both the count and the limit, after which taps count from 1 again.
        a.findViewById(R.id.linReset).performClick();
        assertEquals("0", text(a, R.id.txtCounter));
        assertEquals("0", text(a, R.id.txtLimitCount));
        tap(counter, 10, 10);
        assertEquals("1", text(a, R.id.txtCounter));

        tasbeeh.performClick();
        assertFalse(counter.isShown());
        assertFalse(a.findViewById(R.id.mainCountLin).isShown());
    }
}
