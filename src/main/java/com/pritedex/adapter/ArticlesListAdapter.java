/*
 * Feeds a RecyclerView with a mixed list of ListItem entries. Each item's own getListItemType
 * value chooses both the layout inflated in onCreateViewHolder and the bind method run in
 * onBindViewHolder, so every holder is cast to the class built for that type. The bind methods
 * fill cards for articles, daily tips, baby growth, the daily log, webinars and a webinar header,
 * reading app state from the PritedexApplication and QuareTro singletons. Click handlers open
 * other activities, toggle article bookmarks in the local database and send Mixpanel events.
 * Tapping a webinar re-reads it from Firestore and, for a user with a phone number on file, adds
 * them to its participants before opening the chat.
 */
package com.pritedex.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;

import com.quaretro.QuareTro;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.SetOptions;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.pritedex.R;
import com.pritedex.app.PritedexApplication;
import com.pritedex.db.DBHelper;
import com.pritedex.interfaces.ListItem;
import com.pritedex.model.DailyTipCardData;
import com.pritedex.model.Webinar;
import com.pritedex.model.WebinarCard;
import com.pritedex.retrofit.Article;
import com.pritedex.retrofit.BabyGrowth;
import com.pritedex.retrofit.DailyTip;
import com.pritedex.ui.activity.AddDoctorCodeActivity;
import com.pritedex.ui.activity.ArticleActivity;
import com.pritedex.ui.activity.DailyTipsActivity;
import com.pritedex.ui.activity.DoctorConsultationChatActivity;
import com.pritedex.ui.activity.FaqActivity;
import com.pritedex.ui.activity.FavouriteArticlesActivity;
import com.pritedex.ui.activity.FragmentPlaceActivity;
import com.pritedex.ui.activity.HomeActivity;
import com.pritedex.ui.activity.WebinarChatActivity;
import com.pritedex.ui.activity.WebinarDetailsActivity;
import com.pritedex.util.AnalyticsHelper;
import com.pritedex.util.DateUtils;
import com.pritedex.util.Utils;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.parceler.Parcels;

public class ArticlesListAdapter extends RecyclerView.Adapter {
    /**
     * Held by reference, not copied. clearData therefore empties the caller's list as well, and
     * every position RecyclerView passes indexes straight into this list.
     */
    private List<ListItem> mData;

    /**
     * Host activity, used as the Context for images, resources, intents and the snackbar. Several
     * handlers cast it to HomeActivity, so those cards need a HomeActivity host.
     */
    private Activity mActivity;

    private int lastPosition = -1;

    /**
     * Read only in articleBindView, where it is compared with 1.
     */
    private int CAME_THROUGH;

    private FirebaseDatabase database =FirebaseDatabase.getInstance();
    private DatabaseReference readCountRef;
    private DatabaseReference readRef;

    public ArticlesListAdapter(List<ListItem> data, Activity context, int came_through) {
        this.mData = data;
        this.mActivity = context;
        this.CAME_THROUGH = came_through;
    }

