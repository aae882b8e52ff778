/*
 * Shows webinars as cards in a RecyclerView and decides, on each tap, whether the user goes to the
 * webinar chat or to the details screen. addData and setData replace the whole backing list, and
 * onBindViewHolder fills a card from it and sends both the card and its button to onWebinarClick.
 * That handler reads the webinar document again from Firestore. A user already listed in
 * pb_participants goes straight to the chat. Otherwise the handler reads the user's patient
 * document: with a phone number it adds the user id to pb_participants and then opens the chat,
 * and in every other case it opens the details screen.
 */
package com.pritedex.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.SetOptions;
import com.pritedex.R;
import com.pritedex.app.PritedexApplication;
import com.pritedex.model.Webinar;
import com.pritedex.ui.activity.WebinarChatActivity;
import com.pritedex.ui.activity.WebinarDetailsActivity;
import com.pritedex.util.DateUtils;
import com.pritedex.util.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.parceler.Parcels;

public class WebinarListAdapter extends RecyclerView.Adapter {

    /**
     * Backing list for every row; getItemCount, getItemViewType and onBindViewHolder all read
     * positions from it.
     */
    private ArrayList<Webinar> mValues = new ArrayList<>();
    private final Context mContext;
    private boolean listEnded;
    /**
     * View type codes returned by getItemViewType; only rows with the basic code get bound to a
     * webinar.
     */
    private final int ITEM_VIEW_TYPE_BASIC = 0;
    private final int ITEM_VIEW_TYPE_FOOTER = 1;


    /**
     * items must not be null, because addData iterates over it.
     */
    public WebinarListAdapter(Context context, ArrayList<Webinar> items)
    {
        mContext = context;
        mValues.clear();
        addData(items);
    }

    /**
     * Replaces the whole list rather than appending to it. webinars must not be null. The elements
     * are copied into mValues, so later changes to the caller's list are not shown.
     */
    public void addData(ArrayList<Webinar> webinars)
    {
        mValues.clear();
        for (Webinar webinar : webinars) {

            mValues.add(webinar);

        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row inflates webinar_card whatever viewType is passed, so every holder is a
        // WebinarViewHolder.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.webinar_card, parent, false);

        return new WebinarViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

            // The cast below relies on this check, since only basic rows are known to hold a
            // webinar card.
            if (getItemViewType(position) == ITEM_VIEW_TYPE_BASIC) {

                final WebinarViewHolder vh = (WebinarViewHolder) holder;
                Webinar webinar = mValues.get(position);

                // Picasso loads the image off the main thread and shows the default article image
                // until it arrives, so a recycled card does not keep showing the previous
                // webinar's picture.
                Picasso.with(mContext)
                        .load(webinar.image)
                        .placeholder(R.drawable.default_article_image)
                        .into(vh.webinarImage);

                vh.title.setText(webinar.topic_title);
                vh.description.setText(webinar.topic_description);
                // Both branches set visibility because holders are recycled, and a card hidden for
                // one webinar would otherwise stay hidden for the next.
                if(Utils.isNullOrEmpty(webinar.topic_instruction))
                    vh.instruction.setVisibility(View.GONE);
                else {
                    vh.instruction.setVisibility(View.VISIBLE);
                    vh.instruction.setText(webinar.topic_instruction);
                }
                // Shows the start as day, short month, year and 12-hour time, followed by the end
                // time alone, because the end is taken to fall on the same day.
                vh.scheduledDate.setText(DateUtils.getDateInFormat(webinar.scheduled_at, "dd MMM yyyy hh:mm a")+" - "+DateUtils.getDateInFormat(webinar.end_at, "hh:mm a"));

                // Both branches set label and colour so that a recycled card never keeps the state
                // of the webinar it showed before.
                if(webinar.pb_participants.contains(PritedexApplication.getInstance().getUserId_2())) {
                    vh.btnChat.setText("JOINED");
                    vh.btnChat.setBackgroundColor(mContext.getResources().getColor(R.color.colorPrimary));
                } else {
                    vh.btnChat.setText("JOIN WEBINAR");
                    vh.btnChat.setBackgroundColor(mContext.getResources().getColor(R.color.appColorSecondary));
                }

                // Runs after the joined check so that an ended webinar always reads VIEW WEBINAR,
                // even for a user who has joined it.
                if (webinar.end_webinar) {
                    vh.btnChat.setText("VIEW WEBINAR");
                    vh.btnChat.setBackgroundColor(mContext.getResources().getColor(R.color.appColorSecondary));
                }

                // The button and the whole card lead to the same handler, and they are bound again
                // on each bind because the holder may now show a different webinar.
                vh.btnChat.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onWebinarClick(webinar);
                    }
                });

