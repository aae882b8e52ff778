/*
 * A search string with a key and a timestamp that Firestore fills in on the server.
 */
package com.pritedex.model;

import com.google.firebase.firestore.ServerTimestamp;

import java.util.Date;

public class TrendingSearch {
    public String key;
    public String search_string;
    @ServerTimestamp
    public Date timestamp;
}
