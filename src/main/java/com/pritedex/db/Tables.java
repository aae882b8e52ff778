/*
 * Holds the schema and addressing constants for the provider's SQLite database: one CREATE TABLE
 * statement per table, and a nested class per table with its name, content URIs and column names.
 * The CREATE strings are built from those same column constants, so a column constant is both the
 * schema name and the name callers use in projections and ContentValues. Each table's URIs have
 * one path segment naming the table, which PritedexContentProvider takes as the table to use.
 * Their notify query parameter decides whether writes through that URI send change notifications.
 * Every table has an autoincrementing _id, which the provider matches when a row id is appended to
 * a URI.
 */
package com.pritedex.db;

import android.net.Uri;

public class Tables
{
    /**
     * Content resolver calls are routed to a provider by this authority string, and every
     * CONTENT_URI below is built from it, so changing it changes where all of them point.
     */
    public static final String AUTHORITY = "com.pritedex.contentprovider";
    /**
     * The bare authority with no path segment. The provider's URI parser takes the table from the
     * first path segment, so a table name has to be appended before this URI can address a table.
     */
    public static final Uri    BASE_CONTENT_URI = Uri.parse("content://" + AUTHORITY);

    /**
     * The primary key column of every table below. The provider matches it when a URI ends in a
     * row id: .../article/12 becomes the clause "_id=12".
     */
    private static final String _ID = "_id";

    /**
     * Schema for daily_tip. Because id is UNIQUE, the provider's replace-on-conflict insert of a
     * tip with an existing id replaces the old row instead of adding a duplicate, and the new row
     * gets a fresh _id unless one is supplied. week and day are plain INTEGER columns with no
     * uniqueness, so many rows can share a week and day.
     */
    public static final String CREATE_DAILY_TIPS_TABLE = " CREATE TABLE "
                                    + DailyTip.TABLE_NAME + " ( " + _ID
                                    + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                                    + DailyTip.WEEK + " INTEGER, "
                                    + DailyTip.DAY + " INTEGER, "
                                    + DailyTip.DESCRIPTION + " TEXT, "
                                    + DailyTip.ID + " INTEGER UNIQUE, "
                                    + DailyTip.TITLE + " TEXT" + " );";

    /**
     * Schema for chat_message, with group_id as its UNIQUE column. The table therefore holds at
     * most one row per group_id, and an insert for a group that already has a row replaces that
     * group's earlier message. message_time is an INTEGER column, so stored times compare and sort
     * numerically.
     */
    public static final String CREATE_CHAT_MESSAGE_TABLE = " CREATE TABLE "
                                    + ChatMessage.TABLE_NAME
                                    + " ( "
                                    + _ID
                                    + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                                    + ChatMessage.GROUP_ID
                                    + " INTEGER UNIQUE, "
                                    + ChatMessage.MESSAGE
                                    + " TEXT, "
                                    + ChatMessage.MESSAGE_TIME
                                    + " INTEGER, "
                                    + ChatMessage.MESSAGE_USER_ID
                                    + " INTEGER, "
                                    + ChatMessage.MESSAGE_USER
                                    + " TEXT, "
                                    + ChatMessage.IMAGE_URL
                                    + " TEXT"
                                    + " );";

    /**
     * Schema for chat_group, unique on group_id. is_mute is the only column in this whole schema
     * with a default, so a group inserted without it reads back 0. auto_add, joined, gender and
     * trimester are INTEGER columns with no default, so they read back null when omitted.
     */
    public static final String CREATE_CHAT_GROUP_TABLE = " CREATE TABLE "
                                    + ChatGroup.TABLE_NAME
                                    + " ( "
                                    + _ID
                                    + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                                    + ChatGroup.GROUP_ID
                                    + " INTEGER UNIQUE, "
                                    + ChatGroup.AUTO_ADD + " INTEGER, "
                                    + ChatGroup.DESCRIPTION + " TEXT, "
                                    + ChatGroup.GENDER + " INTEGER, "
                                    + ChatGroup.GROUP_NAME + " TEXT, "
                                    + ChatGroup.PROFILE_IMAGE_URL + " TEXT, "
                                    + ChatGroup.JOINED + " INTEGER, "
                                    + ChatGroup.IS_MUTE
                                    + " INTEGER DEFAULT 0, "
                                    + ChatGroup.TRIMESTER + " INTEGER" + " );";

