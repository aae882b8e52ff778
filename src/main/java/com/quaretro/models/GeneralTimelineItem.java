package com.quaretro.models;

/**
 * A pregnancy-calendar event; event_type 0 activity, 1 appointment, 2 lab test.
 */
public class GeneralTimelineItem {
    public boolean user_defined;
    public int event_type;
    public String key;
}
