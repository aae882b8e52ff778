/*
 * Holds the views of one chat message row: sender, time, text, image, file name and notice text,
 * plus the containers around them. Each view is looked up by id once, so binding code can fill or
 * hide parts of the row for each message kind.
 */
package com.pritedex.model;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pritedex.R;

public class MessageViewHolder extends RecyclerView.ViewHolder {
        public View mView;
        public TextView fileName;
        public TextView messageTextView;
        public TextView notifTextView;
        public ImageView messageImageView;
        public TextView messengerTextView;
        public TextView messageTimeTextView;
        public LinearLayout innerLl;
        public LinearLayout llFile;
        public LinearLayout llNotif;
        public LinearLayout outerLl;
        /**
         * Any id the inflated layout lacks leaves its field null, so code using this holder must
         * check a field before using it.
         */
        public MessageViewHolder(View v) {
            super(v);
            // mView is the same object as itemView.
            mView = v;
            fileName = v.findViewById(R.id.file_name);
            notifTextView = v.findViewById(R.id.notifTextView);
            messageTextView = v.findViewById(R.id.messageTextView);
            messageImageView = v.findViewById(R.id.messageImageView);
            messengerTextView = v.findViewById(R.id.messengerTextView);
            messageTimeTextView = v.findViewById(R.id.messageTimeTextView);
            outerLl = v.findViewById(R.id.outer_ll);
            innerLl = v.findViewById(R.id.inner_ll);
            llNotif = v.findViewById(R.id.llNotif);
            llFile =    v.findViewById(R.id.llFile);
        }
    }