                vh.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onWebinarClick(webinar);
                    }
                });

            }
    }

    private void onWebinarClick(Webinar webinar) {

        // Reads the stored document instead of trusting the bound copy, so the participant check
        // uses the current pb_participants. If the document does not exist, the tap has no visible
        // effect.
        FirebaseFirestore.getInstance().collection("webinars").document(webinar.key).get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
            @Override
            public void onSuccess(DocumentSnapshot documentSnapshot) {

                if(documentSnapshot.exists()) {

                    Webinar webinar_new = documentSnapshot.toObject(Webinar.class);

                    // Example: if pb_participants holds this user's id, the user goes to the chat
                    // with no write, so repeated taps by a joined user cost one read each.
                    if(webinar_new.pb_participants.contains(PritedexApplication.getInstance().getUserId_2())) {
                        Log.e("WEBINAR", "Already joined");
                        Intent chatIntent = new Intent(mContext, WebinarChatActivity.class);
                        chatIntent.putExtra("webinar", Parcels.wrap(webinar_new));
                        mContext.startActivity(chatIntent);
                    } else {
                        Log.e("WEBINAR", "Not joined");
                        // mContext must be an Activity here because of this cast. The loader is
                        // skipped when the activity is finishing.
                        if (! ((Activity) mContext).isFinishing())
                            Utils.showLoader(true, PritedexApplication.getInstance().getApplicationContext(), "Please wait...");
                        // The patient document id is the user id in text form; the phone number
                        // stored there decides whether the user may join directly.
                        FirebaseFirestore.getInstance().collection("patients").document(String.valueOf(PritedexApplication.getInstance().getUserId_2())).get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                            @Override
                            public void onSuccess(final DocumentSnapshot documentSnapshot) {
                                if(documentSnapshot.exists()) {
                                    String phoneNumber = (String) documentSnapshot.get("phone_number");
                                    // Without a phone number the user is sent to the details
                                    // screen instead of being added as a participant.
                                    if(Utils.isNullOrEmpty(phoneNumber)) {
                                        Utils.hideLoader();
                                        Intent detailsIntent = new Intent(mContext, WebinarDetailsActivity.class);
                                        detailsIntent.putExtra("webinar", Parcels.wrap(webinar_new));
                                        mContext.startActivity(detailsIntent);
                                    } else {
                                        // Adds the id to the local copy as well, so the webinar
                                        // handed to the chat screen already lists this user as a
                                        // participant.
                                        webinar_new.pb_participants.add(Long.valueOf(PritedexApplication.getInstance().getUserId_2()));
                                        Log.e("WEBINAR", webinar_new.key);
                                        Map<String, Object> status = new HashMap<>();

                                        // With SetOptions.merge only pb_participants is
                                        // changed, and the other webinar fields are left as
                                        // they are. Only this user's id is added to the stored
                                        // list, so ids added by others meanwhile are kept.
                                        status.put("pb_participants", FieldValue.arrayUnion(Long.valueOf(PritedexApplication.getInstance().getUserId_2())));

                                        // The chat opens only after the write succeeds. The loader
                                        // is hidden in both the success and the failure listener,
                                        // so it never stays on screen after either result.
                                        FirebaseFirestore.getInstance().collection("webinars").document(webinar_new.key).set(status, SetOptions.merge()).addOnSuccessListener(new OnSuccessListener<Void>() {
                                            @Override
                                            public void onSuccess(Void aVoid) {
                                                Intent chatIntent = new Intent(mContext, WebinarChatActivity.class);
                                                chatIntent.putExtra("webinar", Parcels.wrap(webinar_new));
                                                Utils.hideLoader();
                                                mContext.startActivity(chatIntent);
                                            }
                                        }).addOnFailureListener(new OnFailureListener() {
                                            @Override
                                            public void onFailure(Exception e) {
                                                Utils.hideLoader();
                                                Log.e("WEBINAR", "Joining webinar failed", e);
                                                // On failure the user stays on the list and can tap
                                                // again, and the id is not stored.
                                                Toast.makeText(mContext, "Could not join the webinar. Please try again.", Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                    }
                                } else {
                                    // A missing patient document is handled like a missing phone
                                    // number: the details screen opens with the fresh webinar.
                                    Utils.hideLoader();
                                    Intent detailsIntent = new Intent(mContext, WebinarDetailsActivity.class);
                                    detailsIntent.putExtra("webinar", Parcels.wrap(webinar_new));
                                    mContext.startActivity(detailsIntent);
                                }
                            }
                        }).addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(Exception e) {
                                // If the patient read fails, the loader is hidden and the user
                                // still reaches the details screen instead of being left waiting.
                                Utils.hideLoader();
                                Intent detailsIntent = new Intent(mContext, WebinarDetailsActivity.class);
                                detailsIntent.putExtra("webinar", Parcels.wrap(webinar_new));
                                mContext.startActivity(detailsIntent);
                            }
                        });
                    }
                }

            }
        });

        
    }

    @Override
    public int getItemCount() {
        // The count equals the list size, so getItemViewType only ever sees positions inside
        // mValues.
        return mValues.size();
    }

    /**
     * Both values of isPaginated replace the whole list through addData; neither one appends.
     */
    public void setData(ArrayList<Webinar> webinars, boolean isPaginated) {

        if (isPaginated) {
            addData(webinars);
            notifyDataSetChanged();
        } else {
            addData(webinars);
            notifyDataSetChanged();
        }

    }

    /**
     * Positions at or past the end of mValues report the footer type, and every other position
     * reports a webinar row.
     */
    @Override
    public int getItemViewType(int position) {
        if (position >= mValues.size()) {
            return ITEM_VIEW_TYPE_FOOTER;
        }
        return ITEM_VIEW_TYPE_BASIC;
    }

    /**
     * Marks the list as ended and redraws all rows.
     */
    public void removeLoader() {

        listEnded = true;
        notifyDataSetChanged();
    }

    /**
     * Caches the card's views once per holder so that binding does not look them up again for each
     * webinar.
     */
    public class WebinarViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView webinarImage;
        TextView title, description, instruction, scheduledDate, btnChat;

        WebinarViewHolder(View itemView) {
            super(itemView);
            webinarImage = itemView.findViewById(R.id.webinar_image);
            title = itemView.findViewById(R.id.title);
            description = itemView.findViewById(R.id.description);
            instruction = itemView.findViewById(R.id.instruction);
            scheduledDate = itemView.findViewById(R.id.webinar_time);
            btnChat = itemView.findViewById(R.id.webinar_chat_btn);
        }

        @Override
        public void onClick(View v) {
            Webinar chat = mValues.get(getAdapterPosition());
        }

    }

    class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressViewHolder(View itemView)
        {
            super(itemView);
        }
    }
}
