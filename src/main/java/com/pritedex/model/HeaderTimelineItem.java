package com.pritedex.model;

import com.pritedex.interfaces.TimelineListItem;

/**
 * The month header of the pregnancy calendar; two headers of the same month are equal.
 */
public class HeaderTimelineItem extends TimelineListItem {
    public int month;

    public void setMonth(int month) {
        this.month = month;
    }

    @Override
    public int getType() {
        return TYPE_HEADER;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof HeaderTimelineItem && ((HeaderTimelineItem) o).month == month;
    }

    @Override
    public int hashCode() {
        return month;
    }
}
