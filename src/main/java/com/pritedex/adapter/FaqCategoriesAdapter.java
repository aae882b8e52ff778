/*
 * Shows FAQ categories from a FaqsResponse as a list, ordered so the category with the most
 * articles comes first. Each row shows a category's name, image and article count. Tapping a row
 * sends the category name to analytics and opens FaqListActivity with that category's FAQs. The
 * category name links the two parts of the response, because it is the key used to pick the FAQ
 * list out of the faqs map.
 */
package com.pritedex.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pritedex.R;
import com.pritedex.events.OnClickFaqCard;
import com.pritedex.retrofit.Faq;
import com.pritedex.retrofit.FaqCategory;
import com.pritedex.retrofit.FaqsResponse;
import com.pritedex.ui.activity.FaqListActivity;
import com.pritedex.util.AnalyticsHelper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.parceler.Parcels;

public class FaqCategoriesAdapter extends RecyclerView.Adapter {

    private ArrayList<FaqCategory> mData;
    private Activity activity;
    /**
     * Maps a category name to the FAQs in that category; onClick looks up entries by the name of
     * the tapped category.
     */
    private HashMap<String, ArrayList<Faq>> mFaqs;

    public FaqCategoriesAdapter(Activity activity, FaqsResponse response) {
        // The response's own list is kept here and sorted in place below, so the response's list
        // takes on the new order as well.
        this.mData = response.categories;
        this.activity = activity;
        this.mFaqs = response.faqs;

        //sort the categories
        Collections.sort(mData, new Comparator<FaqCategory>() {
            @Override
            public int compare(FaqCategory faqCategory, FaqCategory t1) {
                // Sorts by articles_count, largest first. For counts 3 and 10, compare returns 10
                // - 3 = 7, so the 10-article category comes first.
                return t1.articles_count - faqCategory.articles_count;
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.faq_category_list_item, parent, false);
        return new FaqViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        FaqViewHolder fHolder = (FaqViewHolder) holder;

        FaqCategory data = mData.get(position);
        fHolder.categoryName.setText(data.name);
        Picasso.with(activity).load(data.image).into(fHolder.categoryImage);
        // The int is joined to a String, so a count of 12 shows as "12 articles".
        fHolder.noOfQuestions.setText(data.articles_count+" articles");
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public class FaqViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView categoryName;
        TextView noOfQuestions;
        ImageView categoryImage;

        public FaqViewHolder(@NonNull View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            this.categoryName = itemView.findViewById(R.id.faq_category);
            this.noOfQuestions = itemView.findViewById(R.id.no_of_questions);
            this.categoryImage = itemView.findViewById(R.id.faq_category_image);
        }

        @Override
        public void onClick(View view) {
            // The layout position indexes the same sorted mData that binding used, so it picks the
            // row the user tapped.
            String categoryName = mData.get(getLayoutPosition()).name;
            try {
                JSONObject json = new JSONObject();
                json.put("faq_type", categoryName);
                AnalyticsHelper.getInstance().getMixPanel(activity).track("tap_faq_screen", json);
            } catch (JSONException e) {
                // A JSONException only skips the analytics event; the FAQ list still opens below.
                e.printStackTrace();
            }
            Intent faqIntent = new Intent(activity, FaqListActivity.class);
            // If the map has no entry for this name, get returns null and that null is what gets
            // wrapped. The receiving activity must read the extra under the key "faq".
            faqIntent.putExtra("faq", Parcels.wrap(new OnClickFaqCard(mFaqs.get(categoryName), categoryName)));
            activity.startActivity(faqIntent);
        }
    }
}
