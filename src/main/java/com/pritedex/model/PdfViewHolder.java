package com.pritedex.model;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pritedex.R;

/**
 * Holds a file row (layout pdf_item): its date and name, the row that opens the file when tapped,
 * and the progress view shown while the file downloads.
 */
public class PdfViewHolder extends RecyclerView.ViewHolder {

    public TextView date;
    public TextView name;
    public View mainView;
    public View progress;

    public PdfViewHolder(View v) {
        super(v);
        date = v.findViewById(R.id.date);
        name = v.findViewById(R.id.name);
        mainView = v.findViewById(R.id.mainView);
        progress = v.findViewById(R.id.progress);
    }
}
