package com.pritedex.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.pritedex.app.PritedexApplication;
import com.pritedex.model.ChatGroup;
import com.pritedex.retrofit.AllArticlesResponse;
import com.pritedex.retrofit.Article;
import com.pritedex.retrofit.BabyGrowth;
import com.pritedex.retrofit.DailyTip;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Set;

/**
 * Contains methods to store/fetch data in the database
 */
public class DBHelper {
    private static final String TAG = DBHelper.class.getSimpleName();

    public DBHelper() {

    }

    /**
     * Saves the weekly articles of weeks after the last updated week to the app database
     *
     * @param weeklyArticles The weekly articles to be saved
     */
    public static void saveArticles(HashMap<Integer, Article[]> weeklyArticles) {
        // Weeks at or below the stored marker are skipped. For example, with lastUpdatedWeek 12
        // and keys 11, 12 and 13, only week 13 is inserted.
        PritedexApplication application = PritedexApplication.getInstance();
        int lastUpdatedWeek = application.getLastUpdatedWeek();
        Set<Integer> weeksIndices = weeklyArticles.keySet();
        for (int weekNo : weeksIndices) {
            //Insert only the articles of weeks after the last updated week
            if (weekNo > lastUpdatedWeek) {
                // Each value must be a non-null array, because insertArticles iterates it with
                // for-each and a null value throws NullPointerException.
                Article[] weeklyArticleList = weeklyArticles.get(weekNo);
                insertArticles(weeklyArticleList);
            }
        }
        //Update the last updated week number
        application.setLastUpdatedWeek(application.getCurrentWeek());
    }

    /**
     * Stores each section's articles under Tables.ArticleFeed, in ascending section id order. The
     * caller's list is sorted in place, so its order changes after the call.
     */
    public static void saveAllArticles(ArrayList<AllArticlesResponse> allArticles) {

        //Sort the responses by id before inserting
        Collections.sort(allArticles, new Comparator<AllArticlesResponse>() {
            @Override
            public int compare(AllArticlesResponse lhs, AllArticlesResponse rhs) {
                // Integer.compare is used rather than subtraction, so ids far apart cannot
                // overflow and reverse the order.
                return Integer.compare(lhs.id, rhs.id);
            }
        });

        // This advances the same week marker that saveArticles reads. After this call,
        // saveArticles skips every week up to the current week.
        PritedexApplication application = PritedexApplication.getInstance();

        for (AllArticlesResponse article : allArticles) {
            // A section is skipped when getArticleFromWeek already finds a row for its id.
            insertArticlesAll(article);
        }

        //Update the last updated week number
        application.setLastUpdatedWeek(application.getCurrentWeek());
    }


    /**
     * Saves the daily tip list to the database
     *
     * @param dailyTips The daily tips to be saved
     */
    public static void saveDailyTips(HashMap<Integer, DailyTip> dailyTips) {
        PritedexApplication application = PritedexApplication.getInstance();
        // This is the same day index that fetchDailyTips sorts by. For example, week 3 day 4 gives
        // (3 - 1) * 7 + 4 = 18. It is stored as the marker only after all tips are inserted.
        int currentDayIndex = (application.getCurrentWeek() - 1) * 7 + application.getCurrentDay();
        Set<Integer> dayIndices = dailyTips.keySet();
        // Every entry in the map is inserted, whatever its day index.
        for (int dayIndex : dayIndices) {
            DailyTip dailyTip = dailyTips.get(dayIndex);
            // A null value in the map throws NullPointerException when insertDailyTip reads its
            // fields.
            insertDailyTip(dailyTip);
        }

        //Update the last updated day index
        application.setLastUpdatedDailyTip(currentDayIndex);
    }

    /**
     * Saves the baby growth list to the local database
     *
     * @param babyGrowths The baby growth to be saved
     */
    public static void saveBabyGrowthData(HashMap<Integer, BabyGrowth[]> babyGrowths) {
        PritedexApplication application = PritedexApplication.getInstance();
        // Every week in the map is inserted, whatever the stored marker holds.
        Set<Integer> weekNumbers = babyGrowths.keySet();
        for (int weekNo : weekNumbers) {
            // Only the first element of each week's array is stored. An empty array throws
            // ArrayIndexOutOfBoundsException.
            insertBabyGrowthData(babyGrowths.get(weekNo)[0]);
        }

        //Update the last updated week number
        application.setLastUpdatedBabyGrowth(application.getCurrentWeek());
    }

