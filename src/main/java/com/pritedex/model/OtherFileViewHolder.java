/*
 * Holds the sender, time and file-name text views of a file row in a chat list, plus its inner and
 * outer layouts. Each is looked up by id once. mView is the same root view as itemView.
 */
package com.pritedex.model;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pritedex.R;

public class OtherFileViewHolder extends RecyclerView.ViewHolder {
    public View mView;
    public TextView messengerTextView;
    public TextView messageTimeTextView;
    public TextView fileName;
    public LinearLayout innerLl, outerLl;
    public OtherFileViewHolder(View v) {
        super(v);
        mView = v;
        fileName = v.findViewById(R.id.file_name);
        messengerTextView = v.findViewById(R.id.messengerTextView);
        messageTimeTextView = v.findViewById(R.id.messageTimeTextView);
        outerLl = v.findViewById(R.id.outer_ll);
        innerLl = v.findViewById(R.id.inner_ll);
    }
}
