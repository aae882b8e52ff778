package com.pritedex.util.slots;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Gives a TagFlowLayout one view per tag; the tags in the selected list are drawn selected.
 */
public abstract class TagAdapter<T> {

    private final List<T> tags;
    private final List<T> selected = new ArrayList<>();

    public TagAdapter(List<T> tags) {
        this.tags = tags;
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    /** The tags (not positions) to draw selected. */
    public void setSelectedList(List<T> selectedTags) {
        selected.clear();
        selected.addAll(selectedTags);
    }

    int getCount() {
        return tags.size();
    }

    T getItem(int position) {
        return tags.get(position);
    }

    boolean isSelected(T t) {
        return selected.contains(t);
    }
}
