package com.quaretro.models;

import org.parceler.Parcel;

/**
 * One of the conditions a member can be followed for (1 pregnancy, 2 pediatrics, 3 fertility).
 * Passed in fragment arguments through Parcels.wrap.
 */
@Parcel
public class ConditionType {
    public int condition_id;
    public String name;
    /** The name shown to the member when choosing, e.g. "I am pregnant". */
    public String alias_name;
}
