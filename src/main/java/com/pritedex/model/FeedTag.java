package com.pritedex.model;

/**
 * One chip of the post composer: a hashtag or a category name and whether it is picked.
 */
public class FeedTag {
    private String tagName;
    private boolean selected;

    public static FeedTag getFeedData(String tagName, boolean selected) {
        FeedTag feedTag = new FeedTag();
        feedTag.tagName = tagName;
        feedTag.selected = selected;
        return feedTag;
    }

    public String getTagName() {
        return tagName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
