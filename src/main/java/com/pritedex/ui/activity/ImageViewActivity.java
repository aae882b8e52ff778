package com.pritedex.ui.activity;

import android.os.Bundle;
import android.widget.ImageView;

import com.google.firebase.storage.FirebaseStorage;
import com.pritedex.R;
import com.squareup.picasso.Picasso;

/**
 * Shows the picture of the extra "ImageURL" full screen. A gs:// address is a Cloud Storage file,
 * whose download URL is fetched first; any other address is loaded as it is.
 */
public class ImageViewActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_view);
        ImageView imageView = findViewById(R.id.image);
        String imageUrl = getIntent().getStringExtra("ImageURL");

        if (imageUrl != null && imageUrl.startsWith("gs://")) {
            FirebaseStorage.getInstance().getReferenceFromUrl(imageUrl).getDownloadUrl()
                    .addOnSuccessListener(uri -> Picasso.with(this).load(uri).into(imageView))
                    .addOnFailureListener(Throwable::printStackTrace);
        } else {
            Picasso.with(this).load(imageUrl).into(imageView);
        }
    }
}
