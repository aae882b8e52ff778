/*
 * Exposes the app's SQLite tables through Android's ContentProvider interface. Each call maps the
 * URI's path to a table name and runs the query, insert, update or delete on the database helper.
 * The nested SqlArguments parses the URI on every call: a one-segment path names a whole table and
 * keeps the caller's selection, while a two-segment path adds a filter on _id. A write that
 * changes at least one row, or an insert that returns a row id, goes through sendNotify. Query
 * cursors are registered on the request URI so that those notifications reach them.
 */
package com.pritedex.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

/* This is content provider for the pritedex. */
public class PritedexContentProvider extends ContentProvider
{

    /**
     * sendNotify reads this query parameter: an absent value or "true" sends a change
     * notification, and any other value suppresses it.
     */
    static final String    PARAMETER_NOTIFY = "notify";
    static final String    PARAMETER_CUSTOM_QUERY = "custom_query";

    /**
     * Created once in onCreate and shared by every CRUD call, each of which asks it for a readable
     * or writable database.
     */
    private PriteDexDatabaseHelper      mDatabaseHelper;

    @Override
    public boolean onCreate()
    {
        if (mDatabaseHelper == null)
        {
            mDatabaseHelper = new PriteDexDatabaseHelper(getContext());
        }
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                    String[] selectionArgs, String sortOrder)
    {
        Cursor cursor = null;
        try
        {
            // For a URI such as .../daily_tip/5, the caller's selection is replaced by "_id=5" and
            // its arguments are dropped. For .../daily_tip, both are used unchanged.
            SqlArguments args = new SqlArguments(uri, selection, selectionArgs);
            SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
            // The first path segment becomes the FROM table, so the URI alone decides which table
            // is read.
            qb.setTables(args.table);

            cursor = qb.query(mDatabaseHelper.getReadableDatabase(),
                            projection, args.where, args.args, null, null,
                            sortOrder);
            // Registers the cursor on the request URI, so a notifyChange sent by sendNotify for
            // that URI tells the cursor its data changed.
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
            return cursor;
        }
        catch (Exception e)
        {
            // Any failure results in a null cursor
        }
        return null;
    }

    @Override
    public String getType(Uri uri)
    {
        SqlArguments args = new SqlArguments(uri, null, null);
        // With no selection, where is empty only for a one-segment URI, which gives the dir type;
        // a two-segment URI gets "_id=N" and the item type. Example: .../article gives
        // vnd.android.cursor.dir/article.
        if (TextUtils.isEmpty(args.where))
        {
            return "vnd.android.cursor.dir/" + args.table;
        }
        else
        {
            return "vnd.android.cursor.item/" + args.table;
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values)
    {
        // The one-argument constructor accepts only a single-segment URI and throws
        // IllegalArgumentException otherwise, so inserting into a URI that ends in a row id fails.
        SqlArguments args = new SqlArguments(uri);
        // With CONFLICT_REPLACE, a row that clashes on a UNIQUE column, such as the id columns in
        // Tables, deletes the old row and inserts the new one instead of failing.
        long id = mDatabaseHelper.getWritableDatabase().insertWithOnConflict(
                        args.table, null, values,
                        SQLiteDatabase.CONFLICT_REPLACE);

        // insertWithOnConflict returns -1 on failure; that case returns null and sends no
        // notification.
        if (id <= 0)
        {
            return null;
        }
        // Example: an insert into .../chat_group that gets row id 7 returns .../chat_group/7, and
        // that is the URI passed to sendNotify.
        uri = ContentUris.withAppendedId(uri, id);
        sendNotify(uri);

        return uri;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs)
    {
        SqlArguments args = new SqlArguments(uri, selection, selectionArgs);
        int count = mDatabaseHelper.getWritableDatabase().delete(args.table,
                        args.where, args.args);
        // Notifies only when at least one row was removed, so a delete that matches nothing wakes
        // no observers.
        if (count > 0)
        {
            sendNotify(uri);
        }
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                    String[] selectionArgs)
    {
        SqlArguments args = new SqlArguments(uri, selection, selectionArgs);
        // As with delete, a two-segment URI limits the update to one _id and ignores the caller's
        // selection.
        int count = mDatabaseHelper.getWritableDatabase().update(args.table,
                        values, args.where, args.args);
        if (count > 0)
        {
            sendNotify(uri);
        }
        return count;
    }

    private void sendNotify(Uri uri)
    {
        // getQueryParameter returns null when notify is absent, and that case notifies just like
        // "true". The value "false", used by every CONTENT_URI_NO_NOTIFICATION, or any other value
        // stays silent.
        String notify = uri.getQueryParameter(PARAMETER_NOTIFY);
        if (notify == null || "true".equals(notify))
        {
            getContext().getContentResolver().notifyChange(uri, null);
        }
    }

    /**
     * Holds the table name, WHERE clause and arguments taken from one request URI. Each
     * constructor path that does not throw sets the final fields exactly once.
     */
    private static class SqlArguments
    {
        public final String   table;
        public final String   where;
        public final String[] args;
        public String         query;
        public boolean        iscustomquery = false;

        SqlArguments(Uri url)
        {
            if (url.getPathSegments().size() == 1)
            {
                table = url.getPathSegments().get(0);
                where = null;
                args = null;
            }
            else
            {
                throw new IllegalArgumentException("Invalid URI: " + url);
            }
        }

        SqlArguments(Uri url, String where, String[] args)
        {
            String query_str = null;
            query_str = url.getQueryParameter(PARAMETER_CUSTOM_QUERY);
            if ((query_str != null) && (query_str.trim().equals("true")))
            {
                this.iscustomquery = true;
                this.query = where;
            }

            // The number of path segments decides the shape: one segment is a whole table, and two
            // are a table plus a numeric row id.
            if (url.getPathSegments().size() == 1)
            {
                table = url.getPathSegments().get(0);
                this.where = where;
                this.args = args;
            }
            else if (url.getPathSegments().size() == 2)
            {
                table = url.getPathSegments().get(0);
                // ContentUris.parseId reads the last segment as a long and throws
                // NumberFormatException if it is not numeric. The caller's where and args are
                // discarded here.
                this.where = "_id=" + ContentUris.parseId(url);
                this.args = null;
            }
            else
            {
                if (this.iscustomquery)
                {
                    table = "";
                    this.where = where;
                    this.args = args;
                }
                else
                {
                    throw new IllegalArgumentException("Invalid URI: " + url);
                }
            }
        }

        public String getUpdateQuery(ContentValues values)
        {

            StringBuilder sbUpdateQuery = new StringBuilder(120);
            sbUpdateQuery.append("UPDATE ");
            sbUpdateQuery.append(table);
            sbUpdateQuery.append(" SET ");

            int i = 0;
            for (String key : values.keySet())
            {
                sbUpdateQuery.append((i > 0) ? "," : "");
                sbUpdateQuery.append(key);
                sbUpdateQuery.append("=");
                sbUpdateQuery.append(values.get(key));
                i++;
            }

            if (!TextUtils.isEmpty(this.where))
            {
                sbUpdateQuery.append(" WHERE ");
                sbUpdateQuery.append(this.where);
            }

            return sbUpdateQuery.toString();
        }
    }

}
