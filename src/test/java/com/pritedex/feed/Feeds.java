package com.pritedex.feed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.FirebaseDatabase;
import com.pritedex.model.Post;

import java.util.ArrayList;
import java.util.List;

/** Posts written to the Realtime Database replacement and texts read from screens. */
final class Feeds {
    private Feeds() {
    }

    static Post post(String id, String description, long userId, String userName, long timestamp) {
        Post post = new Post();
        post.id = id;
        post.description = description;
        post.user_id = userId;
        post.user_name = userName;
        post.timestamp = timestamp;
        post.category = "Questions";
        post.condition_id = 1;
        post.num_weeks_pregnant = 11;
        return post;
    }

    static Post write(String feed, Post post) {
        FirebaseDatabase.getInstance().getReference(feed).child(post.id).setValue(post);
        return post;
    }

    /** The descriptions of the cards the list shows, in order. */
    static List<String> descriptions(RecyclerView list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(com.pritedex.R.id.description)).getText().toString());
        }
        return texts;
    }

    /** Taps view and lets the main looper run (a ButterKnife click takes the next tap only after that). */
    static void click(View view) {
        view.performClick();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The first visible view under root showing exactly text, or null. */
    static View withText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText()) && root.isShown()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
