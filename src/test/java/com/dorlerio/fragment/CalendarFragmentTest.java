/*
 * Robolectric tests of MainActivity's calendar page, opened with fragment index 5.
 * pinMuharramMonth stores a Hijri day adjustment computed by shiftTo so that the 1st of the
 * current month is 1 Muharram; this fixes which cells carry event colours whatever day the test
 * runs. Helpers find the month pager inside CalendarView, the grid of its current page, and a day
 * cell by its Gregorian number. Swipes and taps each idle the main looper, so pages and listeners
 * have run before the assertions. The tests cover cell colouring, rereading the adjustment after a
 * restart, moving across the year end, the events list toggle and the event-day dialog.
 */
package com.dorlerio.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dorlerio.MainActivity;
import com.dorlerio.R;
import com.dorlerio.activity.EventsSettingsActivity;
import com.dorlerio.dialog.EventsDayDialog;
import com.dorlerio.utility.MySharedPreferences;
import com.dorlerio.widget.CalendarView;
import com.github.msarhan.ummalqura.calendar.UmmalquraCalendar;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

import it.sephiroth.android.library.viewrevealanimator.ViewRevealAnimator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The calendar page (page 5 of MainActivity). Tall screen, so every day cell is laid out. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h900dp")
public class CalendarFragmentTest {
    /**
     * Month name and year in English, the form the header text is compared with.
     */
    private static final SimpleDateFormat MONTH = new SimpleDateFormat("MMMM yyyy", Locale.ENGLISH);
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Day adjustment under which the given Gregorian date falls on Hijri month/day of its Hijri
     * year: the test's way of pinning which days of the shown month carry events.
     */
    public static int shiftTo(Calendar date, int hijriMonth, int hijriDay) {
        // Rebuilds the date at midnight, so the caller's time of day does not enter the
        // difference.
        Calendar from = new GregorianCalendar(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        UmmalquraCalendar hijri = new UmmalquraCalendar();
        hijri.setTime(from.getTime());
        // The target keeps the Hijri year of the date, so a month/day earlier in that year gives a
        // negative adjustment.
        UmmalquraCalendar target = new UmmalquraCalendar(hijri.get(Calendar.YEAR), hijriMonth, hijriDay);
        // Divides the millisecond gap by 86,400,000 and rounds, so a day shortened by a clock
        // change still counts whole: 23 hours gives 0.958, which rounds to 1.
        return Math.round((target.getTimeInMillis() - from.getTimeInMillis()) / 86400000f);
    }

    /** The 1st of the current month becomes 1 Muharram: days 1-3 neutral, 4 none, 10 (Ashura) bad. */
    private void pinMuharramMonth() {
        Calendar first = Calendar.getInstance();
        first.set(Calendar.DAY_OF_MONTH, 1);
        // Stored before the activity is built, so the calendar reads this adjustment when it is
        // created.
        new MySharedPreferences(context).putIntValue(MySharedPreferences.SETTINGS_EVENTS_HIJRI_ADJUST_DATE,
                shiftTo(first, UmmalquraCalendar.MUHARRAM, 1));
    }

    private MainActivity start() {
        Intent intent = new Intent(context, MainActivity.class).putExtra("fragment-index", 5);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private ViewPager pager(MainActivity activity) {
        // The month pager is child 1 of the CalendarView; the header views are looked up by id
        // instead.
        return (ViewPager) ((CalendarView) activity.findViewById(R.id.calendar)).getChildAt(1);
    }

    private void swipe(MainActivity activity, int months) {
        ViewPager pager = pager(activity);
        for (int i = 0; i < Math.abs(months); i++) {
            // Integer.signum gives the direction; each step moves one page and idles so the new
            // page is built. For example, -2 makes two steps back.
            pager.setCurrentItem(pager.getCurrentItem() + Integer.signum(months));
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private GridView shownGrid(MainActivity activity) {
        ViewPager pager = pager(activity);
        // instantiateItem is used here to reach the fragment the adapter holds for the current
        // position, so its grid can be read.
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
        return (GridView) page.getView().findViewById(R.id.calendar_grid);
    }

    private View cell(GridView grid, int day) {
        // Only laid-out children are searched, and a match is on the Gregorian day text; null
        // comes back when no cell shows that day, e.g. 31 in a 30-day month.
        for (int i = 0; i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i);
            if (text(cell, R.id.calendar_gregorian_day_txt).equals(String.valueOf(day))) return cell;
        }
        return null;
    }

    private void tap(GridView grid, int day) {
        View cell = cell(grid, day);
        // performItemClick needs the adapter position of the cell; idling afterwards lets the
        // click's work, such as showing a dialog, run.
        grid.performItemClick(cell, grid.getPositionForView(cell), 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private String header(MainActivity activity) {
        return text(activity.findViewById(R.id.calendar), R.id.calendar_date_display);
    }

    @Test
    public void monthGridShowsHijriDaysAndColoursEventDays() {
        pinMuharramMonth();
        MainActivity activity = start();
        Calendar today = Calendar.getInstance();
        assertEquals(MONTH.format(today.getTime()), header(activity));
        assertTrue(text(activity.findViewById(R.id.calendar), R.id.calendar_hijri_date_display).startsWith("Muharram"));

        GridView grid = shownGrid(activity);
        // Each row is {Gregorian day, expected Hijri day, background colour resource, or 0 for no
        // colour}; with the 1st pinned to 1 Muharram, day n shows Hijri day n up to 10.
        int[][] dayHijriBackground = {{1, 1, R.color.calendar_bg_neutral}, {4, 4, 0}, {10, 10, R.color.calendar_bg_bad}};
        for (int[] expected : dayHijriBackground) {
            View cell = cell(grid, expected[0]);
            assertEquals(String.valueOf(expected[1]), text(cell, R.id.calendar_higri_day_txt));
            // An event-free cell is expected to carry a ColorDrawable of colour 0, so the cast
            // holds for every row.
            int colour = expected[2] == 0 ? 0 : context.getColor(expected[2]);
            assertEquals("day " + expected[0], colour, ((ColorDrawable) cell.getBackground()).getColor());
        }
        assertEquals(context.getColor(R.color.calendar_bad),
                ((TextView) cell(grid, 10).findViewById(R.id.calendar_higri_day_txt)).getCurrentTextColor());
        // Whatever the date, today's Gregorian number is drawn in the today colour.
        assertEquals(context.getColor(R.color.calendar_today), ((TextView) cell(grid, today.get(Calendar.DAY_OF_MONTH))
                .findViewById(R.id.calendar_gregorian_day_txt)).getCurrentTextColor());
    }

    /** An adjustment changed while the calendar is hidden shows when it is back. */
    @Test
    public void aNewDayAdjustmentShowsWhenTheCalendarIsBack() {
        pinMuharramMonth();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(context, MainActivity.class).putExtra("fragment-index", 5)).setup();
        // Pausing and stopping hides the calendar, so the change below is made while it is not
        // shown.
        controller.pause().stop();
        MySharedPreferences preferences = new MySharedPreferences(context);
        // Reads the pinned value back and makes it one day smaller.
        int adjustment = preferences.getIntValue(MySharedPreferences.SETTINGS_EVENTS_HIJRI_ADJUST_DATE) - 1;
        preferences.putIntValue(MySharedPreferences.SETTINGS_EVENTS_HIJRI_ADJUST_DATE, adjustment);
        // restart then resume is the path on which the page is expected to pick up the new
        // adjustment.
        controller.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();

        // Today's cell and the header move back one Hijri day: the month starts in Dhu al-Hijjah.
        Calendar today = Calendar.getInstance();
        Calendar shifted = (Calendar) today.clone();
        // The expected Hijri day is today moved by the adjustment, the mapping the page is
        // expected to use.
        shifted.add(Calendar.DATE, adjustment);
        UmmalquraCalendar hijri = new UmmalquraCalendar();
        hijri.setTime(shifted.getTime());
        MainActivity activity = controller.get();
        assertEquals(String.valueOf(hijri.get(Calendar.DAY_OF_MONTH)),
                text(cell(shownGrid(activity), today.get(Calendar.DAY_OF_MONTH)), R.id.calendar_higri_day_txt));
        // Adding 1 minus the day of month moves to the 1st (on the 17th it adds -16); the header
        // names the Hijri month and year of that day.
        shifted.add(Calendar.DATE, 1 - today.get(Calendar.DAY_OF_MONTH));
        hijri.setTime(shifted.getTime());
        assertTrue(text(activity.findViewById(R.id.calendar), R.id.calendar_hijri_date_display)
                .startsWith(hijri.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.ENGLISH) + " " + hijri.get(Calendar.YEAR)));
    }

    @Test
    public void swipingMovesMonthsAcrossTheYearEnd() {
        MainActivity activity = start();
        // The loop runs toward January of next year; the i == 0 clause forces at least one swipe,
        // so starting in January still goes a full 12 months ahead.
        int year = Calendar.getInstance().get(Calendar.YEAR) + 1;
        for (int i = 0; i < 12 && (i == 0 || !header(activity).startsWith("January")); i++)
            swipe(activity, 1);
        assertEquals("January " + year, header(activity));

        // A tapped 31 January becomes the pager's date; its neighbours are February of the same
        // year and December of the year before.
        tap(shownGrid(activity), 31);
        // After 31 January has been tapped, one step forward is expected to show February, not to
        // spill into March.
        swipe(activity, 1);
        assertEquals("February " + year, header(activity));
        Calendar february = new GregorianCalendar(year, Calendar.FEBRUARY, 1);
        GridView grid = shownGrid(activity);
        // Leading blank cells are the days from the week's first day to the 1st: a Wednesday 1st
        // (4) in a Sunday-first week (1) gives (4 - 1 + 7) % 7 = 3. The +7 keeps the result from
        // going negative, e.g. a Sunday 1st in a Monday-first week gives (1 - 2 + 7) % 7 = 6.
        int offset = (february.get(Calendar.DAY_OF_WEEK) - february.getFirstDayOfWeek() + 7) % 7;
        // The count is blanks plus days, so the grid has no trailing cells after the month's last
        // day.
        assertEquals(offset + february.getActualMaximum(Calendar.DAY_OF_MONTH), grid.getCount());
        assertEquals(String.valueOf(february.getActualMaximum(Calendar.DAY_OF_MONTH)),
                text(grid.getChildAt(grid.getChildCount() - 1), R.id.calendar_gregorian_day_txt));

        // Two steps back from February lands on December of the previous year.
        swipe(activity, -2);
        assertEquals("December " + (year - 1), header(activity));
        assertTrue(cell(shownGrid(activity), 31) != null);

        // From January, a tap on the header goes back to the current month.
        swipe(activity, 1);
        activity.findViewById(R.id.calendar_header).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Calendar today = Calendar.getInstance();
        assertEquals(MONTH.format(today.getTime()), header(activity));
        assertEquals(context.getColor(R.color.calendar_today), ((TextView) cell(shownGrid(activity), today.get(Calendar.DAY_OF_MONTH))
                .findViewById(R.id.calendar_gregorian_day_txt)).getCurrentTextColor());
    }

    @Test
    public void eventsButtonFlipsToTheMonthsEventsAndBack() {
        pinMuharramMonth();
        MainActivity activity = start();
        // Child 0 of this animator is expected to be the calendar and child 1 the month's event
        // list.
        ViewRevealAnimator animator = (ViewRevealAnimator) activity.findViewById(R.id.calendar_evetns_animator);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.month_events_recycler);

        activity.findViewById(R.id.show_events).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, animator.getDisplayedChild());
        assertEquals(context.getString(R.string.show_calendar), text(activity.findViewById(R.id.show_events), R.id.show_events_text));
        Calendar month = Calendar.getInstance();
        month.set(Calendar.DAY_OF_MONTH, 1);
        // With the pin, the list's first item is expected to be 1 Muharram, the 1st of the current
        // month.
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(context.getString(R.string.muh1), text(first, R.id.rowTitle));
        assertTrue(text(first, R.id.summaryDate).contains(", 1 Muharram "));
        // The summary carries the Hijri date, then "| " and the Gregorian date.
        assertTrue(text(first, R.id.summaryDate).endsWith("| 1 " + MONTH.format(month.getTime())));

        // The list follows the calendar to the next month.
        swipe(activity, 1);
        month.add(Calendar.MONTH, 1);
        // After the swipe, the list's first item belongs to the next Gregorian month.
        assertTrue(text(list.findViewHolderForAdapterPosition(0).itemView, R.id.summaryDate).endsWith(MONTH.format(month.getTime())));

        activity.findViewById(R.id.show_events).performClick();
        // The second click flips back to child 0 and restores the button's "show events" label.
        assertEquals(0, animator.getDisplayedChild());
        assertEquals(context.getString(R.string.show_events), text(activity.findViewById(R.id.show_events), R.id.show_events_text));

        activity.findViewById(R.id.btnSettings).performClick();
        // Checks Robolectric's record of the started intent; the settings activity itself is not
        // run.
        assertEquals(EventsSettingsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tappingAnEventDayOpensItsDialogWithBiographies() {
        pinMuharramMonth();
        MainActivity activity = start();
        tap(shownGrid(activity), 4);
        // Day 4 has no event, so the tap opens no dialog and none is recorded in this test.
        assertNull(ShadowDialog.getLatestDialog());

        tap(shownGrid(activity), 10);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof EventsDayDialog && dialog.isShowing());
        View content = dialog.getWindow().getDecorView();
        assertEquals(context.getString(R.string.muh10), text(content, R.id.eventdetails));
        assertEquals(context.getString(R.string.muh10info), text(content, R.id.eventinfo));
        assertTrue(text(content, R.id.eventdate).contains(", 10 Muharram "));
        assertEquals(context.getColor(R.color.calendar_bad), ((TextView) content.findViewById(R.id.eventdate)).getCurrentTextColor());
        // Two biographies (muh10ref "3,16": imam3, ab) of seven rows, each followed by a divider.
        TableLayout table = (TableLayout) content.findViewById(R.id.hijritable);
        // Two biographies of seven rows plus a divider each give 2 × (7 + 1) = 16 children, so the
        // second biography's name row is at index 8.
        assertEquals(16, table.getChildCount());
        TableRow name = (TableRow) table.getChildAt(0);
        assertEquals(context.getString(R.string.event_name), ((TextView) name.getChildAt(0)).getText().toString());
        assertEquals(context.getString(R.string.imam3Name), ((TextView) name.getChildAt(1)).getText().toString());
        assertEquals(context.getString(R.string.abName), ((TextView) ((TableRow) table.getChildAt(8)).getChildAt(1)).getText().toString());
    }
}
