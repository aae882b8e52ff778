/*
 * Holds the image view and the close-button image of one picture row. Both are looked up by id
 * once, when the row is created.
 */
package com.pritedex.model;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.pritedex.R;

public class ImageViewPostHolder extends RecyclerView.ViewHolder {

    public ImageView image;
    public ImageView close_btn;

    public ImageViewPostHolder(View v) {
        super(v);
        image = v.findViewById(R.id.image);
        close_btn = v.findViewById(R.id.close_btn);

    }
}
