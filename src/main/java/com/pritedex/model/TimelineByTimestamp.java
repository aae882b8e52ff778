/*
 * Orders timeline items by timestamp, oldest first. A comparison that throws, such as one
 * involving a null item, is logged and treated as equal.
 */
package com.pritedex.model;

import com.pritedex.interfaces.TimelineListItem;

import java.util.Comparator;

public class TimelineByTimestamp implements Comparator<TimelineListItem> {
    @Override
    public int compare(TimelineListItem timelineListItem, TimelineListItem t1) {
        try {
            // Timestamps 100 and 200 compare as negative, so the item at 100 sorts first.
            return Long.valueOf(timelineListItem.timestamp).compareTo(Long.valueOf(t1.timestamp));
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }
}
