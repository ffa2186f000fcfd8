package com.dorlerio.widget;

import com.dorlerio.object.IslamicEvent;

import java.util.List;

/**
 * Receives the events of the month a CalendarView shows.
 */
public interface EventsCallBack {
    void onEventProvided(List<IslamicEvent> events);
}