    /**
     * Schema for baby_growth, unique on id. height and weight are TEXT columns, so they sort as
     * strings: "10" comes before "9". week_no is INTEGER and sorts numerically.
     */
    public static final String CREATE_BABY_GROWTH_TABLE = " CREATE TABLE "
                                    + BabyGrowth.TABLE_NAME + " ( " + _ID
                                    + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                                    + BabyGrowth.WEEK_NO + " INTEGER, "
                                    + BabyGrowth.HEIGHT + " TEXT, "
                                    + BabyGrowth.WEIGHT + " TEXT, "
                                    + BabyGrowth.ID + " INTEGER UNIQUE, "
                                    + BabyGrowth.FRUIT_NAME + " TEXT, "
                                    + BabyGrowth.FRUIT_IMAGE + " TEXT" + " );";

    /**
     * Schema for article_topic. It has no UNIQUE column besides _id, so replace-on-conflict never
     * triggers and every insert adds a row. Loading the same sections twice leaves duplicates
     * unless the old rows are deleted first.
     */
    public static final String CREATE_ARTICLE_TOPIC_TABLE = " CREATE TABLE "
                                    + ArticleTopic.TABLE_NAME + " ( " + _ID
                                    + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                                    + ArticleTopic.ARTICLE_SECTION_ID
                                    + " INTEGER, "
                                    + ArticleTopic.ARTICLE_SECTION + " TEXT"
                                    + " );";
    
    /**
     * Schema for article_all, the table behind ArticleFeed, unique on id. Each row carries the
     * article's section name and section id where the article table has a week column. likes,
     * liked, shares, bookmarked and read are INTEGER columns.
     */
    public static final String CREATE_ARTICLE_ALL_TABLE = " CREATE TABLE "
                                    + ArticleFeed.TABLE_NAME + " ( " + _ID
                                    + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                                    + ArticleFeed.ARTICLE_SECTION + " TEXT, "
                                    + ArticleFeed.ARTICLE_SECTION_ID
                                    + " INTEGER, " 
                                    + ArticleFeed.CATEGORY + " TEXT, "
                                    + ArticleFeed.DESCRIPTION + " TEXT, "
                                    + ArticleFeed.ID + " INTEGER UNIQUE, " 
                                    + ArticleFeed.IMAGE_URL + " TEXT, "
                                    + ArticleFeed.LIKES + " INTEGER, "
                                    + ArticleFeed.LIKED + " INTEGER, "
                                    + ArticleFeed.PHOTOGRAPHER_NAME
                                    + " TEXT, "
                                    + ArticleFeed.PHOTOGRAPHER_PROFILE_LINK
                                    + " TEXT, "
                                    + ArticleFeed.SHARES + " INTEGER, "
                                    + ArticleFeed.BOOKMARKED + " INTEGER, "
                                    + ArticleFeed.READ + " INTEGER, "
                                    + ArticleFeed.TITLE + " TEXT" 
                                    + " );";
    
    /**
     * Schema for article, unique on id. It has the same columns as article_all, except that one
     * "week" column (Article.WEEK_NO) takes the place of the two section columns. Code that copies
     * rows between the two tables must map those columns.
     */
    public static final String CREATE_ARTICLE_TABLE = " CREATE TABLE "
                                    + Article.TABLE_NAME + " ( " + _ID
                                    + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                                    + Article.WEEK_NO + " INTEGER, "
                                    + Article.CATEGORY + " TEXT, "
                                    + Article.DESCRIPTION + " TEXT, "
                                    + Article.ID + " INTEGER UNIQUE, " 
                                    + Article.IMAGE_URL + " TEXT, "
                                    + Article.LIKES + " INTEGER, "
                                    + Article.LIKED + " INTEGER, "
                                    + Article.PHOTOGRAPHER_NAME
                                    + " TEXT, "
                                    + Article.PHOTOGRAPHER_PROFILE_LINK
                                    + " TEXT, "
                                    + Article.SHARES + " INTEGER, "
                                    + Article.BOOKMARKED + " INTEGER, "
                                    + Article.READ + " INTEGER, "
                                    + Article.TITLE + " TEXT" 
                                    + " );";

