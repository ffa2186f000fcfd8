package com.dorlerio.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.viewpager.widget.ViewPager;

import com.dorlerio.R;
import com.dorlerio.adapter.CalendarMonthAdapter;
import com.dorlerio.utility.MySharedPreferences;
import com.github.msarhan.ummalqura.calendar.UmmalquraCalendar;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Month calendar: a header (control_calendar_pager) with the Gregorian month and the Hijri months
 * it spans, above a ViewPager of CalendarMonthFragment pages (CalendarMonthAdapter). Swiping
 * changes the month; a tap on the header goes back to the current month. The callback gets the
 * shown month's events at once and after every month change. The context must be a
 * FragmentActivity: the pages live in its fragment manager.
 */
public class CalendarView extends LinearLayout {

    private ViewPager mPager;
    private CalendarMonthAdapter mAdapter;
    private EventsCallBack mCallBack;
    private TextView mDateDisplay, mHijriDateDisplay;
    private SimpleDateFormat mDateFormat;
    // The shown month (day 1) and its pager position, kept in step on every page change.
    private Calendar mShownMonth;
    private int mPosition = CalendarMonthAdapter.CURRENT_MONTH_IN_SCROLL;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CalendarMonthFragment);
        String format = a.getString(R.styleable.CalendarMonthFragment_dateFormat);
        a.recycle();
        mDateFormat = new SimpleDateFormat(format != null ? format : "MMMM yyyy", Locale.ENGLISH);

        LayoutInflater.from(context).inflate(R.layout.control_calendar_pager, this, true);
        mDateDisplay = findViewById(R.id.calendar_date_display);
        mHijriDateDisplay = findViewById(R.id.calendar_hijri_date_display);
        findViewById(R.id.calendar_header).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoCurrent();
            }
        });

        // The month pages are fragments added to this pager, so it needs an id of its own.
        mPager = new ViewPager(context);
        mPager.setId(View.generateViewId());
        addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        mAdapter = new CalendarMonthAdapter(((FragmentActivity) context).getSupportFragmentManager());
        // Set before the first layout, so the pager's first pages are the current month, then
        // the one before and the one after, as the adapter expects.
        mPager.setAdapter(mAdapter);
        mPager.setCurrentItem(CalendarMonthAdapter.CURRENT_MONTH_IN_SCROLL, false);
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mShownMonth.add(Calendar.MONTH, position - mPosition);
                mPosition = position;
                showHeader();
                provideEvents();
            }
        });

        mShownMonth = Calendar.getInstance();
        mShownMonth.set(Calendar.DAY_OF_MONTH, 1);
        showHeader();

        // The calendar is shown again on every resume: the day adjustment may have changed.
        ((FragmentActivity) context).getLifecycle().addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                if (event == Lifecycle.Event.ON_RESUME) {
                    showHeader();
                    provideEvents();
                }
            }
        });
    }

    /**
     * Makes the current month the shown page's month.
     */
    public void gotoCurrent() {
        Calendar today = Calendar.getInstance();
        mShownMonth = (Calendar) today.clone();
        mShownMonth.set(Calendar.DAY_OF_MONTH, 1);
        // Before the pager's first layout its pages are not made yet; they will start at today.
        if (isMonthsReady())
            mAdapter.onDateChange(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        showHeader();
        provideEvents();
    }

    public void setCallBack(EventsCallBack callBack) {
        mCallBack = callBack;
        provideEvents();
    }

    /**
     * The adapter knows the shown month once the pager has added its first pages.
     */
    private boolean isMonthsReady() {
        return mPager.getChildCount() > 0;
    }

    private void provideEvents() {
        if (mCallBack != null && isMonthsReady())
            mCallBack.onEventProvided(mAdapter.getIslamicEventsOfCurrentMonth());
    }

    /**
     * Gregorian month and year, and the Hijri month(s) from its first to its last day, e.g.
     * "Rajab - Sha'ban 1446" (shifted by the events day adjustment, as the cells are).
     */
    private void showHeader() {
        mDateDisplay.setText(mDateFormat.format(mShownMonth.getTime()));
        int difference = new MySharedPreferences(getContext()).getIntValue(MySharedPreferences.SETTINGS_EVENTS_HIJRI_ADJUST_DATE);
        Calendar first = (Calendar) mShownMonth.clone();
        first.add(Calendar.DATE, difference);
        Calendar last = (Calendar) mShownMonth.clone();
        last.set(Calendar.DAY_OF_MONTH, last.getActualMaximum(Calendar.DAY_OF_MONTH));
        last.add(Calendar.DATE, difference);
        UmmalquraCalendar hijriFirst = new UmmalquraCalendar();
        hijriFirst.setTime(first.getTime());
        UmmalquraCalendar hijriLast = new UmmalquraCalendar();
        hijriLast.setTime(last.getTime());
        String firstMonth = hijriFirst.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.ENGLISH);
        String lastMonth = hijriLast.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.ENGLISH);
        String text;
        if (hijriFirst.get(Calendar.YEAR) != hijriLast.get(Calendar.YEAR))
            text = firstMonth + " " + hijriFirst.get(Calendar.YEAR) + " - " + lastMonth + " " + hijriLast.get(Calendar.YEAR);
        else if (!firstMonth.equals(lastMonth))
            text = firstMonth + " - " + lastMonth + " " + hijriLast.get(Calendar.YEAR);
        else
            text = lastMonth + " " + hijriLast.get(Calendar.YEAR);
        mHijriDateDisplay.setText(text);
    }
}
