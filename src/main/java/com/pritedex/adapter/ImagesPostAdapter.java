/*
 * Shows Reports as image or PDF tiles. The type is 2 when imageUrl is non-empty and 3 otherwise,
 * and onCreateViewHolder and onBindViewHolder must use the same numbers. Image tiles use the
 * image_item_post layout with no date and open ImageViewActivity on tap. When a report's timestamp
 * is not 0, its tile also gets a close button that removes the report from the held list. PDF
 * tiles download the file from Firebase Storage into a temporary file and open it through a
 * FileProvider chooser.
 */
package com.pritedex.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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
import com.pritedex.model.ImageViewPostHolder;
import com.pritedex.model.PdfViewHolder;
import com.pritedex.model.Reports;
import com.pritedex.ui.activity.ImageViewActivity;
import com.pritedex.util.DateUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

public class ImagesPostAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{


    private Context context;
    /**
     * Rows are drawn from this list and removed from it, so any caller holding the same list
     * object sees the removals.
     */
    private ArrayList<Reports> data;

    public ImagesPostAdapter(Context context, ArrayList<Reports> data) {
        this.context = context;
        this.data = data;
    }

    // view type 2 = image, 3 = pdf
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case 2:
                View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_item_post, parent, false);
                return new ImageViewPostHolder(rootView);
            case 3:
                View pdfRootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.pdf_item, parent, false);
                return new PdfViewHolder(pdfRootView);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        final int viewType = getItemViewType(position);
        if (viewType == 2) {
            final ImageViewPostHolder imageViewHolder = (ImageViewPostHolder) holder;
            final Reports model = data.get(position);
            // A closed tile is set to GONE below, so a recycled holder must be made visible again
            // here before it shows a new report.
            imageViewHolder.itemView.setVisibility(View.VISIBLE);

            if (viewType == 2) {
                // Shows a copy at one tenth of the size first, while the full image loads.
                Glide.with(context).load(model.imageUrl).thumbnail(0.1f).into(((ImageViewPostHolder) holder).image);
            }

            imageViewHolder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ImageViewActivity.class);
                    intent.putExtra("ImageURL", model.imageUrl);
                    context.startActivity(intent);
                }
            });

            // A report with timestamp 0 gets no close button and cannot be removed from this
            // screen; any other value shows the button.
            if (model.timestamp != 0) {
                imageViewHolder.close_btn.setVisibility(View.VISIBLE);
                imageViewHolder.close_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // NO_POSITION means the row is being removed or a layout is pending, so
                        // the position cannot index data.
                        if (imageViewHolder.getAdapterPosition() == RecyclerView.NO_POSITION) {
                            return;
                        }
                        // Hiding the row first gives the user instant feedback; the full redraw
                        // follows.
                        imageViewHolder.itemView.setVisibility(View.GONE);
                        data.remove(data.get(imageViewHolder.getAdapterPosition()));
                        // notifyDataSetChanged rebinds every row, so the positions and listeners
                        // of the rows after the removed one are refreshed.
                        notifyDataSetChanged();
                    }
                });
            } else {
                imageViewHolder.close_btn.setVisibility(View.GONE);
            }
        } else if (viewType == 3) {
            final PdfViewHolder pdfViewHolder = (PdfViewHolder) holder;
            final Reports model = data.get(position);
            // java.util.Date reads the timestamp as milliseconds since the epoch, and the result
            // is formatted with the "MMM d" pattern.
            String displayDate = DateUtils.getDateInFormat(new Date(model.timestamp), "MMM d");
            pdfViewHolder.date.setText(displayDate);
            pdfViewHolder.name.setText(model.fileName);
            pdfViewHolder.mainView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FirebaseStorage firebaseStorage = FirebaseStorage.getInstance();
                    StorageReference reference = firebaseStorage.getReferenceFromUrl(model.fileUrl);
                    // The spinner is hidden again in the success listener, the failure listener
                    // and the catch block.
                    pdfViewHolder.progress.setVisibility(View.VISIBLE);
                    File localFile = null;
                    // Create a temporary file
                    try {
                        // createTempFile puts random characters between the name and ".pdf", so
                        // each tap creates a new file. It throws IllegalArgumentException for a
                        // name shorter than three characters, which the catch handles.
                        localFile = File.createTempFile(model.fileName, ".pdf",  context.getExternalFilesDir(null));
                        final File finalLocalFile = localFile;
                        // getFile runs in the background; the listeners below run once the
                        // download ends.
                        reference.getFile(localFile)
                                .addOnSuccessListener(new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {
                                    @Override
                                    public void onSuccess(FileDownloadTask.TaskSnapshot taskSnapshot) {
                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        // The authority must match a FileProvider declared in the
                                        // app manifest, or getUriForFile throws.
                                        Uri uri = FileProvider.getUriForFile(context,"com.pritedex.fileprovider",finalLocalFile);
                                        intent.setDataAndType(uri, "application/pdf");
                                        // setFlags replaces all flags, so it comes before
                                        // addFlags. The read grant lets the chosen app open the
                                        // content URI.
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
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
                        // Logged and the spinner hidden; no download is attempted.
                        e.printStackTrace();
                        pdfViewHolder.progress.setVisibility(View.GONE);
                    }


                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A null or empty imageUrl gives type 3, a PDF tile; any other value gives type 2, an
        // image tile.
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
        // Only swaps the list; the caller must notify the adapter before the tiles redraw.
        this.data = data;
    }
}
