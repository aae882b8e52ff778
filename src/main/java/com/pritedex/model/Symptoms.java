/*
 * A category name with its list of Symptom entries, marked for Parceler. toString prints both,
 * using the list's own toString.
 */
package com.pritedex.model;

import java.util.ArrayList;

import org.parceler.Parcel;

@Parcel
public class Symptoms {
    public String category;
    public ArrayList<Symptom> symptoms;

    @Override
    public String toString() {
        return "Symptoms{" +
                "category='" + category + '\'' +
                ", symptoms=" + symptoms +
                '}';
    }
}
