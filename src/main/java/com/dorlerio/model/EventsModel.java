/*
 * Builds the Hijri-calendar event shown for a given date by composing Android string-resource
 * names at runtime and looking them up. A static instance is set by newInstance and read by
 * getInstance. The constructor first loads a fixed, ordered list of 17 biographies. getEvents then
 * converts the shifted date to the Umm al-Qura calendar and forms a day key. It reads the title,
 * description, GOOD/NEUTRAL markers and a "ref" index list from resources named after that key,
 * and returns them as an IslamicEvent.
 */
package com.dorlerio.model;

import android.content.Context;

import com.github.msarhan.ummalqura.calendar.UmmalquraCalendar;
import com.dorlerio.R;
import com.dorlerio.object.ImamsBio;
import com.dorlerio.object.IslamicEvent;
import com.dorlerio.utility.MySharedPreferences;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class EventsModel {
    /**
     * Set only by newInstance; getInstance returns null until newInstance has run.
     */
    private static EventsModel eventsModel;
    private Context mContext;
    /**
     * Position in this list is meaningful: "ref" resources index into it, with 0 = "prophet", 1–12
     * = "imam1".."imam12", and 13–16 = "f", "saf13", "z", "ab".
     */
    private List<ImamsBio> mImamsBioList = new ArrayList<>();

    public EventsModel(Context context) {
        mContext = context;
        loadImamsBioList();
    }

    public static EventsModel getInstance() {
        return eventsModel;
    }

    public static void newInstance(Context context) {
        eventsModel = new EventsModel(context);
    }

    /**
     * Returns null when no title resource exists for the day. Otherwise desc is null without an
     * "info" resource, and the bio list is null unless requested and a "ref" resource exists.
     * getImamsBio and gregorian are unboxed, so they must not be null.
     */
    public IslamicEvent getEvents(Date date, Boolean getImamsBio, Boolean gregorian) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        MySharedPreferences mySharedPreferences = new MySharedPreferences(mContext);
        int difference = mySharedPreferences.getIntValue("SETTINGS_EVENTS_HIJRI_ADJUST_DATE");
        calendar.add(Calendar.DATE, difference);
        Date shiftedDate = calendar.getTime();

        UmmalquraCalendar ummalquraCalendar = new UmmalquraCalendar();
        ummalquraCalendar.setTime(shiftedDate);
        int monthIndex = ummalquraCalendar.get(Calendar.MONTH);
        // Calendar.MONTH is zero-based, so the key array needs one entry per Hijri month in
        // calendar order.
        String monthsKey = mContext.getResources().getStringArray(R.array.hijriMonthsKey)[monthIndex];
        // Key is the month key followed by the day number with no separator, e.g. "<month>10".
        // Every other lookup appends a suffix to it: "info", "GOOD", "NEUTRAL" or "ref".
        String dayKey = monthsKey + ummalquraCalendar.get(Calendar.DAY_OF_MONTH);
        String dayName = ummalquraCalendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.ENGLISH);
        int dayOfMonth = ummalquraCalendar.get(Calendar.DAY_OF_MONTH);
        int year = ummalquraCalendar.get(Calendar.YEAR);
        String monthHijri = ummalquraCalendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.ENGLISH);
        String hijriDate = dayName + ", " + dayOfMonth + " " + monthHijri + " " + year;

        if (gregorian) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("d MMMM y", Locale.ENGLISH);
            hijriDate = hijriDate + " | " + dateFormat.format(date);
        }
        int resid = mContext.getResources().getIdentifier(dayKey, "string", mContext.getPackageName());
        // Days without a title resource have no event; the formatted date built above is
        // discarded.
        if (resid == 0) return null;
        String title = mContext.getString(resid);

        String infoKey = dayKey + "info";
        resid = mContext.getResources().getIdentifier(infoKey, "string", mContext.getPackageName());
        String desc = null;
        if (resid != 0) desc = mContext.getString(resid);

        Boolean goodEvent = false;
        String goodEventKey = dayKey + "GOOD";
        // Only the existence of the GOOD resource matters, not its text; GOOD and NEUTRAL can both
        // be true.
        if (mContext.getResources().getIdentifier(goodEventKey, "string", mContext.getPackageName()) != 0)
            goodEvent = true;

        Boolean neutralEvent = false;
        String neutralEventKey = dayKey + "NEUTRAL";
        if (mContext.getResources().getIdentifier(neutralEventKey, "string", mContext.getPackageName()) != 0)
            neutralEvent = true;

        List<ImamsBio> imamsBioListOfEvent = null;
        if (getImamsBio) {
            String refBioKey = dayKey + "ref";
            resid = mContext.getResources().getIdentifier(refBioKey, "string", mContext.getPackageName());
            int[] refImamsIndex = null;
            if (resid != 0) {
                String refImamsString = mContext.getString(resid);
                // The ref value must be comma-separated integers with no spaces, since parseInt
                // rejects " 3". For example, "0,3" yields the prophet entry and "imam3".
                String[] refImamsArray = refImamsString.split(",");
                refImamsIndex = new int[refImamsArray.length];
                for (int j = 0; j < refImamsArray.length; j++) {
                    refImamsIndex[j] = Integer.parseInt(refImamsArray[j]);
                }
            }
            if (refImamsIndex != null) {
                imamsBioListOfEvent = getImamsBioListOfEvent(refImamsIndex);
                if (imamsBioListOfEvent.size() == 0) imamsBioListOfEvent = null;
            }
        }

        return new IslamicEvent(hijriDate, title, desc, goodEvent, neutralEvent, imamsBioListOfEvent);
    }

    /**
     * Order and duplicates from the ref list are kept. An index outside 0–16 throws
     * IndexOutOfBoundsException.
     */
    private List<ImamsBio> getImamsBioListOfEvent(int[] refImamsIndex) {
        List<ImamsBio> imamsBioListOfEvent = new ArrayList<>();
        for (int index : refImamsIndex) {
            imamsBioListOfEvent.add(mImamsBioList.get(index));
        }
        return imamsBioListOfEvent;
    }

    private void loadImamsBioList() {
        // Wrapped in an ArrayList because singletonList is immutable and the calls below add to
        // it.
        List<String> imamsKey = new ArrayList<>(Collections.singletonList("prophet"));
        for (int i = 1; i < 13; i++) {
            imamsKey.add("imam" + i);
        }
        imamsKey.addAll(Arrays.asList("f", "saf13", "z", "ab"));
        for (String key : imamsKey) {
            // Each key expands into seven resource names by suffix, e.g. "imam1Name"; a missing
            // resource leaves that field null instead of failing.
            String name = getStringByKey(key + "Name");
            String title = getStringByKey(key + "Title");
            String agnomen = getStringByKey(key + "Agnomen");
            String father = getStringByKey(key + "FName");
            String mother = getStringByKey(key + "MName");
            String birth = getStringByKey(key + "Birth");
            String death = getStringByKey(key + "Death");
            ImamsBio imamsBio = new ImamsBio(name, title, agnomen, father, mother, birth, death);
            mImamsBioList.add(imamsBio);
        }
    }

    /**
     * Returns null when the app package has no string resource with this name.
     */
    private String getStringByKey(String key) {
        String string = null;
        int resid = mContext.getResources().getIdentifier(key, "string", mContext.getPackageName());
        if (resid != 0) string = mContext.getString(resid);
        return string;
    }
}
