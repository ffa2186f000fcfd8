/*
 * Robolectric tests that open MainActivity on its tasbeeh page, drive that page with clicks on
 * llSubMenu, and then check the counter labels, the resource the level image was made from, the
 * tones ShadowToneGenerator recorded and the vibrator's last duration. Each test opens its own
 * activity. The first test destroys its activity and opens another to show that the count and
 * level come back on a new page. Beep counts add up within a test, so later asserts include
 * earlier beeps.
 */
package com.dorlerio.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dorlerio.MainActivity;
import com.dorlerio.R;
import com.dorlerio.utility.MySharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToneGenerator;

@RunWith(RobolectricTestRunner.class)
public class TasbeehFragmentTest {

    /**
     * Extra fragment-index 1 selects the tasbeeh page. setup() takes the activity through create,
     * start and resume, so the fragment's views exist when the helpers look them up.
     */
    private static ActivityController<MainActivity> open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("fragment-index", 1);
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    private static View page(MainActivity a) {
        // Finds the page by type rather than by position, and fails the test with an
        // AssertionError when no TasbeehFragment is attached.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof TasbeehFragment) return f.getView();
        }
        throw new AssertionError("no tasbeeh page");
    }

    private static void tap(View page, int times) {
        for (int i = 0; i < times; i++) {
            // Every tap goes to llSubMenu, which these tests use to count on both the limited and
            // the unlimited tab.
            page.findViewById(R.id.llSubMenu).performClick();
        }
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private static int level(View page) {
        ImageView image = page.findViewById(R.id.layout_tasbeeh_counter_img_level_bg);
        // Compares by the resource id the shadow drawable was created from, so this matches
        // R.drawable ids only when the image was set from a drawable resource.
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    private static int beeps() {
        return ShadowToneGenerator.getPlayedTones().size();
    }

    /** The 34th tap beeps and vibrates, the 35th starts level 2; the count outlives the page. */
    @Test
    public void tapsChangeLevelWithBeepAndKeepTheCount() {
        ActivityController<MainActivity> c = open();
        View page = page(c.get());
        // 33 taps stay below the level-1 limit of 34, so nothing has beeped yet.
        tap(page, 33);
        assertEquals(0, beeps());
        tap(page, 1);
        assertEquals("34", text(page, R.id.layout_tasbeeh_counter_lbl));
        assertEquals(1, beeps());
        Vibrator vibrator = (Vibrator) c.get().getSystemService(Context.VIBRATOR_SERVICE);
        assertEquals(100, shadowOf(vibrator).getMilliseconds());
        tap(page, 1);
        assertEquals("1", text(page, R.id.layout_tasbeeh_counter_lbl));
        assertEquals(R.drawable.lever2_text, level(page));

        // A fresh activity shows count 1 on level 2, so the count outlives the fragment instance
        // that made it.
        c.pause().stop().destroy();
        page = page(open().get());
        assertEquals("1", text(page, R.id.layout_tasbeeh_counter_lbl));
        assertEquals(R.drawable.lever2_text, level(page));
    }

    /** The unlimited tab beeps once, at the typed number, and its reset returns to 0. */
    @Test
    public void unlimitedCountBeepsAtTypedNumberAndResets() {
        View page = page(open().get());
        ((TabHost) page.findViewById(R.id.tabHost)).setCurrentTab(1);
        ((EditText) page.findViewById(R.id.layout_unlimited_tasbeeh_deepnumber_txt)).setText("3");
        tap(page, 2);
        assertEquals(0, beeps());
        // The third tap equals the typed 3 and beeps. The fourth passes it without a second beep
        // while the counter goes on to 4.
        tap(page, 1);
        assertEquals(1, beeps());
        tap(page, 1);
        assertEquals(1, beeps());
        assertEquals("4", text(page, R.id.layout_unlimited_tasbeeh_counter_lbl));
        // The limited counter stays 0, so taps on the unlimited tab do not reach it.
        assertEquals("0", text(page, R.id.layout_tasbeeh_counter_lbl));

        page.findViewById(R.id.layout_unlimited_tasbeeh_reset_btn).performClick();
        assertEquals("0", text(page, R.id.layout_unlimited_tasbeeh_counter_lbl));
        ((EditText) page.findViewById(R.id.layout_unlimited_tasbeeh_deepnumber_txt)).setText("");
        // Clearing the field after the reset leaves the stored beep number at 3; the empty text is
        // not saved as the number.
        assertEquals(3, new MySharedPreferences(RuntimeEnvironment.getApplication()).getUnlimitedBeepNumber());
    }

    /** A whole round is 34 + 33 + 33 taps with three beeps and comes back to 0 on level 1; reset
     *  on a later level also returns to 0 on level 1. */
    @Test
    public void roundOfThreeLevelsAndReset() {
        View page = page(open().get());
        // Taps 1–34 fill level 1 and beep at 34. Taps 35–67 are level 2 and beep at its 33rd. Taps
        // 68–100 reach 33 on level 3 and beep, for 3 beeps.
        tap(page, 100);
        assertEquals(3, beeps());
        assertEquals("33", text(page, R.id.layout_tasbeeh_counter_lbl));
        assertEquals(R.drawable.lever3_text, level(page));
        tap(page, 1);
        assertEquals("0", text(page, R.id.layout_tasbeeh_counter_lbl));
        assertEquals(R.drawable.lever1_text, level(page));

        // These 40 taps beep at the 34th, the 4th beep, and leave level 2 at 6. Reset returns to 0
        // on level 1, and 34 more taps give a 5th beep.
        tap(page, 40);
        page.findViewById(R.id.layout_tasbeeh_reset_btn).performClick();
        assertEquals("0", text(page, R.id.layout_tasbeeh_counter_lbl));
        assertEquals(R.drawable.lever1_text, level(page));
        tap(page, 34);
        assertEquals(5, beeps());
    }
}
