/*
 * Shows video cards with a title, a duration and a thumbnail from a list of PbYouTubeVideo items.
 * Each card is tagged with its video's YouTube id when bound. A type value, VIDEO or MUSIC, only
 * changes which analytics event name sendMixPanelEvent sends.
 */
package com.pritedex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.quaretro.content.PbYouTubeVideo;
import com.pritedex.R;
import com.pritedex.util.AnalyticsHelper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoRecyclerAdapter extends RecyclerView.Adapter<VideoRecyclerAdapter.MyViewHolder> {

    /**
     * Built once from the constructor's context and reused for every row.
     */
    private LayoutInflater inflater;
    private Context context;
    private ArrayList<PbYouTubeVideo> arrayList;
    /**
     * Compared only with VIDEO; any other value counts as music for analytics.
     */
    private int mType;
    public static final int VIDEO = 1;
    public static final int MUSIC = 2;

    public VideoRecyclerAdapter(Context context, ArrayList<PbYouTubeVideo> arrayList, int type) {
        this.context = context;
        this.arrayList = arrayList;
        this.mType = type;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.video_display_layout, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        final PbYouTubeVideo videoInfo = arrayList.get(position);
        // The tag lets code holding the card view read which YouTube video it shows.
        holder.cardView.setTag(videoInfo.youtube_id);
        holder.title.setText(videoInfo.title);
        holder.length.setText(videoInfo.duration);

        // A new Picasso request on each bind loads the thumbnail for the row now in this reused
        // holder.
        Picasso.with(context)
                .load(videoInfo.thumbnail_url)
                .into(holder.mThumbnailImage);

    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        RelativeLayout container;
        CardView cardView;
        TextView title, length;
        ImageView mThumbnailImage;

        MyViewHolder(View itemView) {
            super(itemView);
            cardView = (CardView) itemView.findViewById(R.id.card_view);
            container = (RelativeLayout) itemView.findViewById(R.id.content_cardView);
            title = (TextView) itemView.findViewById(R.id.title);
            length = (TextView) itemView.findViewById(R.id.length);
            mThumbnailImage = itemView.findViewById(R.id.thumbnail_image);
            // The click target is the whole card, not just the thumbnail.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

        }
    }

    private void sendMixPanelEvent(int videoId) {
        // Builds a payload such as {"video_id": 7}. If put throws, the stack trace is printed and
        // the event is still tracked without the id.
        JSONObject videoObject = new JSONObject();
        try {
            videoObject.put("video_id", videoId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AnalyticsHelper.getInstance().getMixPanel(context)
                .track(mType == VIDEO ? "tap_video" : "tap_music_video", videoObject);
    }
}
