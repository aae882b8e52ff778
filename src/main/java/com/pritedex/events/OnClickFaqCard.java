/*
 * Holds a FAQ category name and its Faq list. OnClickFaqCard$$Parcelable reads and writes these
 * public fields, using the no-argument constructor.
 */
package com.pritedex.events;

import com.pritedex.retrofit.Faq;

import java.util.ArrayList;

import org.parceler.Parcel;

@Parcel
public class OnClickFaqCard {

    public String category ;

    public ArrayList<Faq> faqs ;

    public OnClickFaqCard(){

    }

    public OnClickFaqCard(ArrayList<Faq> faqs, String category){
        this.faqs = faqs;
        this.category = category;
    }
}
