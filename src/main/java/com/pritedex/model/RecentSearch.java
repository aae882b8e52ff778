/*
 * A search a user made, with a timestamp that Firestore fills in on the server when the field is
 * null at write time. Equality and hashing look only at user_id and search_string.
 */
package com.pritedex.model;

import com.google.firebase.firestore.ServerTimestamp;

import java.util.Date;

public class RecentSearch {

    public String key;
    public long user_id;
    public String search_string;
    @ServerTimestamp
    public Date timestamp;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        RecentSearch that = (RecentSearch) o;

        if (user_id != that.user_id) {
            return false;
        }
        return (search_string != null ? search_string.equals(that.search_string) : that.search_string == null);

    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into an int the same way Long.hashCode does. A null search_string
        // contributes 0, consistent with equals treating two nulls as equal.
        int result = (int) (user_id ^ (user_id >>> 32));
        result = 31*result + (search_string != null ? search_string.hashCode() : 0);
        return result;
    }
}
