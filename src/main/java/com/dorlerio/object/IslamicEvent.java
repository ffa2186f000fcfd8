/*
 * Result of EventsModel.getEvents, storing values exactly as given with no checks: a formatted
 * date string, a title, an optional description, two flags and an optional bio list.
 */
package com.dorlerio.object;

import java.util.List;

public class IslamicEvent {
    private String date;
    private String title;
    private String desc;
    /**
     * goodEvent and neutralEvent are independent and can both be true. EventsModel never passes
     * null for them, but these getters return the boxed value as stored.
     */
    private Boolean goodEvent;
    private Boolean neutralEvent;
    private List<ImamsBio> imamsBioList;

    public IslamicEvent(String date, String title, String desc, Boolean goodEvent, Boolean neutralEvent, List<ImamsBio> imamsBioList) {
        this.date = date;
        this.title = title;
        this.desc = desc;
        this.goodEvent = goodEvent;
        this.neutralEvent = neutralEvent;
        this.imamsBioList = imamsBioList;
    }

    public String getDate() {
        return date;
    }

    public String getDesc() {
        return desc;
    }

    public List<ImamsBio> getImamsBioList() {
        return imamsBioList;
    }

    public String getTitle() {
        return title;
    }

    public Boolean isGoodEvent() {
        return goodEvent;
    }

    public Boolean isNeutralEvent() {
        return neutralEvent;
    }
}
