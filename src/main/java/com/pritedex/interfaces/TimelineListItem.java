/*
 * Base for timeline rows: subclasses report header or general type and share a timestamp.
 */
package com.pritedex.interfaces;

public abstract class TimelineListItem {
    public abstract int getType();

    public static final int TYPE_HEADER = 0;
    public static final int TYPE_GENERAL = 1;

    public long timestamp;
}
