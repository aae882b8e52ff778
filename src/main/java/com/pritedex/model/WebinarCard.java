/*
 * Wraps a single Webinar as a list item that can cross parcels in two ways. Its own Parcelable
 * methods nest the webinar with writeValue and readValue, while the @Parcel annotation lets the
 * Parceler wrapper serialize it too.
 */
package com.pritedex.model;

import android.os.Parcelable;

import com.pritedex.interfaces.ListItem;

import org.parceler.Parcel;

@Parcel
public class WebinarCard implements ListItem, Parcelable {
    public Webinar webinar;

    public WebinarCard() {
    }

    public WebinarCard(Webinar webinar) {
        this.webinar = webinar;
    }

    @Override
    public int getListItemType() {
        // Chatinar tags webinar cards among list items, and WebinarHeading uses ChatinarHeading.
        return Chatinar;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<WebinarCard> CREATOR = new Creator<WebinarCard>() {
        @Override
        public WebinarCard createFromParcel(android.os.Parcel in) {
            return new WebinarCard(in);
        }

        @Override
        public WebinarCard[] newArray(int size) {
            return new WebinarCard[size];
        }
    };

    protected WebinarCard(android.os.Parcel in) {
        // readValue decodes whatever type tag writeToParcel stored, so a null webinar comes back
        // as null, and the class loader lets the Webinar creator be found.
        webinar = (Webinar) in.readValue(Webinar.class.getClassLoader());
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeValue(webinar);
    }
}
