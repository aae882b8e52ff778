/*
 * Checks the article table through the application's ContentResolver: two inserts under the same
 * id leave one row for week 12, and that row holds the later title.
 */
package com.pritedex.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import org.robolectric.RuntimeEnvironment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PritedexContentProviderTest {

    /**
     * Only id and title vary; week 12 and the category are fixed, so rows built with the same id
     * differ only in their title.
     */
    private static ContentValues article(long id, String title) {
        ContentValues v = new ContentValues();
        v.put(Tables.Article.ID, id);
        v.put(Tables.Article.WEEK_NO, 12);
        v.put(Tables.Article.CATEGORY, "pregnancy");
        v.put(Tables.Article.TITLE, title);
        return v;
    }

    @Test
    public void storesAndReadsAnArticleAndReplacesOnTheSameId() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // A non-null Uri shows the first insert was accepted; the second insert's result is not
        // checked.
        assertTrue(resolver.insert(Tables.Article.CONTENT_URI, article(7, "First")) != null);
        resolver.insert(Tables.Article.CONTENT_URI, article(7, "Second"));
        try (Cursor c = resolver.query(Tables.Article.CONTENT_URI, null,
                Tables.Article.WEEK_NO + "=?", new String[]{"12"}, null)) {
            // One row under the week filter, holding "Second", shows the same-id insert replaced
            // the first row instead of adding a second one.
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals("Second", c.getString(c.getColumnIndex(Tables.Article.TITLE)));
        }
    }
}
