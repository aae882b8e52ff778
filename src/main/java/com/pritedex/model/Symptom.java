package com.pritedex.model;

import org.parceler.Parcel;

/**
 * One symptom of a Symptoms category.
 */
@Parcel
public class Symptom {
    public String name;
}
