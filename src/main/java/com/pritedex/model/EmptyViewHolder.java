/*
 * RecyclerView row holder for empty-state views; it looks up two nested layouts and a message text
 * view once, from the inflated item.
 */
package com.pritedex.model;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pritedex.R;

public class EmptyViewHolder extends RecyclerView.ViewHolder {
    public LinearLayout outerLl, innerLl;
    public TextView messageTextView;

    public EmptyViewHolder(View itemView) {
        // findViewById returns null for any of these ids that the item layout lacks.
        super(itemView);
        outerLl = itemView.findViewById(R.id.outer_ll);
        innerLl = itemView.findViewById(R.id.inner_ll);
        messageTextView = itemView.findViewById(R.id.messageTextView);
    }
}
