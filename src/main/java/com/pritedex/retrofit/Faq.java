/*
 * Plain FAQ entry marked with Parceler's @Parcel so that Faq$$Parcelable can carry it.
 */
package com.pritedex.retrofit;

import org.parceler.Parcel;

@Parcel
public class Faq {
    public int id;
    public String question;
    public String answer;
    public String category;
    public String title;
    public String image;
}
