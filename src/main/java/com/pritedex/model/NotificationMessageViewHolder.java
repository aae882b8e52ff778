/*
 * Holds the single text view of a notice row in a chat list. It is looked up by id when the row is
 * created.
 */
package com.pritedex.model;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pritedex.R;

public class NotificationMessageViewHolder extends RecyclerView.ViewHolder {
    public TextView messageTextView;
    public NotificationMessageViewHolder(View v) {
        super(v);
        messageTextView = v.findViewById(R.id.messageTextView);
    }
}