    /**
     * Schema for locked_article: just a week number and a title besides _id. There is no UNIQUE
     * column, so each insert appends a row even if the same week and title are already stored.
     */
    public static final String CREATE_LOCKED_ARTICLE_TABLE = " CREATE TABLE "
                                    + LockedArticle.TABLE_NAME + " ( " + _ID
                                    + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                                    + LockedArticle.WEEK_NO + " INTEGER, "
                                    + LockedArticle.TITLE + " TEXT" + " );";

    
    /**
     * Names and URIs for daily_tip. Its five column constants match the columns of
     * CREATE_DAILY_TIPS_TABLE one to one.
     */
    public static final class DailyTip
    {
        public static final String TABLE_NAME         = "daily_tip";

        /**
         * Parses to the path segments ["daily_tip"] with the query notify=true. The provider
         * treats it as the whole table and calls notifyChange after each write that changes rows.
         */
        public static final Uri    CONTENT_URI        = Uri
                                                                        .parse("content://"
                                                                                        + AUTHORITY
                                                                                        + "/"
                                                                                        + TABLE_NAME
                                                                                        + "?notify=true");
        /**
         * The same table with notify=false: writes through this URI change the database without
         * notifyChange, so cursors registered on it are not told to reload.
         */
        public static final Uri    CONTENT_URI_NO_NOTIFICATION = Uri
                                                                        .parse("content://"
                                                                                        + AUTHORITY
                                                                                        + "/"
                                                                                        + TABLE_NAME
                                                                                        + "?notify=false");

        public static final String WEEK               = "week";
        public static final String DAY                = "day";
        public static final String TITLE              = "title";
        public static final String DESCRIPTION        = "description";
        /**
         * An identifier separate from the _id primary key. Its UNIQUE constraint is what a
         * replace-on-conflict insert matches on.
         */
        public static final String ID                 = "id";
    }

    /**
     * Names and URIs for chat_message. The column constants used by CREATE_CHAT_MESSAGE_TABLE are
     * GROUP_ID, MESSAGE, MESSAGE_TIME, MESSAGE_USER_ID, MESSAGE_USER and IMAGE_URL.
     */
    public static final class ChatMessage
    {
        public static final String TABLE_NAME  = "chat_message";

        /**
         * Writes through this URI notify observers. Appending a row id, as insert does for its
         * return value, gives a two-segment URI that the provider reads as "_id=" plus that
         * number.
         */
        public static final Uri    CONTENT_URI = Uri.parse("content://"
                                                 + AUTHORITY + "/" + TABLE_NAME
                                                 + "?notify=true");
        /**
         * Writes through this URI update chat_message without notifying observers registered on
         * it.
         */
        public static final Uri    CONTENT_URI_NO_NOTIFICATION = Uri
                                                                        .parse("content://"
                                                                                        + AUTHORITY
                                                                                        + "/"
                                                                                        + TABLE_NAME
                                                                                        + "?notify=false");

        /*
         * Table Columns
         */

        public static final String GROUP_ID        = "group_id";
        public static final String MESSAGE         = "message";
        public static final String MESSAGE_TIME    = "message_time";
        /**
         * Two separate columns, one INTEGER and one TEXT, both stored on every message row.
         */
        public static final String MESSAGE_USER_ID = "message_user_id";
        public static final String MESSAGE_USER    = "message_user";
        public static final String IMAGE_URL       = "image_url";
        public static final String ID       = "id";
        
        
    }

    /**
     * Names and URIs for chat_group. GROUP_ID holds the same column string as
     * ChatMessage.GROUP_ID, so both tables can be filtered by one group_id value.
     */
    public static final class ChatGroup
    {
        public static final String TABLE_NAME        = "chat_group";

        /**
         * Path ["chat_group"] with notify=true: writes send notifications to cursors opened on
         * this URI.
         */
        public static final Uri    CONTENT_URI       = Uri
                                                                       .parse("content://"
                                                                                       + AUTHORITY
                                                                                       + "/"
                                                                                       + TABLE_NAME
                                                                                       + "?notify=true");


