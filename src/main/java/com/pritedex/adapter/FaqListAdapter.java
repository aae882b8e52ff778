/*
 * Lists FAQs as cards, each showing the question, the answer rendered from HTML and an image.
 * Tapping a card opens FaqDetailedActivity with the tapped Faq, wrapped by Parceler, under the
 * "faq" extra. The adapter keeps the caller's list object, so any change to that list shows only
 * after the adapter is notified.
 */
package com.pritedex.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pritedex.R;
import com.pritedex.retrofit.Faq;
import com.pritedex.ui.activity.FaqDetailedActivity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.parceler.Parcels;

public class FaqListAdapter extends RecyclerView.Adapter {

    private Activity mActivity;
    private ArrayList<Faq> mData;

    public FaqListAdapter(Activity mActivity, ArrayList<Faq> mData) {
        this.mActivity = mActivity;
        this.mData = mData;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.faq_list_card, parent, false);
        return new FaqCardViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        FaqCardViewHolder fHolder = (FaqCardViewHolder) holder;
        Faq data = mData.get(position);

        fHolder.faqTitle.setText(data.question);
        // Html.fromHtml turns the answer's markup into styled text, so tags are rendered rather
        // than shown as literal text.
        fHolder.faqText.setText(Html.fromHtml(data.answer));
        // Picasso loads the image in the background and sets it on the card when it is ready.
        Picasso.with(mActivity).load(data.image).into(fHolder.faqImage);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }


    private class FaqCardViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        TextView faqTitle, faqText;
        ImageView faqImage;

        FaqCardViewHolder(@NonNull View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            this.faqText = itemView.findViewById(R.id.card_text);
            this.faqTitle = itemView.findViewById(R.id.card_title);
            this.faqImage = itemView.findViewById(R.id.card_image);
        }

        @Override
        public void onClick(View view) {
            Intent faqIntent = new Intent(mActivity, FaqDetailedActivity.class);
            // The position as currently laid out picks the Faq, so it matches the card the user
            // tapped.
            faqIntent.putExtra("faq", Parcels.wrap(mData.get(getLayoutPosition())));
            mActivity.startActivity(faqIntent);
        }
    }
}
