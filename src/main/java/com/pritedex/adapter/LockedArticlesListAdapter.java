/*
 * Shows locked article titles as cards, each with a line saying in which week the article unlocks.
 * One week number serves the whole list. Where that number goes in the line depends on the app's
 * display language.
 */
package com.pritedex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pritedex.R;
import com.pritedex.app.PritedexApplication;

import java.util.ArrayList;

public class LockedArticlesListAdapter extends RecyclerView.Adapter {
    /**
     * Titles, one per card, read by position. A null list shows zero cards instead of failing.
     */
    private ArrayList<String> mData;
    private Context mCtx;
    /**
     * Week number shared by every card's unlock line.
     */
    private int mWeekNo;

    public LockedArticlesListAdapter(ArrayList<String> data, Context context, int weekNo) {
        mData = data;
        mCtx = context;
        mWeekNo = weekNo;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
        View view = layoutInflater.inflate(R.layout.locked_article_list_card, viewGroup, false);
        return new LockedArticlesCardViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        LockedArticlesCardViewHolder cardHolder = (LockedArticlesCardViewHolder) viewHolder;
        String title = mData.get(i);
        cardHolder.articleTitle.setText(title);

        // Display language "hi" (case ignored) puts the number before the localized text, with no
        // period. Any other language puts it after the text and adds a period. For week 12 that
        // gives "12" + text, or text + "12.".
        if (PritedexApplication.getInstance().getDisplayLanguage().equalsIgnoreCase("hi")) {
            cardHolder.unlockText.setText(mWeekNo + mCtx.getString(R.string.unwrap_article_text));
        } else {
            cardHolder.unlockText.setText(mCtx.getString(R.string.unwrap_article_text) + mWeekNo + ".");
        }
    }

    @Override
    public int getItemCount() {
        // Null-safe, so the adapter can be built before titles are loaded.
        return mData != null ? mData.size() : 0;
    }

    public class LockedArticlesCardViewHolder extends RecyclerView.ViewHolder {
        TextView articleTitle;
        TextView unlockText;

        public LockedArticlesCardViewHolder(@NonNull View itemView) {
            super(itemView);
            articleTitle = itemView.findViewById(R.id.card_title);
            unlockText = itemView.findViewById(R.id.unlock_period);
        }
    }
}
