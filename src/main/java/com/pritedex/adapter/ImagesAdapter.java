/*
 * Shows a list of Reports, each as either an image row or a PDF row. getItemViewType picks the
 * type, onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder casts the
 * holder by that same type, so all three must agree on the numbers 2 and 3. Image rows show a date
 * and a Glide image and open ImageViewActivity on tap. PDF rows download the file from Firebase
 * Storage into a temporary file and offer it to other apps through a FileProvider.
 */
package com.pritedex.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.FileDownloadTask;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.pritedex.R;
import com.pritedex.model.ImageViewHolder;
import com.pritedex.model.PdfViewHolder;
import com.pritedex.model.Reports;
import com.pritedex.ui.activity.ImageViewActivity;
import com.pritedex.util.DateUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

public class ImagesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{


    private Context context;
    /**
     * Holds the reports to show, indexed by adapter position; setData replaces it.
     */
    private ArrayList<Reports> data;

    public ImagesAdapter(Context context, ArrayList<Reports> data) {
        this.context = context;
        this.data = data;
    }

    // view type 2 = image, 3 = pdf
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case 2:
                View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_item, parent, false);
                return new ImageViewHolder(rootView);
            case 3:
                View pdfRootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.pdf_item, parent, false);
                return new PdfViewHolder(pdfRootView);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        // The type is recomputed from the data, so it matches the holder's type as long as the
        // list has not changed since the holder was created.
        final int viewType = getItemViewType(position);
        if (viewType == 2) {
            ImageViewHolder imageViewHolder = (ImageViewHolder) holder;
            final Reports model = data.get(position);
            // java.util.Date reads the timestamp as milliseconds since the epoch, and the result
            // is formatted with the "MMM d" pattern.
            String displayDate = DateUtils.getDateInFormat(new Date(model.timestamp), "MMM d");

                imageViewHolder.date.setText(displayDate);

            if (viewType == 2) {
                // thumbnail(0.1f) first shows a copy at one tenth of the full size while the full
                // image loads.
                Glide.with(context).load(model.imageUrl).thumbnail(0.1f).into(((ImageViewHolder) holder).image);
            }

            // The listener is set again on every bind and replaces the one from this holder's
            // earlier row, so the captured model always belongs to the row now shown.
            imageViewHolder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ImageViewActivity.class);
                    intent.putExtra("ImageURL", model.imageUrl);
                    context.startActivity(intent);
                }
            });
        } else if (viewType == 3) {
            final PdfViewHolder pdfViewHolder = (PdfViewHolder) holder;
            final Reports model = data.get(position);
            String displayDate = DateUtils.getDateInFormat(new Date(model.timestamp), "MMM d");
            pdfViewHolder.date.setText(displayDate);
            pdfViewHolder.name.setText(model.fileName);
            pdfViewHolder.mainView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FirebaseStorage firebaseStorage = FirebaseStorage.getInstance();
                    StorageReference reference = firebaseStorage.getReferenceFromUrl(model.fileUrl);
                    // The spinner shows while work runs and is hidden in the success listener, the
                    // failure listener and the catch block.
                    pdfViewHolder.progress.setVisibility(View.VISIBLE);
                    File localFile = null;
                    // Create a temporary file
                    try {
                        // createTempFile puts random characters between the file name and ".pdf",
                        // so repeated taps create new files instead of overwriting. It throws
                        // IllegalArgumentException for a prefix shorter than three characters,
                        // which the catch below handles.
                        localFile = File.createTempFile(model.fileName, ".pdf",  context.getExternalFilesDir(null));
                        final File finalLocalFile = localFile;
                        // getFile downloads in the background; the listeners below run once it
                        // finishes.
                        reference.getFile(localFile)
                                .addOnSuccessListener(new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {
                                    @Override
                                    public void onSuccess(FileDownloadTask.TaskSnapshot taskSnapshot) {
                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        // The authority string must match a FileProvider declared
                                        // in the app manifest, or getUriForFile throws.
                                        Uri uri = FileProvider.getUriForFile(context,"com.pritedex.fileprovider",finalLocalFile);
                                        intent.setDataAndType(uri, "application/pdf");
                                        // setFlags replaces all flags, so it must run before
                                        // addFlags. The read grant lets the chosen viewer open the
                                        // content URI.
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                        // The chooser asks the user which app should open the PDF.
                                        Intent shareIntent = Intent.createChooser(intent, "Open File");
                                        context.startActivity(shareIntent);
                                        pdfViewHolder.progress.setVisibility(View.GONE);
                                    }
                                })
                                .addOnFailureListener(new OnFailureListener() {
                                    @Override
                                    public void onFailure(@NonNull Exception exception) {
                                        pdfViewHolder.progress.setVisibility(View.GONE);
                                    }
                                });
                    } catch (IOException | IllegalArgumentException e) {
                        // A failure here is logged and reported to the user, and no download starts.
                        e.printStackTrace();
                        pdfViewHolder.progress.setVisibility(View.GONE);
                        Toast.makeText(context, "Could not open file", Toast.LENGTH_SHORT).show();
                    }


                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A null or empty imageUrl gives type 3, a PDF row; any other value gives type 2, an image
        // row.
        if (data.get(position).imageUrl != null &&
                !data.get(position).imageUrl.isEmpty()) {
            return 2;
        }
        return 3;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public void setData(ArrayList<Reports> data) {
        // Only swaps the list; the caller must notify the adapter before the rows redraw.
        this.data = data;
    }
}
