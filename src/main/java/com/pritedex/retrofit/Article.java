/*
 * Represents one article with its counters, photographer details, week and topic, plus bookmarked
 * and read flags. It moves through an Android Parcel or is built from a database Cursor row. Two
 * Cursor readers fill different column sets, and getListItemType tags it among ListItem values.
 * Parcel reads and writes must keep one shared field order.
 */
package com.pritedex.retrofit;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.pritedex.interfaces.ListItem;

public class Article implements Parcelable,ListItem {
    public String category;

    public String description;

    public int id;

    public String image_url;

    public int likes;

    public int liked;

    public String photographer_name;

    public String photographer_profile_link;

    public int shares;

    public String title;

    public String topic;

    public int week_no;

    /**
     * bookmarked and read start at 0 when an Article is built with the no-argument constructor.
     */
    public int bookmarked = 0;

    public int read = 0;

    public int topic_id;

    public Article(){

    }

    /**
     * Reads all 15 fields in the same order writeToParcel writes them; any change to one method
     * must be made to the other at the same position.
     */
    protected Article(Parcel in) {
        category = in.readString();
        description = in.readString();
        id = in.readInt();
        image_url = in.readString();
        likes = in.readInt();
        liked = in.readInt();
        photographer_name = in.readString();
        photographer_profile_link = in.readString();
        shares = in.readInt();
        title = in.readString();
        topic = in.readString();
        week_no = in.readInt();
        bookmarked = in.readInt();
        read = in.readInt();
        topic_id = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(category);
        dest.writeString(description);
        dest.writeInt(id);
        dest.writeString(image_url);
        dest.writeInt(likes);
        dest.writeInt(liked);
        dest.writeString(photographer_name);
        dest.writeString(photographer_profile_link);
        dest.writeInt(shares);
        dest.writeString(title);
        dest.writeString(topic);
        dest.writeInt(week_no);
        dest.writeInt(bookmarked);
        dest.writeInt(read);
        dest.writeInt(topic_id);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Used by readParcelable and readList to rebuild Article objects, including those inside
     * AllArticlesResponse and ArticleSearchResponse parcels.
     */
    public static final Parcelable.Creator<Article> CREATOR = new Parcelable.Creator<Article>() {
        @Override
        public Article createFromParcel(Parcel in) {
            return new Article(in);
        }

        @Override
        public Article[] newArray(int size) {
            return new Article[size];
        }
    };

    /**
     * Expects the cursor to be positioned on a row; getColumnIndexOrThrow throws
     * IllegalArgumentException when a column is missing. The week column goes to week_no, while
     * topic stays null and topic_id stays 0, unlike getFromCursorAll.
     */
    public static Article getFromCursor(Cursor cursor) {
        Article article = new Article();
        article.category = cursor.getString(cursor.getColumnIndexOrThrow("category"));
        article.description = cursor.getString(cursor.getColumnIndexOrThrow("description"));
        article.id = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
        article.image_url = cursor.getString(cursor.getColumnIndexOrThrow("image_url"));
        article.likes = cursor.getInt(cursor.getColumnIndexOrThrow("likes"));
        article.liked = cursor.getInt(cursor.getColumnIndexOrThrow("liked"));
        article.photographer_name = cursor.getString(cursor.getColumnIndexOrThrow("photographer_name"));
        article.photographer_profile_link = cursor.getString(cursor.getColumnIndexOrThrow("photographer_profile_link"));
        article.shares = cursor.getInt(cursor.getColumnIndexOrThrow("shares"));
        article.title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
        article.week_no = cursor.getInt(cursor.getColumnIndexOrThrow("week"));
        article.bookmarked = cursor.getInt(cursor.getColumnIndexOrThrow("bookmarked"));
        article.read = cursor.getInt(cursor.getColumnIndexOrThrow("read"));
        return article;
    }

    /**
     * Reads the same columns as getFromCursor except week, so week_no stays 0. It adds topic from
     * article_section and topic_id from article_section_id, so the cursor must carry those two
     * columns.
     */
    public static Article getFromCursorAll(Cursor cursor) {
        Article article = new Article();
        article.category = cursor.getString(cursor.getColumnIndexOrThrow("category"));
        article.description = cursor.getString(cursor.getColumnIndexOrThrow("description"));
        article.id = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
        article.image_url = cursor.getString(cursor.getColumnIndexOrThrow("image_url"));
        article.likes = cursor.getInt(cursor.getColumnIndexOrThrow("likes"));
        article.liked = cursor.getInt(cursor.getColumnIndexOrThrow("liked"));
        article.photographer_name = cursor.getString(cursor.getColumnIndexOrThrow("photographer_name"));
        article.photographer_profile_link = cursor.getString(cursor.getColumnIndexOrThrow("photographer_profile_link"));
        article.shares = cursor.getInt(cursor.getColumnIndexOrThrow("shares"));
        article.title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
        article.topic = cursor.getString(cursor.getColumnIndexOrThrow("article_section"));
        article.bookmarked = cursor.getInt(cursor.getColumnIndexOrThrow("bookmarked"));
        article.read = cursor.getInt(cursor.getColumnIndexOrThrow("read"));
        article.topic_id = cursor.getInt(cursor.getColumnIndexOrThrow("article_section_id"));

        return article;
    }


    /**
     * Lists every field except topic.
     */
    @Override
    public String toString() {
        return "Article{" +
                "category='" + category + '\'' +
                ", description='" + description + '\'' +
                ", id=" + id +
                ", image_url='" + image_url + '\'' +
                ", likes=" + likes +
                ", liked=" + liked +
                ", photographer_name='" + photographer_name + '\'' +
                ", photographer_profile_link='" + photographer_profile_link + '\'' +
                ", shares=" + shares +
                ", title='" + title + '\'' +
                ", week_no=" + week_no +
                ", bookmarked=" + bookmarked +
                ", read=" + read +
                ", topic_id=" + topic_id +
                '}';
    }

    /**
     * Always returns the ListItem.Article constant, whatever the field values.
     */
    @Override
    public int getListItemType() {
        return ListItem.Article;
    }
}
