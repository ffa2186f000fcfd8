/*
 * Exercises DatabaseUtility's saved-position rows, keyed by item code and tab number, and the
 * Utilities conversions behind the audio bar's time label and seek bar. The position test is one
 * ordered sequence: reads and an update on a missing row, three inserts, read-backs, updates, then
 * the close-time delete. Each step depends on the rows the earlier steps left.
 */
package com.dorlerio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.dorlerio.databases.DatabaseUtility;
import com.dorlerio.object.NewPosittionInfo;
import com.dorlerio.utility.Utilities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the content page rests on: saved position rows and the audio bar's conversions. */
@RunWith(RobolectricTestRunner.class)
public class ContentRulesTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void positionRowsAreKeptPerItemAndTab() {
        // Before any insert, every lookup for item 5 tab 1 reports absence (false, false, null),
        // and the update fails instead of creating the row.
        assertFalse(DatabaseUtility.checkExistPositionRow(app, "5", 1));
        assertFalse(DatabaseUtility.isSavePosition(app, "5", 1));
        assertNull(DatabaseUtility.getPositionById(app, "5", 1));
        assertFalse(DatabaseUtility.updateCurrentPostionIndex(app, "5", 1, 40, 0, 0, true));

        // As the read-back below shows, the constructor order is tab, scroll position, list index,
        // list top offset, item code and saved flag.
        assertTrue(DatabaseUtility.addNewPostionIndex(app, new NewPosittionInfo(1, 120, 3, -10, "5", true)));
        assertTrue(DatabaseUtility.addNewPostionIndex(app, new NewPosittionInfo(2, 80, 0, 0, "5", false)));
        assertTrue(DatabaseUtility.addNewPostionIndex(app, new NewPosittionInfo(1, 60, 0, 0, "6", false)));
        NewPosittionInfo row = DatabaseUtility.getPositionById(app, "5", 1);
        assertEquals(120, row.getPosition());
        assertEquals(3, row.getIndex());
        assertEquals(-10, row.getTop());
        assertTrue(row.isSavePosition());
        assertTrue(DatabaseUtility.isSavePosition(app, "5", 1));
        assertTrue(DatabaseUtility.checkExistPositionRow(app, "5", 2));
        assertFalse(DatabaseUtility.isSavePosition(app, "5", 2));
        // Tab 0 was never inserted for item 5, so a row must match both the item code and the tab.
        assertFalse(DatabaseUtility.checkExistPositionRow(app, "5", 0));

        assertTrue(DatabaseUtility.updateCurrentPostionIndex(app, "5", 2, 90, 1, -4, true));
        row = DatabaseUtility.getPositionById(app, "5", 2);
        assertEquals(90, row.getPosition());
        assertEquals(1, row.getIndex());
        assertEquals(-4, row.getTop());
        assertTrue(row.isSavePosition());
        // This update leaves tab 1 of item 5 unsaved, which makes it the row the delete below
        // removes.
        assertTrue(DatabaseUtility.updateCurrentPostionIndex(app, "5", 1, 120, 3, -10, false));

        // closing item 5 drops its unsaved rows only
        DatabaseUtility.deletePosittionNotStick(app, "5");
        assertNull(DatabaseUtility.getPositionById(app, "5", 1));
        assertEquals(90, DatabaseUtility.getPositionById(app, "5", 2).getPosition());
        // Item 6's row is also unsaved but belongs to another item, so it survives.
        assertEquals(60, DatabaseUtility.getPositionById(app, "6", 1).getPosition());
    }

    @Test
    public void timesAndProgressConvert() {
        // Times show minutes and zero-padded seconds, with an hour field only from one hour up.
        // For example, 65 999 ms truncates to 65 s and shows 1:05, and 3 725 000 ms is 1 h 2 min 5
        // s.
        assertEquals("0:00", Utilities.milliSecondsToTimer(0));
        assertEquals("1:05", Utilities.milliSecondsToTimer(65_999));
        assertEquals("1:02:05", Utilities.milliSecondsToTimer(3_725_000));
        assertEquals(25, Utilities.getProgressPercentage(250, 1000));
        // Long arguments beyond the int range still give 50, and a zero total gives 0 instead of
        // dividing by zero. progressToTimer maps a percentage back to a time, so 50 percent of
        // 1000 ms is 500.
        assertEquals(50, Utilities.getProgressPercentage(3_000_000_000L, 6_000_000_000L));
        assertEquals(0, Utilities.getProgressPercentage(500, 0));
        assertEquals(500, Utilities.progressToTimer(50, 1000));
        assertEquals(30_000_000, Utilities.progressToTimer(100, 30_000_000));
    }
}
