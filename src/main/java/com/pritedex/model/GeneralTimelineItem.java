package com.pritedex.model;

import com.pritedex.interfaces.TimelineListItem;

/**
 * A pregnancy-calendar event, as patients/<user_id>/timeline/{hospital_defined,user_defined}/events
 * hold it; event_type 0 activity, 1 appointment, 2 lab test. timestamp is the event's time in ms.
 */
public class GeneralTimelineItem extends TimelineListItem {
    public String key;
    public String title;
    public int event_type;
    public boolean user_defined;
    public boolean show_date = true;

    @Override
    public int getType() {
        return TYPE_GENERAL;
    }
}
