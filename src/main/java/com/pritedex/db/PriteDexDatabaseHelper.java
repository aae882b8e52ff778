/*
 * Defines the SQLite schema behind the app's local content store. SQLiteOpenHelper compares the
 * version stored in the database file with DATABASE_VERSION when the database is first opened: it
 * calls onCreate to build all seven tables for a new file, or onUpgrade to bring an older file up
 * to version 7 by adding columns and creating the tables that later versions introduced. The two
 * paths must leave the same tables behind.
 */
package com.pritedex.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Helps to create the database
 */
public class PriteDexDatabaseHelper extends SQLiteOpenHelper {

    /**
     * File name of the database on the device; a different name opens a separate, empty database
     * instead of migrating the existing one.
     */
    private static final String DATABASE_NAME = "pritedex";
    /**
     * Raising this makes onUpgrade run with the stored version as oldVersion, so each new schema
     * change needs both a guarded step there and the same change in onCreate.
     */
    private static final int DATABASE_VERSION = 7;

    public PriteDexDatabaseHelper(Context context) {
        // Passing null uses the default cursor factory; the helper opens the file lazily, so
        // onCreate or onUpgrade runs on the first readable or writable database request, not here.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // The UNIQUE constraint on id makes SQLite reject a second row with an article id already
        // in this table, so saving the same week twice cannot duplicate articles.
        sqLiteDatabase.execSQL(" CREATE TABLE article ( " +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "week INTEGER, category TEXT, " +
                "description TEXT, id INTEGER UNIQUE, " +
                "image_url TEXT, likes INTEGER, " +
                "liked INTEGER, photographer_name TEXT, " +
                "photographer_profile_link TEXT, shares INTEGER, " +
                "bookmarked INTEGER, read INTEGER, " +
                "title TEXT );");

        // Same columns as article except that week is replaced by article_section and
        // article_section_id; its own UNIQUE id means one article id can exist here and in article
        // at the same time.
        sqLiteDatabase.execSQL(" CREATE TABLE article_all ( " +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "article_section TEXT, article_section_id INTEGER, " +
                "category TEXT, description TEXT, id INTEGER UNIQUE, " +
                "image_url TEXT, likes INTEGER, " +
                "liked INTEGER, photographer_name TEXT, " +
                "photographer_profile_link TEXT, shares INTEGER, " +
                "bookmarked INTEGER, read INTEGER, " +
                "title TEXT );");

        sqLiteDatabase.execSQL(" CREATE TABLE locked_article ( " +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "week INTEGER, title TEXT );");

        // DBHelper.fetchDailyTips sorts these rows by week * 7 - 7 + day, so week 2, day 3 becomes
        // 10 and comes right after week 1, day 7 (7).
        sqLiteDatabase.execSQL(" CREATE TABLE daily_tip ( " +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "week INTEGER, day INTEGER, " +
                "description TEXT, id INTEGER UNIQUE, " +
                "title TEXT );");

        sqLiteDatabase.execSQL(" CREATE TABLE baby_growth ( " +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "week_no INTEGER, height TEXT, " +
                "weight TEXT, id INTEGER UNIQUE, " +
                "fruit_name TEXT, fruit_image TEXT );");

        // is_mute is the only column with a default; DBHelper.insertGroup never sets it, so every
        // newly saved group starts unmuted (0).
        sqLiteDatabase.execSQL(" CREATE TABLE chat_group ( " +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "group_id INTEGER UNIQUE, auto_add INTEGER, " +
                "description TEXT, gender INTEGER, " +
                "group_name TEXT, profile_image_url TEXT, " +
                "joined INTEGER, is_mute INTEGER DEFAULT 0, " +
                "trimester INTEGER );");

        sqLiteDatabase.execSQL(" CREATE TABLE article_topic ( " +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "article_section_id INTEGER, article_section TEXT );");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

        // The guards use <= and are not else-if, so the steps accumulate. For example, a database
        // at version 3 runs the steps for 3, 4, 5 and 6, in that order, because later steps assume
        // the earlier ones ran.
        if (oldVersion <= 1) {

            // DEFAULT 0 also fills rows that already exist, so upgraded articles read as not
            // bookmarked rather than NULL.
            sqLiteDatabase.execSQL("ALTER TABLE article" +
                    " ADD COLUMN bookmarked INTEGER DEFAULT 0");
        }

        if (oldVersion <= 2) {

            sqLiteDatabase.execSQL("ALTER TABLE article" +
                    " ADD COLUMN read INTEGER DEFAULT 0");
        }

        if (oldVersion <= 3) {

            // Same definitions as in onCreate, so a database upgraded from version 3 or older ends
            // up with the same daily_tip and baby_growth tables as a new install.
            sqLiteDatabase.execSQL(" CREATE TABLE daily_tip ( " +
                    "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "week INTEGER, day INTEGER, " +
                    "description TEXT, id INTEGER UNIQUE, " +
                    "title TEXT );");

            sqLiteDatabase.execSQL(" CREATE TABLE baby_growth ( " +
                    "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "week_no INTEGER, height TEXT, " +
                    "weight TEXT, id INTEGER UNIQUE, " +
                    "fruit_name TEXT, fruit_image TEXT );");
        }

        if (oldVersion <= 4) {

            sqLiteDatabase.execSQL(" CREATE TABLE chat_group ( " +
                    "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "group_id INTEGER UNIQUE, auto_add INTEGER, " +
                    "description TEXT, gender INTEGER, " +
                    "group_name TEXT, profile_image_url TEXT, " +
                    "joined INTEGER, is_mute INTEGER DEFAULT 0, " +
                    "trimester INTEGER );");
        }

        if (oldVersion <= 5) {

            // article_all and article_topic are added together, because saving a section writes
            // its articles and its topic in the same flow.
            sqLiteDatabase.execSQL(" CREATE TABLE article_all ( " +
                    "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "article_section TEXT, article_section_id INTEGER, " +
                    "category TEXT, description TEXT, id INTEGER UNIQUE, " +
                    "image_url TEXT, likes INTEGER, " +
                    "liked INTEGER, photographer_name TEXT, " +
                    "photographer_profile_link TEXT, shares INTEGER, " +
                    "bookmarked INTEGER, read INTEGER, " +
                    "title TEXT );");


            sqLiteDatabase.execSQL(" CREATE TABLE article_topic ( " +
                    "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "article_section_id INTEGER, article_section TEXT );");
        }

        if (oldVersion <= 6) {

            // Last step; a database at version 6 runs only this one.
            sqLiteDatabase.execSQL(" CREATE TABLE locked_article ( " +
                    "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "week INTEGER, title TEXT );");
        }
    }
}
