package com.dorlerio.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.dorlerio.R;
import com.dorlerio.object.IslamicEvent;
import com.dorlerio.utility.MySharedPreferences;
import com.github.msarhan.ummalqura.calendar.UmmalquraCalendar;

import java.util.Date;
import java.util.GregorianCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The Hijri lookup under the calendar, the day dialog and the notifications. */
@RunWith(RobolectricTestRunner.class)
public class EventsModelTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void eventsAreFoundByHijriDayShiftedByTheAdjustment() {
        EventsModel model = new EventsModel(context);
        // 16 July 2024 is 10 Muharram 1446 (Ashura): a day of mourning with two biographies.
        Date ashura = new GregorianCalendar(2024, 6, 16).getTime();
        IslamicEvent event = model.getEvents(ashura, true, true);
        assertEquals("Tuesday, 10 Muharram 1446 | 16 July 2024", event.getDate());
        assertEquals(context.getString(R.string.muh10), event.getTitle());
        assertEquals(context.getString(R.string.muh10info), event.getDesc());
        assertFalse(event.isGoodEvent() || event.isNeutralEvent());
        assertEquals(2, event.getImamsBioList().size());
        assertEquals(context.getString(R.string.abName), event.getImamsBioList().get(1).getArray()[0]);
        event = model.getEvents(ashura, false, false);
        assertEquals("Tuesday, 10 Muharram 1446", event.getDate());
        assertNull(event.getImamsBioList());
        // No event on 4 Muharram; 1 Muharram is neutral, 7 Safar good.
        assertNull(model.getEvents(new GregorianCalendar(2024, 6, 10).getTime(), true, true));
        assertTrue(model.getEvents(new UmmalquraCalendar(1446, UmmalquraCalendar.MUHARRAM, 1).getTime(), true, true).isNeutralEvent());
        assertTrue(model.getEvents(new UmmalquraCalendar(1446, UmmalquraCalendar.SAFAR, 7).getTime(), true, true).isGoodEvent());

        // One day ahead: 15 July is looked up as 10 Muharram; the Gregorian part stays the date asked.
        new MySharedPreferences(context).putIntValue(MySharedPreferences.SETTINGS_EVENTS_HIJRI_ADJUST_DATE, 1);
        event = model.getEvents(new GregorianCalendar(2024, 6, 15).getTime(), true, true);
        assertEquals("Tuesday, 10 Muharram 1446 | 15 July 2024", event.getDate());
        assertEquals(context.getString(R.string.muh10), event.getTitle());
        // 9 July (3 Muharram, an event day) is looked up as the 4th, which has none.
        assertNull(model.getEvents(new GregorianCalendar(2024, 6, 9).getTime(), true, true));
    }
}