    /**
     * Returns an empty list, never null, when the query yields a null cursor or no rows.
     */
    public static ArrayList<BabyGrowth> fetchBabyGrowthData() {
        ArrayList<BabyGrowth> result = new ArrayList<>();
        ContentResolver resolver = PritedexApplication.getInstance().getApplicationContext().getContentResolver();
        // Rows are ordered by week_no, so list position follows week order rather than insertion
        // order.
        Cursor cursor = resolver.query(Tables.BabyGrowth.CONTENT_URI, null, null, null, "week_no ASC");
        if (cursor != null && cursor.moveToFirst() && cursor.getCount() != 0) {
            do {
                result.add(BabyGrowth.getFromCursor(cursor));
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return result;
    }

    private static void insertArticles(Article[] articles) {
        // Each article is a separate provider insert, not a batch. If one insert fails partway,
        // the rows inserted before it stay stored.
        for (Article article : articles) {
            insertArticle(article);
        }
    }

    /**
     * Inserts an article to the database
     *
     * @param article The article to be inserted to the database
     */
    private static void insertArticle(Article article) {
        // The keys must match the article table columns. Article.week_no goes into the column
        // named week, not week_no.
        ContentValues values = new ContentValues();
        Context context = PritedexApplication.getInstance().getApplicationContext();
        values.put("week", article.week_no);
        values.put("category", article.category);
        values.put("description", article.description);
        values.put("id", article.id);
        values.put("image_url", article.image_url);
        values.put("likes", article.likes);
        values.put("liked", article.liked);
        values.put("photographer_name", article.photographer_name);
        values.put("photographer_profile_link", article.photographer_profile_link);
        values.put("shares", article.shares);
        values.put("title", article.title);
        values.put("bookmarked", article.bookmarked);
        values.put("read", article.read);
        context.getContentResolver().insert(Tables.Article.CONTENT_URI, values);
    }

    /**
     * The keys mirror the article_topic columns: the section id and its name.
     */
    private static void insertArticleTopic(AllArticlesResponse article) {
        ContentValues values = new ContentValues();
        Context context = PritedexApplication.getInstance().getApplicationContext();
        values.put("article_section_id", article.id);
        values.put("article_section", article.name);
        context.getContentResolver().insert(Tables.ArticleTopic.CONTENT_URI, values);
    }

    /**
     * Inserts an daily tip to the database
     *
     * @param dailyTip The daily tip to be inserted to the database
     */
    private static void insertDailyTip(DailyTip dailyTip) {
        // Week and day are stored separately. fetchDailyTips combines them into one sort key.
        ContentValues values = new ContentValues();
        Context context = PritedexApplication.getInstance().getApplicationContext();
        values.put("week", dailyTip.week);
        values.put("day", dailyTip.day);
        values.put("description", dailyTip.description);
        values.put("id", dailyTip.id);
        values.put("title", dailyTip.title);
        context.getContentResolver().insert(Tables.DailyTip.CONTENT_URI, values);
    }

    /**
     * Inserts an Baby growth data to the database
     *
     * @param baby_growth The data_list to be inserted to the database
     */
    private static void insertBabyGrowthData(BabyGrowth baby_growth) {
        // Unlike the article table, this table's column is also named week_no. fetchBabyGrowthData
        // sorts on it.
        ContentValues values = new ContentValues();
        Context context = PritedexApplication.getInstance().getApplicationContext();
        values.put("id", baby_growth.id);
        values.put("week_no", baby_growth.week_no);
        values.put("height", baby_growth.height);
        values.put("weight", baby_growth.weight);
        values.put("fruit_image", baby_growth.fruit_image);
        values.put("fruit_name", baby_growth.fruit_name);
        context.getContentResolver().insert(Tables.BabyGrowth.CONTENT_URI, values);
    }

    /**
     * Fetches the list of articles from the database
     *
     * @return The list of articles obtained from the database
     */
    public static HashMap<Integer, ArrayList<Article>> fetchArticles() {
        // Groups articles by week number. The week keys of the HashMap have no order, and articles
        // within a week keep provider order because sortOrder is null. A week with no rows has no
        // key, so get returns null for it.
        Log.d("Sqlite", " fetching articles... ");
        HashMap<Integer, ArrayList<Article>> result = new HashMap<>();
        ContentResolver resolver = PritedexApplication.getInstance().getApplicationContext().getContentResolver();
        String sortOrder = null;
        String selection = null;
        Cursor cursor = resolver.query(Tables.Article.CONTENT_URI, null,
                selection, null, sortOrder);
        if (cursor != null && cursor.moveToFirst() && cursor.getCount() != 0) {
            do {
                Article obj = Article.getFromCursor(cursor);
                int weekNo = obj.week_no;
                if (result.containsKey(weekNo)) {
                    result.get(weekNo).add(obj);
                } else {
                    ArrayList<Article> articles = new ArrayList<Article>();
                    articles.add(obj);
                    result.put(weekNo, articles);
                }
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return result;
    }

    /**
     * Groups feed articles by topic. Rows with a null topic share the null key, which HashMap
     * permits. The result is an empty map, never null, when there are no rows.
     */
    public static HashMap<String, ArrayList<Article>> fetchArticlesAll() {
        Log.d("Sqlite", " fetching articles... ");
        HashMap<String, ArrayList<Article>> result = new HashMap<>();
        ContentResolver resolver = PritedexApplication.getInstance().getApplicationContext().getContentResolver();
        String sortOrder = null;
        String selection = null;
        Cursor cursor = resolver.query(Tables.ArticleFeed.CONTENT_URI, null,
                selection, null, sortOrder);
        if (cursor != null && cursor.moveToFirst() && cursor.getCount() != 0) {
            do {
                Article obj = Article.getFromCursorAll(cursor);
                String topic = obj.topic;
                if (result.containsKey(topic)) {
                    result.get(topic).add(obj);
                } else {
                    ArrayList<Article> articles = new ArrayList<Article>();
                    articles.add(obj);
                    result.put(topic, articles);
                }
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return result;
    }

    private static void insertArticlesAll(AllArticlesResponse allArticles) {

        // A null articles list throws NullPointerException. The existence check depends only on
        // the section id, so it gives the same answer for every article of the section.
        for (Article article : allArticles.articles) {
            if (getArticleFromWeek(allArticles.id) == null) {
                insertArticleAll(article, allArticles.name, allArticles.id);
            }
        }
    }

    /**
     * sectionName is written to article_section and sectionId to article_section_id. The article's
     * own week_no is not stored in this table.
     */
    private static void insertArticleAll(Article article, String sectionName, int sectionId) {
        ContentValues values = new ContentValues();
        Context context = PritedexApplication.getInstance().getApplicationContext();
        values.put("article_section", sectionName);
        values.put("article_section_id", sectionId);
        values.put("category", article.category);
        values.put("description", article.description);
        values.put("id", article.id);
        values.put("image_url", article.image_url);
        values.put("likes", article.likes);
        values.put("liked", article.liked);
        values.put("photographer_name", article.photographer_name);
        values.put("photographer_profile_link", article.photographer_profile_link);
        values.put("shares", article.shares);
        values.put("title", article.title);
        values.put("bookmarked", article.bookmarked);
        values.put("read", article.read);
        context.getContentResolver().insert(Tables.ArticleFeed.CONTENT_URI, values);
    }

    /**
     * Updates the status of an article in the database to mark it as an favourite or remove the favourite flag
     *
     * @param isLiked   Sets whether the article is marked as favourite
     * @param articleId The ID of an article to be marked as favourite
     */
    public static void updateLikeArticleStatus(String isLiked, String articleId) {
        // Only rows under Tables.ArticleFeed change. The liked column has INTEGER affinity, so
        // SQLite stores "1" as the integer 1, and fetchFavouriteArticles' liked= 1 then matches
        // it.
        Context context = PritedexApplication.getInstance().getApplicationContext();
        String[] whereArgs = new String[]{articleId};
        ContentValues values = new ContentValues();
        values.put("liked", isLiked);
        String whereClause = "id = ? ";
        context.getContentResolver().update(Tables.ArticleFeed.CONTENT_URI, values, whereClause, whereArgs);
    }

    /**
     * Updates the status of an article in the database to mark it as bookmarked or remove the bookmark flag
     *
     * @param isBookmarked Sets whether the article is marked as bookmarked
     * @param articleId    The ID of an article to be marked as bookmarked
     */
    public static void updateArticleBookmarkStatus(int isBookmarked, String articleId) {
        // Only rows under Tables.ArticleFeed change. fetchBookmarkedArticles reads bookmarked= 1,
        // so 1 sets the bookmark and any other value clears it.
        Context context = PritedexApplication.getInstance().getApplicationContext();
        String[] whereArgs = new String[]{articleId};
        ContentValues values = new ContentValues();
        values.put("bookmarked", isBookmarked);
        String whereClause = "id = ? ";
        context.getContentResolver().update(Tables.ArticleFeed.CONTENT_URI, values, whereClause, whereArgs);
    }

    /**
     * Marks an article as read
     *
     * @param isRead    Specifies whether the article is read
     * @param articleId The id of the article to be read
     */
    public static void markArticleAsRead(int isRead, String articleId) {
        // This updates Tables.Article, not Tables.ArticleFeed. countUnreadCurrentWeekArticles
        // counts read = 0 in this same table.
        Context context = PritedexApplication.getInstance().getApplicationContext();
        String[] whereArgs = new String[]{articleId};
        ContentValues values = new ContentValues();
        values.put("read", isRead);
        String whereClause = "id = ? ";
        context.getContentResolver().update(Tables.Article.CONTENT_URI, values, whereClause, whereArgs);
    }

    /**
     * Fetches all the articles marked as favourite from the database
     *
     * @return The list of all the articles that has been marked as favourite
     */
    public static ArrayList<Article> fetchFavouriteArticles() {
        // Returns an empty list, never null, when nothing is marked as favourite.
        ArrayList<Article> result = new ArrayList<>();
        ContentResolver resolver = PritedexApplication.getInstance().getApplicationContext().getContentResolver();
        Cursor cursor = resolver.query(Tables.ArticleFeed.CONTENT_URI, null,
                "liked= 1", null, null);
        if (cursor != null && cursor.moveToFirst() && cursor.getCount() != 0) {
            do {
                result.add(Article.getFromCursorAll(cursor));
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return result;
    }

    /**
     * Fetches the article that belongs to the article id
     *
     * @param articleId The article-id of the article to be fetched
     * @return The article that has id of article id
     */
    public static Article getArticleFromId(String articleId) {
        // Only the first matching row is read. The method returns null when no row has this id.
        Context context = PritedexApplication.getInstance().getApplicationContext();
        String selection = "id = ?";
        String[] selectionArgs = new String[]{articleId};
        Cursor cursor = context.getContentResolver().query(Tables.ArticleFeed.CONTENT_URI, null, selection, selectionArgs, null);
        Article result = null;
        if (cursor != null && cursor.moveToFirst() && cursor.getCount() != 0) {
            result = Article.getFromCursorAll(cursor);
        }
        if (cursor != null) {
            cursor.close();
        }
        return result;
    }

    /**
     * Fetches the article of the given article section id
     *
     * @param weekNo The article section id of the article to be fetched
     * @return The article of the given article section id
     */
    public static Article getArticleFromWeek(int weekNo) {
        // weekNo is compared against article_section_id. insertArticlesAll treats a null result as
        // meaning the section is not stored yet.
        Context context = PritedexApplication.getInstance().getApplicationContext();
        String selection = "article_section_id = " + weekNo;
        Cursor cursor = context.getContentResolver().query(Tables.Article.CONTENT_URI, null, selection, null, null);
        Article result = null;
        if (cursor != null && cursor.moveToFirst() && cursor.getCount() != 0) {
            result = Article.getFromCursor(cursor);
        }
        if (cursor != null) {
            cursor.close();
        }
        return result;
    }

    /**
     * Fetches the current week article of the given category
     *
     * @param category The category of the article to be fetched
     * @return The current week article of the category
     */
    public static Article getCurrentWeekArticleByCategory(String category) {
        Context context = PritedexApplication.getInstance().getApplicationContext();
        // The current week number is compared with article_section_id, so section ids are read as
        // week numbers here. category is bound as an argument, while the week is concatenated.
        int weekNo = PritedexApplication.getInstance().getCurrentWeek();
        String selection = "category = ? AND article_section_id = " + weekNo;
        String[] selectionArgs = new String[]{category};
        Cursor cursor = context.getContentResolver().query(Tables.ArticleFeed.CONTENT_URI, null, selection, selectionArgs, null);
        Article result = null;
        if (cursor != null && cursor.moveToFirst() && cursor.getCount() != 0) {
            result = Article.getFromCursorAll(cursor);
        }
        if (cursor != null) {
            cursor.close();
        }
        return result;
    }

    /**
     * Fetches all the articles marked as bookmarked from the database
     *
     * @return The list of all the articles that has been marked as bookmarked
     */
    public static ArrayList<Article> fetchBookmarkedArticles() {
        // Returns an empty list, never null, when nothing is bookmarked.
        ArrayList<Article> result = new ArrayList<>();
        ContentResolver resolver = PritedexApplication.getInstance().getApplicationContext().getContentResolver();
        Cursor cursor = resolver.query(Tables.ArticleFeed.CONTENT_URI, null,
                "bookmarked= 1", null, null);
        if (cursor != null && cursor.moveToFirst() && cursor.getCount() != 0) {
            do {
                result.add(Article.getFromCursorAll(cursor));
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return result;
    }

    /**
     * Fetches the other articles of the given week that are not of this article id
     *
     * @param articleId The id of the article that is shown in the display article screen
     * @param weekNo    The week of the articles to be fetched
     * @return The list of articles that are not of the given articleId
     */
    public static ArrayList<Article> getOtherCurrentWeekArticles(int articleId, int weekNo) {
        ArrayList<Article> result = new ArrayList<>();
        Context context = PritedexApplication.getInstance().getApplicationContext();
        // The id column has INTEGER affinity, so SQLite converts the quoted text to a number
        // before comparing. For example, articleId 42 and weekNo 10 give "id != '42' AND week =
        // 10".
        String selection = "id != '" + articleId + "' AND week = " + weekNo;
        Cursor cursor = context.getContentResolver().query(Tables.Article.CONTENT_URI, null, selection, null, null);
        if (cursor != null && cursor.moveToFirst() && cursor.getCount() != 0) {
            do {
                result.add(Article.getFromCursor(cursor));
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return result;
    }

    public static ArrayList<Article> getOtherCurrentWeekArticlesAll(int articleId, int weekNo) {
        ArrayList<Article> result = new ArrayList<>();
        Context context = PritedexApplication.getInstance().getApplicationContext();
        // Same filter as getOtherCurrentWeekArticles, except the week is matched against
        // article_section_id in the feed table.
        String selection = "id != '" + articleId + "' AND article_section_id = " + weekNo;
        Cursor cursor = context.getContentResolver().query(Tables.ArticleFeed.CONTENT_URI, null, selection, null, null);
        if (cursor != null && cursor.moveToFirst() && cursor.getCount() != 0) {
            do {
                result.add(Article.getFromCursorAll(cursor));
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return result;
    }

    /**
     * Fetches the count of unread articles of this week
     *
     * @return The count of unread articles of this week
     */
    public static int countUnreadCurrentWeekArticles() {
        Context context = PritedexApplication.getInstance().getApplicationContext();
        int currentWeek = PritedexApplication.getInstance().getCurrentWeek();
        // Rows whose read is NULL are not counted, because NULL = 0 is not true in SQL.
        String selection = "read = 0 AND week = " + currentWeek;
        Cursor cursor = context.getContentResolver().query(Tables.Article.CONTENT_URI, null, selection, null, null);
        // The count is taken by stepping through the rows: three matching rows give 3, and no rows
        // or a null cursor give 0.
        int result = 0;
        if (cursor != null && cursor.moveToFirst() && cursor.getCount() != 0) {
            do {
                result++;
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return result;
    }

    /**
     * Fetches the daily tip list from the database
     *
     * @return The list of daily tips
     */
    public static ArrayList<DailyTip> fetchDailyTips() {
        // The alias data is the day index that sortOrder refers to. For example, week 3 day 4
        // gives 3 * 7 - 7 + 4 = 18, the same value as saveDailyTips' currentDayIndex. Tips with
        // equal indices have no defined relative order.
        String[] sqlSelect = {"week * 7 - 7 + day as data", "day", "week", "description", "id", "title"};
        String sortOrder = "data ASC";

        ArrayList<DailyTip> result = new ArrayList<>();
        ContentResolver resolver = PritedexApplication.getInstance().getApplicationContext().getContentResolver();
        Cursor cursor = resolver.query(Tables.DailyTip.CONTENT_URI, sqlSelect, null, null, sortOrder);
        if (cursor != null && cursor.moveToFirst() && cursor.getCount() != 0) {
            do {
                result.add(DailyTip.getFromCursor(cursor));
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return result;
    }

    /**
     * Deletes all the articles, baby growth data, daily tips, chat groups and article feed from the database
     */
    public static void deleteAllArticles() {
        // These are five separate deletes, so a failure partway leaves the later tables filled.
        // The lastUpdated markers are not reset, so saveArticles still skips weeks up to the
        // stored marker afterwards.
        PritedexApplication.getInstance().getApplicationContext().getContentResolver().delete(Tables.Article.CONTENT_URI, null, null);
        PritedexApplication.getInstance().getApplicationContext().getContentResolver().delete(Tables.BabyGrowth.CONTENT_URI, null, null);
        PritedexApplication.getInstance().getApplicationContext().getContentResolver().delete(Tables.DailyTip.CONTENT_URI, null, null);
        PritedexApplication.getInstance().getApplicationContext().getContentResolver().delete(Tables.ChatGroup.CONTENT_URI, null, null);
        PritedexApplication.getInstance().getApplicationContext().getContentResolver().delete(Tables.ArticleFeed.CONTENT_URI, null, null);
    }

    /**
     * Fetches the chat group list from the database
     *
     * @return The chat group list from the database
     */
    public static ArrayList<ChatGroup> getChatGroups() {
        Cursor cursor;
        ArrayList<ChatGroup> result = new ArrayList<>();
        ContentResolver resolver = PritedexApplication.getInstance().getApplicationContext().getContentResolver();
        // No sort order is given, so groups come back in provider order.
        cursor = resolver.query(Tables.ChatGroup.CONTENT_URI, null, null, null, null);
        if (cursor != null && cursor.moveToFirst() && cursor.getCount() != 0) {
            do {
                result.add(ChatGroup.getFromCursor(cursor));
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return result;
    }

    /**
     * Gets the chat group with the given chat group id
     *
     * @param chatGroupId The id of the chat group to be fetched
     * @return The chat chat group with the given chat group id
     */
    public static ChatGroup getChatGroupFromId(String chatGroupId) {
        Context context = PritedexApplication.getInstance().getApplicationContext();
        String selection = "group_id = ?";
        String[] selectionArgs = new String[]{chatGroupId};
        // group_id is UNIQUE, so at most one row matches.
        Cursor cursor = context.getContentResolver().query(Tables.ChatGroup.CONTENT_URI, null, selection, selectionArgs, null);
        ChatGroup result = null;
        if (cursor != null && cursor.moveToFirst() && cursor.getCount() != 0) {
            result = ChatGroup.getFromCursor(cursor);
        }
        if (cursor != null) {
            cursor.close();
        }
        return result;
    }


    /**
     * Saves the group information to the local database
     *
     * @param group The group to be inserted to the local database
     * @param joined - Whether the group is joined by user or not
     */
    public static void insertGroup(ChatGroup group, int joined) {
        // is_mute is not set here, so a new row takes the table default of 0. group_id is UNIQUE,
        // so what a repeated group id does is decided by the provider's insert.
        ContentValues values = new ContentValues();
        Context context = PritedexApplication.getInstance().getApplicationContext();
        values.put("group_id", group.group_id);
        values.put("group_name", group.group_name);
        values.put("description", group.description);
        values.put("profile_image_url", group.profile_image_url);
        values.put("trimester", group.trimester);
        values.put("gender", group.gender);
        values.put("auto_add", group.auto_add);
        values.put("joined", joined);
        context.getContentResolver().insert(Tables.ChatGroup.CONTENT_URI, values);
    }

    /**
     * Saves the list of groups to the local database
     *
     * @param list - The list of groups to be inserted
     * @param joined - Whether all the group is joined by user or not
     */
    public static void insertGroups(ArrayList<ChatGroup> list, int joined) {
        // The same joined value is applied to every group in the list.
        for (ChatGroup group : list) {
            insertGroup(group, joined);
        }
    }

    /**
     * Makes the group joined by the user
     *
     * @param groupId The ID of the group
     */
    public static void markGroupAsJoined(int groupId) {
        Context context = PritedexApplication.getInstance().getApplicationContext();
        // groupId is passed as text. group_id has INTEGER affinity, so "7" matches the stored 7.
        String[] whereArgs = new String[]{"" + groupId};
        ContentValues values = new ContentValues();
        values.put("joined", 1);
        String whereClause = "group_id = ? ";
        context.getContentResolver().update(Tables.ChatGroup.CONTENT_URI, values, whereClause, whereArgs);
    }
}
