/*
 * Parcelable feed entries that each report one of seven numbered card kinds through
 * getListItemType.
 */
package com.pritedex.interfaces;

import android.os.Parcelable;

public interface ListItem extends Parcelable {
    int getListItemType();

    int Article = 1;
    int DailyTips = 2;
    int BabyGrowth = 3;
    int Faq = 4;
    int DailyLog = 5;
    int Chatinar = 6;
    int ChatinarHeading = 7;
}