        /**
         * The chat_group table with notify=false, so writes through it stay silent.
         */
        public static final Uri    CONTENT_URI_NO_NOTIFICATION = Uri
                                                                       .parse("content://"
                                                                                       + AUTHORITY
                                                                                       + "/"
                                                                                       + TABLE_NAME
                                                                                       + "?notify=false");

        /*
         * Table Columns
         */
        public static final String GROUP_ID          = "group_id";
        public static final String DESCRIPTION       = "description";
        public static final String GENDER            = "gender";
        public static final String GROUP_NAME        = "group_name";
        public static final String PROFILE_IMAGE_URL = "profile_image_url";
        public static final String AUTO_ADD          = "auto_add";
        public static final String JOINED            = "joined";
        /**
         * Backed by the INTEGER DEFAULT 0 column, so a group inserted without this value is stored
         * as 0, not null.
         */
        public static final String IS_MUTE           = "is_mute";
        public static final String TRIMESTER         = "trimester";
    }
    
    /**
     * Names and URIs for baby_growth. The six column constants here match the columns of
     * CREATE_BABY_GROWTH_TABLE.
     */
    public static final class BabyGrowth
    {
        public static final String TABLE_NAME        = "baby_growth";

        /**
         * Path ["baby_growth"] with notify=true, so writes notify observers of this URI.
         */
        public static final Uri    CONTENT_URI       = Uri
                                                                       .parse("content://"
                                                                                       + AUTHORITY
                                                                                       + "/"
                                                                                       + TABLE_NAME
                                                                                       + "?notify=true");


        /**
         * The baby_growth table with notify=false, so writes through it send no notification.
         */
        public static final Uri    CONTENT_URI_NO_NOTIFICATION = Uri
                                                                       .parse("content://"
                                                                                       + AUTHORITY
                                                                                       + "/"
                                                                                       + TABLE_NAME
                                                                                       + "?notify=false");

        /*
         * Table Columns
         */
        public static final String WEEK_NO          = "week_no";
        /**
         * HEIGHT and WEIGHT name TEXT columns, so any numeric comparison has to be done after
         * reading the values back.
         */
        public static final String HEIGHT       = "height";
        public static final String WEIGHT            = "weight";
        public static final String FRUIT_NAME        = "fruit_name";
        public static final String FRUIT_IMAGE = "fruit_image";
        /**
         * Unique per row; an insert that repeats an id replaces the existing row for it.
         */
        public static final String ID          = "id";
        
    }
    
    /**
     * Names and URIs for article_topic. ARTICLE_SECTION and ARTICLE_SECTION_ID hold the same
     * column strings as the matching ArticleFeed constants, so a section id read from one table
     * can filter the other.
     */
    public static final class ArticleTopic
    {
        public static final String TABLE_NAME        = "article_topic";

        /**
         * Path ["article_topic"] with notify=true, so writes notify observers of this URI.
         */
        public static final Uri    CONTENT_URI       = Uri
                                                                       .parse("content://"
                                                                                       + AUTHORITY
                                                                                       + "/"
                                                                                       + TABLE_NAME
                                                                                       + "?notify=true");


        /**
         * The article_topic table with notify=false, so writes through it send no notification.
         */
        public static final Uri    CONTENT_URI_NO_NOTIFICATION = Uri
                                                                       .parse("content://"
                                                                                       + AUTHORITY
                                                                                       + "/"
                                                                                       + TABLE_NAME
                                                                                       + "?notify=false");

        /*
         * Table Columns
         */
        public static final String ARTICLE_SECTION_ID        = "article_section_id";
        public static final String ARTICLE_SECTION       = "article_section";
    }
   
    /**
     * Names and URIs for locked_article.
     */
    public static final class LockedArticle
    {
        public static final String TABLE_NAME        = "locked_article";

        /**
         * Path ["locked_article"] with notify=true, so writes notify observers of this URI.
         */
        public static final Uri    CONTENT_URI       = Uri
                                                                       .parse("content://"
                                                                                       + AUTHORITY
                                                                                       + "/"
                                                                                       + TABLE_NAME
                                                                                       + "?notify=true");