    @Override
    public int getItemViewType(int position) {
        // The type comes from the item itself. onBindViewHolder switches on the same call, which
        // keeps each holder paired with its bind method.
        return mData.get(position).getListItemType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        View v;
        switch (viewType) {
            case ListItem.Article:
                v = LayoutInflater.from(parent.getContext()).
                        inflate(R.layout.article_list_card, parent, false);
                holder = new ArticlesCardViewHolder(v);
                break;
            case ListItem.DailyTips:
                v = LayoutInflater.from(parent.getContext()).
                        inflate(R.layout.daily_tip_card, parent, false);
                holder = new DailyTipsCardViewHolder(v);
                break;
            case ListItem.BabyGrowth:
                v = LayoutInflater.from(parent.getContext()).
                        inflate(R.layout.baby_growth_card, parent, false);
                holder = new BabyGrowthCardViewHolder(v);
                break;
            case ListItem.Faq:
                v = LayoutInflater.from(parent.getContext()).
                        inflate(R.layout.faq_card, parent, false);
                holder = new FaqCardViewHolder(v);
                break;
            case ListItem.DailyLog:
                v = LayoutInflater.from(parent.getContext()).
                        inflate(R.layout.daily_log_card, parent, false);
                holder = new DailyLogCardViewHolder(v);
                break;
            case ListItem.Chatinar:
                v = LayoutInflater.from(parent.getContext()).
                        inflate(R.layout.webinar_card, parent, false);
                holder = new WebinarCardViewHolder(v);
                break;
            case ListItem.ChatinarHeading:
                v = LayoutInflater.from(parent.getContext()).
                        inflate(R.layout.webinar_header, parent, false);
                holder = new WebinarHeadingViewHolder(v);
                break;
            // Any type outside these seven yields a null holder, so mData must hold only these
            // item types.
            default:
                holder = null;
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Because this value equals the one getItemViewType returned for the holder, each bind
        // method's cast to its holder class matches the holder onCreateViewHolder made.
        switch (mData.get(position).getListItemType()) {
            case ListItem.Article:
               articleBindView(holder, position);
                break;
            case ListItem.DailyTips:
                dailyTipBindView(holder, position);
                break;
            case ListItem.BabyGrowth:
                babyGrowthBindView(holder, position);
                break;
            case ListItem.Faq:
                faqBindView(holder, position);
                break;
            case ListItem.DailyLog:
                dailyLogBindView(holder, position);
                break;
            case ListItem.Chatinar:
                webinarBindView(holder, position);
                break;
            case ListItem.ChatinarHeading:
                webinarHeadingBindView(holder, position);
                break;
        }
    }

    private void webinarHeadingBindView(RecyclerView.ViewHolder holder, int position) {
        // Only the button gets a listener. The position is not used: the header carries no data
        // and always opens the webinar fragment through the "fragment" extra.
        WebinarHeadingViewHolder headingViewHolder = (WebinarHeadingViewHolder) holder;
        headingViewHolder.btnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, FragmentPlaceActivity.class);
                intent.putExtra("fragment", "webinar");
                mActivity.startActivity(intent);
            }
        });
    }

    private void webinarBindView(RecyclerView.ViewHolder holder, int position) {
        WebinarCardViewHolder webinarCardViewHolder = (WebinarCardViewHolder) holder;
        // The WebinarCard wraps a Webinar in its webinar field. onWebinarClick may replace that
        // field with a fresh copy from Firestore, so later binds of this position show the
        // refreshed data.
        final WebinarCard webinar = (WebinarCard) mData.get(position);
        Picasso.with(mActivity)
                .load(webinar.webinar.image)
                .placeholder(R.drawable.default_article_image)
                .into(webinarCardViewHolder.webinarImage);
        webinarCardViewHolder.title.setText(webinar.webinar.topic_title);
        webinarCardViewHolder.description.setText(webinar.webinar.topic_description);

        // Both branches set visibility because holders are recycled. Without the VISIBLE branch, a
        // card reused from one without instructions would stay hidden.
        if(Utils.isNullOrEmpty(webinar.webinar.topic_instruction)){
            webinarCardViewHolder.instruction.setVisibility(View.GONE);
        }else{
            webinarCardViewHolder.instruction.setVisibility(View.VISIBLE);
            webinarCardViewHolder.instruction.setText(webinar.webinar.topic_instruction);
        }

        // The start is formatted with day, month, year and time, and the end with time alone,
        // joined by " - ". The end's date is not shown.
        webinarCardViewHolder.scheduledDate.setText(DateUtils.getDateInFormat(webinar.webinar.scheduled_at, "dd MMM yyyy hh:mm a") + " - " + DateUtils.getDateInFormat(webinar.webinar.end_at, "hh:mm a"));

        // The button and the whole card both route to onWebinarClick, so either tap runs the same
        // Firestore check.
        webinarCardViewHolder.btnChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onWebinarClick(webinar);
            }
        });

        webinarCardViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onWebinarClick(webinar);
            }
        });

        // Join state is judged from the locally held participant list. onWebinarClick refreshes
        // that list and adds the user when a join succeeds.
        if (webinar.webinar.pb_participants.contains(PritedexApplication.getInstance().getUserId_2())) {
            webinarCardViewHolder.btnChat.setText("JOINED");
            webinarCardViewHolder.btnChat.setBackgroundColor(mActivity.getResources().getColor(R.color.colorPrimary));
        } else {
            webinarCardViewHolder.btnChat.setText("JOIN WEBINAR");
            webinarCardViewHolder.btnChat.setBackgroundColor(mActivity.getResources().getColor(R.color.appColorSecondary));
        }

        // This is checked after the join state, so its setText and colour overwrite the earlier
        // ones. An ended webinar shows VIEW WEBINAR whether or not the user joined.
        if(webinar.webinar.end_webinar){
            webinarCardViewHolder.btnChat.setText("VIEW WEBINAR");
            webinarCardViewHolder.btnChat.setBackgroundColor(mActivity.getResources().getColor(R.color.appColorSecondary));
        }
    }

    /**
     * Reads the webinar document by key and replaces the cached model with it before deciding, so
     * the participant check uses server data. A joined user goes straight to WebinarChatActivity.
     * Otherwise the patient document must exist with a non-empty phone_number; then the user is
     * added and the chat opens. A missing patient document, an empty phone, or either Firestore
     * failure instead hides the loader and opens WebinarDetailsActivity. If the webinar document
     * is missing or the first read fails, no screen opens.
     */
    private void onWebinarClick(final WebinarCard webinar) {
        FirebaseFirestore.getInstance().collection("webinars").document(webinar.webinar.key).get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
            @Override
            public void onSuccess(DocumentSnapshot documentSnapshot) {
                if (documentSnapshot.exists()) {
                    webinar.webinar = documentSnapshot.toObject(Webinar.class);

                    if (webinar.webinar.pb_participants.contains(PritedexApplication.getInstance().getUserId_2())) {
                        Log.e("WEBINAR", "Already joined");
                        Intent intent = new Intent(mActivity, WebinarChatActivity.class);
                        intent.putExtra("webinar", Parcels.wrap(webinar.webinar));
                        mActivity.startActivity(intent);
                    } else {
                        Log.e("WEBINAR", "Not joined");
                        // The loader is shown only while the activity is not finishing. hideLoader
                        // is still called on every later path.
                        if (!mActivity.isFinishing()) {
                            Utils.showLoader(true, PritedexApplication.getInstance().getApplicationContext(), "Please wait...");
                        }
                        FirebaseFirestore.getInstance().collection("patients").document(String.valueOf(PritedexApplication.getInstance().getUserId_2())).get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                            @Override
                            public void onSuccess(DocumentSnapshot documentSnapshot) {
                                if (documentSnapshot.exists()) {
                                    String phoneNumber = (String) documentSnapshot.get("phone_number");
                                    if (!Utils.isNullOrEmpty(phoneNumber)) {
                                        // The user id is added to the local list first, and then
                                        // to the stored list.
                                        webinar.webinar.pb_participants.add(Long.valueOf(PritedexApplication.getInstance().getUserId_2()));

                                        Log.e("WEBINAR", webinar.webinar.key);

                                        HashMap<String, Object> map = new HashMap<>();
                                        // arrayUnion adds the id only if it is absent, so a
                                        // repeated tap cannot duplicate the entry.
                                        // SetOptions.merge keeps every other field of the webinar
                                        // document.
                                        map.put("pb_participants", FieldValue.arrayUnion(Long.valueOf(PritedexApplication.getInstance().getUserId_2())));

                                        FirebaseFirestore.getInstance().collection("webinars")
                                                .document(webinar.webinar.key)
                                                .set(map, SetOptions.merge())
                                                .addOnSuccessListener(new OnSuccessListener<Void>() {
                                                    @Override
                                                    public void onSuccess(Void aVoid) {
                                                        // The intent carries the model with the id already
                                                        // added locally, so the chat screen receives the
                                                        // user as a participant.
                                                        Intent intent = new Intent(mActivity, WebinarChatActivity.class);
                                                        intent.putExtra("webinar", Parcels.wrap(webinar.webinar));
                                                        Utils.hideLoader();
                                                        mActivity.startActivity(intent);
                                                    }
                                                })
                                                .addOnFailureListener(new OnFailureListener() {
                                                    @Override
                                                    public void onFailure(Exception e) {
                                                        // Passing a Long object selects List.remove(Object),
                                                        // so the id added above is removed rather than an
                                                        // element at an index. This returns the local list
                                                        // to the unchanged document's contents.
                                                        webinar.webinar.pb_participants.remove(Long.valueOf(PritedexApplication.getInstance().getUserId_2()));
                                                        Utils.hideLoader();
                                                        Intent intent = new Intent(mActivity, WebinarDetailsActivity.class);
                                                        intent.putExtra("webinar", Parcels.wrap(webinar.webinar));
                                                        mActivity.startActivity(intent);
                                                    }
                                                });
                                    } else {
                                        Utils.hideLoader();
                                        Intent intent = new Intent(mActivity, WebinarDetailsActivity.class);
                                        intent.putExtra("webinar", Parcels.wrap(webinar.webinar));
                                        mActivity.startActivity(intent);
                                    }
                                } else {
                                    Utils.hideLoader();
                                    Intent intent = new Intent(mActivity, WebinarDetailsActivity.class);
                                    intent.putExtra("webinar", Parcels.wrap(webinar.webinar));
                                    mActivity.startActivity(intent);
                                }
                            }
                        }).addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(Exception e) {
                                Utils.hideLoader();
                                Intent intent = new Intent(mActivity, WebinarDetailsActivity.class);
                                intent.putExtra("webinar", Parcels.wrap(webinar.webinar));
                                mActivity.startActivity(intent);
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Sets two texts from QuareTro: the share of the four daily logs done today, and a doctor
     * prompt.
     */
    private void dailyLogBindView(RecyclerView.ViewHolder holder, int position) {
        DailyLogCardViewHolder dailyLogCardViewHolder = (DailyLogCardViewHolder) holder;

        QuareTro patientKit = QuareTro.getInstance();

        boolean isSymptom = patientKit.isSymptomLogged();
        boolean isWeight = patientKit.isWeightLogged();
        boolean isBloodSugar = patientKit.isBloodSugarLogged();
        boolean isBloodPressure = patientKit.isBloodPressureLogged();

        // Each logged item adds 25%, and the sixteen branches cover every mix of the four flags.
        // For example, weight and blood sugar logged with symptoms and blood pressure missing
        // matches the isWeight && !isSymptom && isBloodSugar && !isBloodPressure branch and shows
        // 50%.
        if(isWeight && isSymptom && isBloodSugar && isBloodPressure){
            dailyLogCardViewHolder.logPercentage.setText("100%");
        }
        else if(!isWeight && isSymptom && isBloodPressure && isBloodSugar) {
            dailyLogCardViewHolder.logPercentage.setText("75%");
        }
        else if(isWeight && !isSymptom && isBloodPressure && isBloodSugar) {
            dailyLogCardViewHolder.logPercentage.setText("75%");
        }
        else if(isWeight && isSymptom && !isBloodPressure && isBloodSugar) {
            dailyLogCardViewHolder.logPercentage.setText("75%");
        }
        else if(isWeight && isSymptom && isBloodPressure && !isBloodSugar) {
            dailyLogCardViewHolder.logPercentage.setText("75%");
        }
        else if(!isWeight && !isSymptom && !isBloodPressure && isBloodSugar) {
            dailyLogCardViewHolder.logPercentage.setText("25%");
        }
        else if(!isWeight && !isSymptom && isBloodPressure && !isBloodSugar) {
            dailyLogCardViewHolder.logPercentage.setText("25%");
        }
        else if(!isWeight && isSymptom && !isBloodPressure && !isBloodSugar) {
            dailyLogCardViewHolder.logPercentage.setText("25%");
        }
        else if(isWeight && !isSymptom && !isBloodPressure && !isBloodSugar) {
            dailyLogCardViewHolder.logPercentage.setText("25%");
        }
        else if(isWeight && isSymptom && !isBloodSugar && !isBloodPressure) {
            dailyLogCardViewHolder.logPercentage.setText("50%");
        }
        else if(!isWeight && !isSymptom && isBloodSugar && isBloodPressure) {
            dailyLogCardViewHolder.logPercentage.setText("50%");
        }
        else if(isWeight && !isSymptom && !isBloodSugar && isBloodPressure) {
            dailyLogCardViewHolder.logPercentage.setText("50%");
        }
        else if(!isWeight && isSymptom && isBloodSugar && !isBloodPressure) {
            dailyLogCardViewHolder.logPercentage.setText("50%");
        }
        else if(isWeight && !isSymptom && isBloodSugar && !isBloodPressure) {
            dailyLogCardViewHolder.logPercentage.setText("50%");
        }
        else if(!isWeight && isSymptom && !isBloodSugar && isBloodPressure) {
            dailyLogCardViewHolder.logPercentage.setText("50%");
        }
        else if(!isWeight && !isSymptom && !isBloodSugar && !isBloodPressure) {
            dailyLogCardViewHolder.logPercentage.setText("0%");
        }

        // Mirrors the click handling in DailyLogCardViewHolder. No doctor (id zero or below) or
        // status 2 prompts to connect, status 0 shows the pending request, and any other status
        // offers a chat with the named doctor.
        if(patientKit.getDoctorId() <= 0){
            dailyLogCardViewHolder.dailyLogNumber.setText("Connect with your doctor");
        }else{
            if(patientKit.getDoctorAcceptStatus() == 0){
                dailyLogCardViewHolder.dailyLogNumber.setText("Request sent to Dr. " + patientKit.getDoctorName());
            }else if(patientKit.getDoctorAcceptStatus() == 2){
                dailyLogCardViewHolder.dailyLogNumber.setText("Connect with your doctor");
            }else{
                dailyLogCardViewHolder.dailyLogNumber.setText("Chat with Dr. " + patientKit.getDoctorName());
            }
        }
    }


    /**
     * The FAQ card takes no data from its ListItem. Its only behaviour is the click in
     * FaqCardViewHolder.
     */
    private void faqBindView(RecyclerView.ViewHolder holder, int position) {
    }

    private void babyGrowthBindView(RecyclerView.ViewHolder holder, int position) {
        // The card is filled only when QuareTro's condition id is 1. Otherwise the whole item view
        // is set to GONE.
        if(QuareTro.getInstance().getConditionId() == 1) {
            BabyGrowthCardViewHolder babyGrowthCardViewHolder = (BabyGrowthCardViewHolder) holder;
            BabyGrowth bg = (BabyGrowth) mData.get(position);

            // An empty fruit_image skips the Picasso load and leaves the ImageView as it is.
            if (!Utils.isNullOrEmpty(bg.fruit_image)) {
                Picasso.with(mActivity)
                        .load(bg.fruit_image)
                        .into(babyGrowthCardViewHolder.fruitImage);
            }
            babyGrowthCardViewHolder.heightText.setText(mActivity.getString(R.string.height) + ": " + bg.height);
            babyGrowthCardViewHolder.weightText.setText(mActivity.getString(R.string.weight) + ": " + bg.weight);
            babyGrowthCardViewHolder.fruitName.setText(mActivity.getString(R.string.as_big_as) + ": " + bg.fruit_name);
        }else{
            holder.itemView.setVisibility(View.GONE);
        }
    }

    private void dailyTipBindView(RecyclerView.ViewHolder holder, int position) {
        // As with baby growth, the tip is shown only for condition id 1. Otherwise the item view
        // is set to GONE.
        if(QuareTro.getInstance().getConditionId() == 1) {
            DailyTipsCardViewHolder dailyTipsCardViewHolder = (DailyTipsCardViewHolder) holder;
            List<DailyTip> dailyTips = ((DailyTipCardData) mData.get(position)).daily_tips;
            PritedexApplication pritedexApplication = PritedexApplication.getInstance();

            int week = pritedexApplication.getCurrentWeek();

            int currentDay = pritedexApplication.getCurrentDay();

            // Turns week and day into a 1-based running day. Week 3, day 2 gives (3 - 1) * 7 + 2 =
            // 16, which selects the tip at index 15.
            int weekDay = (week - 1) * 7 + currentDay;

            DailyTip dailyTip = null;
            // A running day at or beyond the list size falls back to the last tip. With 16 tips
            // and weekDay 16, the else branch picks index 15, the same tip the first branch would
            // pick.
            if (weekDay < dailyTips.size()) {
                dailyTip = dailyTips.get(weekDay - 1);
            } else {
                dailyTip = dailyTips.get(dailyTips.size() - 1);
            }
            dailyTipsCardViewHolder.titleText.setText(dailyTip.title);
            // The number shown is recomputed from the chosen tip's own week and day. After the
            // fallback it therefore shows the last tip's number, not the current day's.
            weekDay = (dailyTip.week - 1) * 7 + dailyTip.day;
            dailyTipsCardViewHolder.tipNumber.setText("Daily Tip #" + weekDay);
            dailyTipsCardViewHolder.description.setText(dailyTip.description);
        }else{
            holder.itemView.setVisibility(View.GONE);
        }
    }

    private void articleBindView(RecyclerView.ViewHolder holder, int position) {
        ArticlesCardViewHolder articlesCardViewHolder = (ArticlesCardViewHolder) holder;
        Article article = (Article) mData.get(position);

        // The description is parsed as HTML, so tags in it render as formatting rather than as
        // text.
        articlesCardViewHolder.articlesText.setText(Html.fromHtml(article.description));
        articlesCardViewHolder.articleTitle.setText(article.title);
        articlesCardViewHolder.category.setText(article.category);

        // resize with centerInside scales the image to fit within 800 by 800 pixels while keeping
        // its aspect ratio. The placeholder shows until loading ends.
        Picasso.with(mActivity)
                .load(article.image_url)
                .resize(800, 800)
                .centerInside()
                .placeholder(R.drawable.default_article_image)
                .into(articlesCardViewHolder.articleImage);

        // Read articles (read == 1) get grey text and the overlay; every other value gets dark
        // text and no overlay. Both branches set all four views because a recycled holder may
        // carry the other state.
        if(article.read == 1){
            articlesCardViewHolder.articleTitle.setTextColor(0xffBDBDBD);
            articlesCardViewHolder.articlesText.setTextColor(0xffC7C1C1);
            articlesCardViewHolder.readMore.setTextColor(0xffC7C1C1);
            articlesCardViewHolder.overlay.setVisibility(View.VISIBLE);
        }else{
            articlesCardViewHolder.articleTitle.setTextColor(0xff3A3A3A);
            articlesCardViewHolder.articlesText.setTextColor(0xff6B6B6B);
            articlesCardViewHolder.readMore.setTextColor(0xff6B6B6B);
            articlesCardViewHolder.overlay.setVisibility(View.GONE);
        }


        // The bookmark button is hidden in both branches. When CAME_THROUGH is not 1, the icon is
        // still kept in step with article.bookmarked.
        if (CAME_THROUGH == 1) {
            articlesCardViewHolder.ibBookmark.setVisibility(View.GONE);
        } else {
            articlesCardViewHolder.ibBookmark.setVisibility(View.GONE);

            if (article.bookmarked == 0)
                articlesCardViewHolder.ibBookmark.setImageResource(R.drawable.ic_bookmark_border_white_24dp);
            else
                articlesCardViewHolder.ibBookmark.setImageResource(R.drawable.ic_bookmark_white_24dp);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mData != null ? mData.size() : 0;
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Stops any animation still running on the item view as it leaves the window, so a reused
        // view is not rebound mid-animation.
        holder.itemView.clearAnimation();
    }

    /**
     * Clears the shared list itself, so the caller's list is emptied too, then redraws every row.
     */
    public void clearData() {
        mData.clear();
        notifyDataSetChanged();
    }

    /**
     * This holder is the one listener for both the whole card and the bookmark button; onClick
     * tells them apart by view id.
     */
    private class ArticlesCardViewHolder extends BaseCardViewHolder implements View.OnClickListener {
        TextView articlesText, readCountText;
        ImageView ibBookmark;
        View overlay;
        View countLl;

        ArticlesCardViewHolder(View view) {
            super(view);
            view.setOnClickListener(this);
            articlesText = (TextView) view.findViewById(R.id.card_text);
            readCountText = (TextView) view.findViewById(R.id.read_count);
            ibBookmark = (ImageView) view.findViewById(R.id.ib_card_bookmark);
            overlay = (View)view.findViewById(R.id.overlay);
            countLl = (View) view.findViewById(R.id.count_ll);
            ibBookmark.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position is read at click time because the holder may have been rebound to
            // another item since it was built.
            int position = getLayoutPosition();
            Article article = (Article) mData.get(position);
            Intent intent;
            // Stays empty when bookmarked is neither 0 nor 1, and the analytics event below is
            // then sent with an empty action_type.
            String action = "";

            if (v.getId() == R.id.ib_card_bookmark) {
                if (article.bookmarked == 0) {
                    ((ImageView) v).setImageResource(R.drawable.ic_bookmark_white_24dp);
                    // updateBookmarkedStatus takes the old state and stores its inverse, so old 0
                    // writes 1 to the database. The in-memory field is then flipped to match, and
                    // the next tap takes the other branch.
                    updateBookmarkedStatus(0, article.id);
                    showSnackBar(mActivity.getString(R.string.added_to_your_bookmarks));
                    article.bookmarked = 1;
                    action = "add_bookmark";
                } else if (article.bookmarked == 1) {
                    ((ImageView) v).setImageResource(R.drawable.ic_bookmark_border_white_24dp);
                    updateBookmarkedStatus(1, article.id);
                    showSnackBar(mActivity.getString(R.string.removed_from_your_bookmarks));
                    article.bookmarked = 0;
                    action = "remove_bookmark";
                }

            } else {
                intent = new Intent(mActivity, ArticleActivity.class);
                String transitionName = v.getContext().getString(R.string.transition_string);

                intent.putExtra("article", article);
                Pair<View, String> sharedImage = Pair.create(v.findViewById(R.id.card_image), transitionName);

                // show_other is set for both HomeActivity and ArticleActivity hosts.
                if (mActivity instanceof HomeActivity)
                    intent.putExtra("show_other", true);
                // From an ArticleActivity host, FLAG_ACTIVITY_CLEAR_TOP closes the activities
                // above an existing ArticleActivity in the task instead of stacking another one.
                // The shared-element transition is skipped here.
                if (mActivity instanceof ArticleActivity) {
                    intent.putExtra("show_other", true);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mActivity.startActivity(intent);
                } else {
                    // Other hosts animate this card's card_image view into the new screen, matched
                    // by the shared transition name.
                    ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(mActivity, sharedImage);

                    ActivityCompat.startActivity(mActivity, intent, options.toBundle());
                }
                action = "read_more";
            }
            // Every tap, whether bookmark or read, reports one tap_article_card event with the
            // action, article week and category. A JSON error only prints its stack trace and the
            // event is not sent.
            MixpanelAPI mixPanel = AnalyticsHelper.getInstance().getMixPanel(mActivity);
            try{
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("action_type", action);
                jsonObject.put("article_week", article.week_no);
                jsonObject.put("article_type", article.category);
                mixPanel.track("tap_article_card", jsonObject);
            }catch(JSONException e){
                e.printStackTrace();
            }

        }


    }

    /**
     * Tapping anywhere on the card opens FaqActivity, with "homescreen" passed as the source.
     */
    private class FaqCardViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        FaqCardViewHolder(View view) {
            super(view);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            Intent i = new Intent(mActivity, FaqActivity.class);
            i.putExtra("source", "homescreen");
            mActivity.startActivity(i);
        }
    }

    /**
     * Its views are filled by babyGrowthBindView. The card's click handler does nothing.
     */
    private class BabyGrowthCardViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView weightText;
        TextView fruitName;
        ImageView fruitImage;
        TextView heightText;
        ImageView shareIcon;

        BabyGrowthCardViewHolder(View view) {
            super(view);
            view.setOnClickListener(this);
            weightText = (TextView) view.findViewById(R.id.bg_weight);
            heightText = (TextView) view.findViewById(R.id.bg_height);
            fruitName = (TextView) view.findViewById(R.id.fruit_name);
            fruitImage = (ImageView) view.findViewById(R.id.fruit_image);
            shareIcon = (ImageView) view.findViewById(R.id.share_icon);
        }

        @Override
        public void onClick(View v) {
        }
    }

    private class DailyTipsCardViewHolder extends BaseCardViewHolder implements View.OnClickListener {
        TextView titleText;
        TextView description, tipNumber;

        /**
         * Tapping anywhere on the card opens DailyTipsActivity with no extras.
         */
        DailyTipsCardViewHolder(View view) {
            super(view);
            view.setOnClickListener(this);
            titleText = (TextView) view.findViewById(R.id.card_title);
            tipNumber = (TextView) view.findViewById(R.id.tip_number);
            description = (TextView) view.findViewById(R.id.card_text);
        }

        @Override
        public void onClick(View v) {
            Intent i = new Intent(mActivity, DailyTipsActivity.class);
            mActivity.startActivity(i);
        }
    }

    /**
     * Looks up the views that several card layouts share. In a layout lacking one of these ids,
     * findViewById returns null and that field stays null.
     */
    private class BaseCardViewHolder extends RecyclerView.ViewHolder {

        ImageView articleImage;
        TextView category, articleTitle, readMore;

        BaseCardViewHolder(View view) {
            super(view);
            articleImage = (ImageView) view.findViewById(R.id.card_image);
            category = (TextView) view.findViewById(R.id.category);
            articleTitle = (TextView) view.findViewById(R.id.card_title);
            readMore = (TextView) view.findViewById(R.id.read_more);
        }
    }

    /**
     * The listeners are attached once, in the constructor rather than in dailyLogBindView. They
     * read QuareTro at click time, so they follow the doctor state current when tapped.
     */
    private class DailyLogCardViewHolder extends RecyclerView.ViewHolder{
        private TextView dailyLogNumber, logPercentage;

        public DailyLogCardViewHolder(final View itemView) {
            super(itemView);
            dailyLogNumber = (TextView)itemView.findViewById(R.id.day_number_text);
            logPercentage = (TextView) itemView.findViewById(R.id.heart);

            itemView.findViewById(R.id.llConnectDoc).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final QuareTro quareTro = QuareTro.getInstance();
                    // Uses the same branch order as the text in dailyLogBindView. No doctor or
                    // status 2 opens AddDoctorCodeActivity and logs tap_connect_doctor, and status
                    // 0 shows the group chat through HomeActivity. Any other status opens the
                    // doctor chat with the doctor's id and name.
                    if(quareTro.getDoctorId() <= 0) {
                        final Intent intent = new Intent(mActivity, AddDoctorCodeActivity.class);
                        mActivity.startActivity(intent);

                        MixpanelAPI mixPanel = AnalyticsHelper.getInstance().getMixPanel(mActivity);
                        mixPanel.track("tap_connect_doctor");
                    }else{
                        if(quareTro.getDoctorAcceptStatus() == 0){
                            // Group chat
                            ((HomeActivity)mActivity).showGroupchat(v);
                        }else if(quareTro.getDoctorAcceptStatus() == 2){
                            final Intent intent = new Intent(mActivity, AddDoctorCodeActivity.class);
                            mActivity.startActivity(intent);

                            MixpanelAPI mixPanel = AnalyticsHelper.getInstance().getMixPanel(mActivity);
                            mixPanel.track("tap_connect_doctor");
                        }else{
                            final Intent intent = new Intent(mActivity, DoctorConsultationChatActivity.class);
                            intent.putExtra("doctor_id", QuareTro.getInstance().getDoctorId());
                            intent.putExtra("doctor_name", QuareTro.getInstance().getDoctorName());
                            mActivity.startActivity(intent);
                        }
                    }
                }
            });

            // Requires a HomeActivity host; with any other activity the cast throws
            // ClassCastException.
            itemView.findViewById(R.id.rlSymptoms).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((HomeActivity)mActivity).showVitals(v);
                }
            });
        }
    }

    /**
     * Adds webinar views on top of the ones BaseCardViewHolder looks up.
     */
    private class WebinarCardViewHolder extends BaseCardViewHolder {
        ImageView webinarImage;
        TextView title, description, instruction, scheduledDate;
        TextView btnChat;

        public WebinarCardViewHolder(View itemView) {
            super(itemView);
            webinarImage = (ImageView) itemView.findViewById(R.id.webinar_image);
            title = (TextView) itemView.findViewById(R.id.title);
            description = (TextView) itemView.findViewById(R.id.description);
            instruction = (TextView) itemView.findViewById(R.id.instruction);
            scheduledDate = (TextView) itemView.findViewById(R.id.webinar_time);
            btnChat = (TextView) itemView.findViewById(R.id.webinar_chat_btn);

        }
    }

    /**
     * Of these two views, only btnView is used by webinarHeadingBindView.
     */
    private class WebinarHeadingViewHolder extends BaseCardViewHolder {

        TextView title, btnView;

        public WebinarHeadingViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.title);
            btnView = (TextView) view.findViewById(R.id.webinar_chat_btn);
        }
    }

    /**
     * status is the bookmark state before the tap, and the stored value is its inverse: 0 stores
     * 1, 1 stores 0, and any other status writes nothing. The id is passed to DBHelper as a
     * string.
     */
    private void updateBookmarkedStatus(int status, int id) {
        if (status == 0)
            DBHelper.updateArticleBookmarkStatus(1, id + "");
        else if (status == 1)
            DBHelper.updateArticleBookmarkStatus(0, id + "");
    }

    private void showSnackBar(String message) {
        // The snackbar anchors to the host's container_fragment view, so the host layout must
        // contain that id. Its action opens FavouriteArticlesActivity on the bookmarked list.
        Snackbar snackbar = Snackbar.make(mActivity.findViewById(R.id.container_fragment), message, Snackbar.LENGTH_LONG);
        snackbar.setAction(mActivity.getString(R.string.view), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mActivity, FavouriteArticlesActivity.class);
                intent.putExtra("fragment_type", "bookmarked");
                mActivity.startActivity(intent);
            }
        });
        snackbar.setActionTextColor(mActivity.getResources().getColor(R.color.appColorSecondary));
        snackbar.show();
    }
}
