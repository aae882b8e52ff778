package com.pritedex.model;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pritedex.R;

/**
 * Holds one image and the date line under it (layout image_item).
 */
public class ImageViewHolder extends RecyclerView.ViewHolder {

    public TextView date;
    public ImageView image;

    public ImageViewHolder(View v) {
        super(v);
        date = v.findViewById(R.id.date);
        image = v.findViewById(R.id.image);
    }
}