        /**
         * The locked_article table with notify=false, so writes through it send no notification.
         */
        public static final Uri    CONTENT_URI_NO_NOTIFICATION = Uri
                                                                       .parse("content://"
                                                                                       + AUTHORITY
                                                                                       + "/"
                                                                                       + TABLE_NAME
                                                                                       + "?notify=false");

        /*
         * Table Columns
         */
        public static final String TITLE        = "title";
        /**
         * Maps to the column "week", not "week_no" as in BabyGrowth, so queries on this table must
         * use this constant and not BabyGrowth.WEEK_NO.
         */
        public static final String WEEK_NO       = "week";
    }

    /**
     * Names and URIs for the article table, whose WEEK_NO is also the column "week".
     */
    public static final class Article
    {
        public static final String TABLE_NAME  = "article";

        /**
         * Path ["article"] with notify=true, so writes notify observers of this URI.
         */
        public static final Uri    CONTENT_URI = Uri.parse("content://"
                                                 + AUTHORITY + "/" + TABLE_NAME
                                                 + "?notify=true");
        /**
         * The article table with notify=false, so writes through it send no notification.
         */
        public static final Uri    CONTENT_URI_NO_NOTIFICATION = Uri
                                                                        .parse("content://"
                                                                                        + AUTHORITY
                                                                                        + "/"
                                                                                        + TABLE_NAME
                                                                                        + "?notify=false");

        /*
         * Table Columns
         */

        public static final String WEEK_NO        = "week";
        public static final String CATEGORY       = "category";
        public static final String DESCRIPTION        = "description";
        /**
         * The UNIQUE column that replace-on-conflict inserts match on.
         */
        public static final String ID       = "id";
        public static final String IMAGE_URL        = "image_url";
        public static final String LIKES       = "likes";
        /**
         * A separate INTEGER column from LIKES just above; the two names differ by one letter.
         */
        public static final String LIKED        = "liked";
        public static final String PHOTOGRAPHER_NAME       = "photographer_name";
        public static final String PHOTOGRAPHER_PROFILE_LINK        = "photographer_profile_link";
        public static final String SHARES       = "shares";
        public static final String BOOKMARKED        = "bookmarked";
        public static final String READ       = "read";
        public static final String TITLE        = "title";
    }

    /**
     * Names and URIs for the article_all table. The class name differs from the table name, so
     * code that builds URIs or raw SQL by hand must use TABLE_NAME.
     */
    public static final class ArticleFeed
    {
        public static final String TABLE_NAME  = "article_all";

        /**
         * Path ["article_all"] with notify=true, so writes notify observers of this URI.
         */
        public static final Uri    CONTENT_URI = Uri.parse("content://"
                                                 + AUTHORITY + "/" + TABLE_NAME
                                                 + "?notify=true");
        /**
         * The article_all table with notify=false, so writes through it send no notification.
         */
        public static final Uri    CONTENT_URI_NO_NOTIFICATION = Uri
                                                                        .parse("content://"
                                                                                        + AUTHORITY
                                                                                        + "/"
                                                                                        + TABLE_NAME
                                                                                        + "?notify=false");

        /*
         * Table Columns
         */
        public static final String ARTICLE_SECTION       = "article_section";
        public static final String ARTICLE_SECTION_ID       = "article_section_id";
        public static final String CATEGORY       = "category";
        public static final String DESCRIPTION        = "description";
        /**
         * The UNIQUE column of article_all; re-inserting an article with the same id replaces its
         * row.
         */
        public static final String ID       = "id";
        public static final String IMAGE_URL        = "image_url";
        public static final String LIKES       = "likes";
        public static final String LIKED        = "liked";
        public static final String PHOTOGRAPHER_NAME       = "photographer_name";
        public static final String PHOTOGRAPHER_PROFILE_LINK        = "photographer_profile_link";
        public static final String SHARES       = "shares";
        public static final String BOOKMARKED        = "bookmarked";
        /**
         * Together with BOOKMARKED, an INTEGER column updated in place with the provider's update
         * call, which notifies only if a row changed.
         */
        public static final String READ       = "read";
        public static final String TITLE        = "title";
    }

}
