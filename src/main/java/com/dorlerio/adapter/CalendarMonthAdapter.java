/*
 * Feeds a ViewPager with month fragments over 20001 pages, where page 10001 is the month of a
 * reference date and every other page is offset from it by its distance. getItem creates each
 * fragment with that offset and keeps the last three as previous, middle and next, shifting them
 * according to whether the requested page lies after or before the last one. onDateChange, called
 * by the fragments, moves the reference date and re-dates those three fragments directly.
 * getIslamicEventsOfCurrentMonth reads from the middle fragment, so it needs getItem to have run
 * at least once.
 */
package com.dorlerio.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.dorlerio.object.IslamicEvent;
import com.dorlerio.widget.CalendarMonthFragment;

import java.util.Calendar;
import java.util.List;

public class CalendarMonthAdapter extends FragmentStatePagerAdapter implements
		CalendarMonthFragment.DateChangeHandler {
	public static final int CURRENT_MONTH_IN_SCROLL = 10001;
	public static final int PREVIOUS_MONTH_CAN_SCROLL = 10000;
	public static final int AFTER_MONTH_CAN_SCROLL = 10000;
	/**
	 * Counts up from -3 during the first three getItem calls. After those calls it holds the last
	 * position requested, which getItem uses to tell the paging direction.
	 */
	private int oldItemPosition = -3;
	/**
	 * Page currently taken as the middle month; it moves by one each time getItem shifts the three
	 * fragments.
	 */
	private int currentItemPosition = CURRENT_MONTH_IN_SCROLL;
	/**
	 * Page whose offset is zero, i.e. the page that shows the month of currentDateCalendar.
	 */
	private int firstItemPosition = CURRENT_MONTH_IN_SCROLL;
	private CalendarMonthFragment midFragment;
	private CalendarMonthFragment bfrFragment;
	private CalendarMonthFragment nxtFragment;
	private Calendar currentDateCalendar;

	public CalendarMonthAdapter(FragmentManager fm) {
		super(fm);
		currentDateCalendar = Calendar.getInstance();
	}

	public List<IslamicEvent> getIslamicEventsOfCurrentMonth() {
		return midFragment.getIslamicEventsOfCurrentMonth();
	}

	@Override
	public Fragment getItem(int position) {
		// The offset is the distance from firstItemPosition; page 10003 with firstItemPosition
		// 10001 gets offset 2.
		CalendarMonthFragment calendarMonthFragment = CalendarMonthFragment
				.newInstance(this, currentDateCalendar,
						position - firstItemPosition);
		// The first three calls create the middle, previous and next months
		if (oldItemPosition < 0) {
			oldItemPosition++;
			if (oldItemPosition == -2) {
				midFragment = calendarMonthFragment;
			} else if (oldItemPosition == -1) {
				bfrFragment = calendarMonthFragment;
			} else if (oldItemPosition == 0) {
				nxtFragment = calendarMonthFragment;
				oldItemPosition = CURRENT_MONTH_IN_SCROLL;
			}
		} else {
			// A request past the last position shifts the three fragments forward, and any other
			// request shifts them back. For example, after the first three calls oldItemPosition
			// is 10001, so a request for 10003 makes the old next fragment the middle one and
			// currentItemPosition becomes 10002.
			if (position - oldItemPosition > 0) {
				bfrFragment = midFragment;
				midFragment = nxtFragment;
				nxtFragment = calendarMonthFragment;
				currentItemPosition++;
			} else {
				nxtFragment = midFragment;
				midFragment = bfrFragment;
				bfrFragment = calendarMonthFragment;
				currentItemPosition--;
			}
			oldItemPosition = position;
		}
		return calendarMonthFragment;
	}

	@Override
	public int getItemPosition(Object object) {
		// Returning POSITION_NONE makes the pager treat every existing fragment as gone whenever
		// the data set changes, so all pages are rebuilt.
		return POSITION_NONE;
	}

	@Override
	public void onDateChange(int year, int month, int day) {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.MONTH, month);
		calendar.set(Calendar.DATE, day);
		// Makes the page now in the middle the new zero-offset page. For example, with
		// currentItemPosition 10003, page 10004 afterwards maps to the month after the new date.
		oldItemPosition = firstItemPosition = currentItemPosition;
		currentDateCalendar = (Calendar) calendar.clone();

		midFragment.setCurrentDate(calendar.getTime());
		// Each neighbour is one month from the new date: add carries the year and clamps the day.
		// For example, 31 January gives 31 December of the year before and 28/29 February.
		calendar.add(Calendar.MONTH, -1);
		bfrFragment.setCurrentDate(calendar.getTime());
		calendar = (Calendar) currentDateCalendar.clone();
		calendar.add(Calendar.MONTH, 1);
		nxtFragment.setCurrentDate(calendar.getTime());
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return String.valueOf(position);
	}

	@Override
	public int getCount() {
		// 10000 pages before the reference month, 10000 after it, and one for the month itself.
		return PREVIOUS_MONTH_CAN_SCROLL + AFTER_MONTH_CAN_SCROLL + 1;
	}
}
