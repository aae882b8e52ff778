/*
 * Runs the home screen. When the view is created it loads the user's patient record from Firestore
 * and stores the condition state in QuareTro. It then sets up the header, the scroll and page
 * listeners, the remote data-version check, and a tabbed ViewPager of articles, daily tips, baby
 * growth data and webinars. Content is read from the local database through DBHelper; when any
 * table is empty, bundled JSON assets are parsed, written on a worker thread and then read back.
 * Database reads run off the main thread and a Handler carries the results back before the adapter
 * is created or refreshed. Firestore and Realtime Database listener handles are kept in fields so
 * they can be replaced on re-registration and removed in onDestroy.
 */
package com.pritedex.ui.fragment;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quaretro.QuareTro;
import com.quaretro.FirestoreHelper;
import com.quaretro.models.Patient;
import com.pritedex.util.StringUtils;
import com.facebook.login.LoginManager;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.Query;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.pritedex.R;
import com.pritedex.adapter.ShowArticlesAdapter;
import com.pritedex.app.PritedexApplication;
import com.pritedex.db.DBHelper;
import com.pritedex.db.Tables;
import com.pritedex.interfaces.UIUpdateListener;
import com.pritedex.model.Webinar;
import com.pritedex.presenter.HomePresenter;
import com.pritedex.presenter.ProfilePresenter;
import com.pritedex.receivers.DBUpdateReceiver;
import com.pritedex.receivers.PritedexAlarmReceiver;
import com.pritedex.retrofit.Article;
import com.pritedex.retrofit.ArticlesForAllResponse;
import com.pritedex.retrofit.BabyGrowth;
import com.pritedex.retrofit.BabyGrowthResponse;
import com.pritedex.retrofit.DailyTip;
import com.pritedex.retrofit.DailyTipsResponse;
import com.pritedex.retrofit.HomeContentApiResponse;
import com.pritedex.retrofit.LogoutResponse;
import com.pritedex.retrofit.OkResponse;
import com.pritedex.ui.activity.BaseActivity;
import com.pritedex.ui.activity.FragmentPlaceActivity;
import com.pritedex.ui.activity.HomeActivity;
import com.pritedex.ui.activity.SearchArticleActivity;
import com.pritedex.ui.activity.SocialSignUpLoginActivity;
import com.pritedex.ui.activity.WebViewActivity;
import com.pritedex.util.AnalyticsHelper;
import com.pritedex.util.DataVersion;
import com.pritedex.util.ImageUtils;
import com.pritedex.util.Utils;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * Implements UIUpdateListener so both presenters report back through showLoading, showContent and
 * showError. The condition id read from QuareTro picks the header text, the tab layout and the
 * asset data. Id 1 gets week-numbered tabs, the other ids get topic-named tabs, and some checks
 * treat any id up to 1 like id 1.
 */
public class HomeFragment extends BaseFragment implements UIUpdateListener {

    /**
     * Request code for the mark-as screen. onActivityResult reacts to any RESULT_OK without
     * comparing the request code.
     */
    private static final int REQ_ADD_PATIENT = 1001;
    /**
     * Created on the first posted run of setAdapter. Later runs push new data into this same
     * instance through its setters instead of building a new one.
     */
    private ShowArticlesAdapter mAdapter;

    /**
     * The hosting activity, captured in onViewCreated. scheduleAlarm later uses it as the Context
     * from a worker thread.
     */
    private FragmentActivity mContext;

    private HomePresenter mHomePresenter;
    private ProfilePresenter mProfilePresenter;
    private ProgressDialog mProgressDialog = null;
    /**
     * Holds the last webinar deserialized by the snapshot listener, and is set to null when a
     * snapshot has no documents.
     */
    private Webinar mWebinar;
    /**
     * Articles keyed by week number, read from DBHelper.fetchArticles. setAdapter assigns these
     * fields on the main thread, and showContent reads them there.
     */
    HashMap<Integer, ArrayList<Article>> mData;
    /**
     * Articles keyed by topic string. For condition 1, the topic keys that parse as integers are
     * added to the week tabs.
     */
    HashMap<String, ArrayList<Article>> mDataAll, mDataAllFinal;
    ArrayList<DailyTip> mDailyTip;
    ArrayList<BabyGrowth> mBabyGrowth;
    /**
     * Sorted tab keys: integers are used for condition 1 and strings for every other condition.
     */
    ArrayList<Integer> tabTitles;
    ArrayList<String> tabTitlesAll;
    private FirebaseDatabase database = FirebaseDatabase.getInstance();

    /**
     * Set to true by checkForArticleUpdate when a remote version differs from DataVersion. Any one
     * of the three being true sends the database update broadcast.
     */
    private boolean shouldArticleBeUpdated = false;
    private boolean shouldbabyGrowthBeUpdated = false;
    private boolean shouldDailyTipsBeUpdated = false;
    /**
     * Cleared and refilled on every webinar snapshot. It is handed to the adapter when the adapter
     * is created and again through setmWebinar.
     */
    private ArrayList<Webinar> mWebinars = new ArrayList<>();
    /**
     * Kept so that setBanner and onDestroy can detach the previous banner listener before adding a
     * new one or tearing down.
     */
    private DatabaseReference bannerRef;
    private ValueEventListener mBannerListener;
    /**
     * Handle of the webinar query listener. fetchWebinars and onDestroy use it to remove the old
     * registration.
     */
    private ListenerRegistration mWebinarsRegistration;


    @BindView(R.id.app_bar)
    AppBarLayout mAppBarLayout;

    @BindView(R.id.current_week_text)
    TextView mCurrentWeekText;

    @BindView(R.id.cover)
    ImageView mBgImage;

    @BindView(R.id.view_pager)
    ViewPager vViewPager;

    @BindView(R.id.weekSuffix)
    TextView weekSuffix;

    @BindView(R.id.weeks_old_text)
    TextView mWeeksOld;

    @BindView(R.id.viewpagertab)
    SmartTabLayout viewPagerTab;

    @BindView(R.id.weeks_old_layout)
    View mWeeksOldView;

    @BindView(R.id.current_week_badge)
    FrameLayout mCurrentWeekBadge;

    @BindView(R.id.btnMarkAs)
    TextView btnMarkAs;

    @BindView(R.id.container)
    CoordinatorLayout container;



    /**
     * Weeks are 1-based and pages are 0-based, so week 12 maps to page 11. The jump scrolls
     * smoothly, then the tap is logged as an analytics event.
     */
    @OnClick(R.id.current_week_badge)
    public void onClickCurrentWeek(View view) {
        vViewPager.setCurrentItem(PritedexApplication.getInstance().getCurrentWeek() - 1, true);
        AnalyticsHelper.getInstance().getMixPanel(getActivity()).track("tap_current_week");
    }

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    /**
     * The extras depend on the condition: 1 asks the screen for "delivered", 3 asks for
     * "conceived". Any other id starts the screen with no extras. The result comes back in
     * onActivityResult.
     */
    @OnClick(R.id.btnMarkAs)
    public void onClickMarkAs(View view) {
        Intent intent = new Intent(PritedexApplication.getInstance().getApplicationContext(), FragmentPlaceActivity.class);
        if(QuareTro.getInstance().getConditionId() == 1) {
            intent.putExtra("fragment", "delivered");
            intent.putExtra("reason", "delivered");
        }
        else if(QuareTro.getInstance().getConditionId() == 3) {
            intent.putExtra("fragment", "conceived");
            intent.putExtra("reason", "conceived");
        }
        startActivityForResult(intent, REQ_ADD_PATIENT);
    }

    /**
     * The presenters are bound here and unbound in onDestroy, so their responses can arrive at any
     * point in the fragment's life, even when no view exists. One cancelable progress dialog is
     * built here and reused for loading, and for logout with a changed message.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mHomePresenter = new HomePresenter();
        mHomePresenter.bindView(this);

        mProfilePresenter = new ProfilePresenter();
        mProfilePresenter.bindView(this);

        mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.setCancelable(true);
        mProgressDialog.setMessage(getString(R.string.fetching_articles));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // setupToolbar runs before ButterKnife.bind because it only touches the activity's action
        // bar, not the bound views.
        View view = inflater.inflate(R.layout.fragment_home,
                container, false);

        AnalyticsHelper.getInstance().getMixPanel(getActivity()).track("view_home_screen");

        setupToolbar();

        ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Assumes the host is a HomeActivity. It clears the title and makes the bar and status bar
     * transparent so the cover image shows through. The app-bar offset listener in setUpUI brings
     * the title back once the header collapses.
     */
    private void setupToolbar() {
        if (getActivity() != null) {
            ((HomeActivity) getActivity()).getSupportActionBar().setTitle("");
            ((HomeActivity) getActivity()).getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.color.transparent));
            ((HomeActivity) getActivity()).setStatusBarColor(R.color.transparent);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The activity must be captured before scheduleAlarm runs. That happens later, through
        // refreshUI's Firestore callback and setUpUI.
        mContext = getActivity();
        refreshUI();

        // Without this call the fragment's onCreateOptionsMenu and onOptionsItemSelected are never
        // invoked.
        setHasOptionsMenu(true);
    }

    /**
     * Each branch calls fetchMedicalCondition, so the patient record is read from Firestore again
     * every time the view is created, whatever condition is already stored.
     */
    private void refreshUI() {
        if (QuareTro.getInstance().getConditionId() < 0 ||
                (QuareTro.getInstance().getConditionId() == 3
                        && QuareTro.getInstance().getCycleLength() < 0)) {
            fetchMedicalCondition();
        } else {
            fetchMedicalCondition();
        }
    }

    /**
     * Removing the earlier registration first means repeat calls never stack listeners. The query
     * keeps only webinars whose show is true and orders them newest scheduled first. Firestore
     * calls the listener once with the current results and again after every change.
     */
    private void fetchWebinars() {
        if (mWebinarsRegistration != null) {
            mWebinarsRegistration.remove();
        }
        mWebinarsRegistration = FirebaseFirestore.getInstance().collection("webinars")
                .whereEqualTo("show", true)
                .orderBy("scheduled_at", Query.Direction.DESCENDING)
                .addSnapshotListener((queryDocumentSnapshots, e) -> {
                    // An error is only printed and processing goes on. A failed snapshot arrives
                    // as null, so the list is cleared and the pager is refreshed with no webinars.
                    if (e != null) {
                        e.printStackTrace();
                    }
                    mWebinars.clear();
                    if (queryDocumentSnapshots != null && !queryDocumentSnapshots.isEmpty()) {
                        List<DocumentSnapshot> documents = queryDocumentSnapshots.getDocuments();
                        for (DocumentSnapshot doc : documents) {
                            mWebinar = doc.toObject(Webinar.class);
                            mWebinars.add(mWebinar);
                        }

                        // The pager is rebuilt only while the fragment is resumed. Snapshots that
                        // arrive while it is paused update mWebinars but not the pager until the
                        // next setAdapter call.
                        if (isResumed()) {
                            setAdapter();
                        }
                    } else {
                        mWebinar = null;
                        if (isResumed()) {
                            setAdapter();
                        }
                    }
                });
    }


    /**
     * Shows the dialog, then queries patient documents for the stored user id. For each document
     * it copies condition_state into QuareTro, or derives it from the stored condition id. It
     * saves the cycle length for condition 3 and calls setUpUI. An empty result also calls
     * setUpUI. A failure goes to showError, which rebuilds from the database and closes the
     * dialog.
     */
    private void fetchMedicalCondition() {
        mProgressDialog.show();
        Log.e("USER ID", String.valueOf(QuareTro.getInstance().getUserId()));
        FirestoreHelper.getInstance().getPatientInfo(QuareTro.getInstance().getUserId())
                .get().addOnSuccessListener(queryDocumentSnapshots -> {
                    Patient patient = null;
                    if (!queryDocumentSnapshots.isEmpty()) {
                        List<DocumentSnapshot> documents = queryDocumentSnapshots.getDocuments();
                        try {
                            // Every path through the loop body calls setUpUI, so two patient
                            // documents mean two setUpUI runs, each adding its own listeners.
                            for (DocumentSnapshot doc : documents) {
                                patient = doc.toObject(Patient.class);
                                if (patient.medical_condition != null) {
                                    Log.e("Condition", patient.medical_condition.toString());
                                    if (patient.condition_state != null) {
                                        QuareTro.getInstance().setConditionState(patient.condition_state);
                                    } else {
                                        // The fallback state comes from the condition id already
                                        // stored in QuareTro, not from the patient's
                                        // medical_condition. Ids up to 1 map to "pregnant", 3 to
                                        // "ttc" and 2 to "born"; any other id leaves the state
                                        // unchanged.
                                        if (QuareTro.getInstance().getConditionId() <= 1) {
                                            QuareTro.getInstance().setConditionState("pregnant");
                                        } else if (QuareTro.getInstance().getConditionId() == 3) {
                                            QuareTro.getInstance().setConditionState("ttc");
                                        } else if (QuareTro.getInstance().getConditionId() == 2) {
                                            QuareTro.getInstance().setConditionState("born");
                                        }
                                    }
                                    // The cycle length is stored before setUpUI and setWeekOldText
                                    // run.
                                    if (patient.medical_condition.condition_id == 3) {
                                        QuareTro.getInstance().setCycleLength(patient.medical_condition.cycle_length);
                                        setUpUI();
                                        setWeekOldText(PritedexApplication.getInstance());
                                    } else {
                                        setUpUI();
                                    }
                                } else {
                                    setUpUI();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            closeDialog();
                        }

                    } else {
                        setUpUI();
                    }
                }).addOnFailureListener(this::showError);
    }

    /**
     * Refreshes the toolbar and header on every resume, for example after coming back from the
     * mark-as screen. A hidden fragment is skipped; onHiddenChanged does the same refresh when it
     * is shown.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() != null) {
            if (!isHidden()) {
                setupToolbar();
                setWeekOldText(PritedexApplication.getInstance());
            }
        }
    }

    /**
     * Builds the screen once the condition is known. It sets the header for ids up to 3 and loads
     * the cover scaled to fit inside 800x800 without cropping. Then it attaches the scroll and
     * page listeners, starts the version check and the content load, and sets up the alarm and
     * banner. The add methods append listeners, so every call adds one more of each.
     */
    private void setUpUI() {
        PritedexApplication mPriteDexApp = PritedexApplication.getInstance();

        if (QuareTro.getInstance().getConditionId() <= 3) {
            setWeekOldText(mPriteDexApp);
        }
        String backgroundUrl = mPriteDexApp.getBackgroundUrl();
        if (!Utils.isNullOrEmpty(backgroundUrl)) {
            Picasso.with(getActivity()).load(backgroundUrl).resize(800, 800).centerInside().into(mBgImage);
        }

        // Hardcoded vertical offset at which the week header is hidden and the app title is shown.
        mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // verticalOffset is 0 when the bar is fully expanded and grows more negative as it
                // collapses. At -300 the weeks header is hidden and the app title shown; at -100
                // the header is shown and the title cleared.
                if (verticalOffset < -216) {
                    mWeeksOldView.setVisibility(View.GONE);
                    ((BaseActivity) getActivity()).getSupportActionBar().setTitle("PriteDex");
                } else {
                    mWeeksOldView.setVisibility(View.VISIBLE);
                    ((BaseActivity) getActivity()).getSupportActionBar().setTitle("");
                }
            }
        });

        vViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The current-week badge is used only for condition 1 and stays hidden once the
                // state is "delivered". If the current week is 20 (index 19), page 15 shows the
                // text followed by a right arrow pointing ahead to it, and page 25 shows a left
                // arrow before the text.
                if (QuareTro.getInstance().getConditionId() == 1) {
                    int currentWeekIndex = PritedexApplication.getInstance().getCurrentWeek() - 1;
                    if (position != currentWeekIndex && !QuareTro.getInstance().getConditionState().equalsIgnoreCase("delivered")) {

                        if (position < currentWeekIndex) {
                            mCurrentWeekBadge.setVisibility(View.VISIBLE);
                            mCurrentWeekText.setText(getString(R.string.current_week) + getString(R.string.right_arrow));
                        } else {
                            mCurrentWeekText.setText(getString(R.string.left_arrow) + getString(R.string.current_week));
                            mCurrentWeekBadge.setVisibility(View.VISIBLE);
                        }
                    } else {
                        mCurrentWeekBadge.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The version check runs on its own, and the content below is loaded from whatever the
        // database holds right now. Any update is handled through the broadcast sent by
        // runDBUpdate.
        checkForArticleUpdate();

        // Both branches make the same call; the choice of data by condition id is made inside
        // fetchandShowArticles.
        if (QuareTro.getInstance().getConditionId() <= 1) {
            fetchandShowArticles();
        } else {
            fetchandShowArticles();
        }

        scheduleAlarm();

        setBanner();

    }

    /**
     * Reads the pb_data document named by the condition id as a string, e.g. "1" for condition 1.
     * It compares its three version numbers with the static values in DataVersion. Only
     * daily_tips_version is written back to DataVersion here.
     */
    private void checkForArticleUpdate() {
        FirebaseFirestore.getInstance().collection("pb_data")
                .document(String.valueOf(QuareTro.getInstance().getConditionId())).get()
                .addOnSuccessListener(documentSnapshot -> {
                    if (documentSnapshot != null && documentSnapshot.exists()) {
                        // Each field is cast to Long and unboxed, so the document must hold all
                        // three as integer numbers.
                        long articles_version = (Long) documentSnapshot.get("articles_version");
                        long baby_growth_version = (Long) documentSnapshot.get("baby_growth_version");
                        long daily_tips_version = (Long) documentSnapshot.get("daily_tips_version");

                        if (DataVersion.articles_version != articles_version) {
                            shouldArticleBeUpdated = true;
                        }
                        if (DataVersion.baby_growth_version != baby_growth_version) {
                            shouldbabyGrowthBeUpdated = true;
                        }
                        if (DataVersion.daily_tips_version != daily_tips_version) {
                            shouldDailyTipsBeUpdated = true;
                            DataVersion.daily_tips_version = daily_tips_version;
                        }
                        if (shouldArticleBeUpdated || shouldbabyGrowthBeUpdated || shouldDailyTipsBeUpdated) {
                            Log.e("UPDATE", "RUN DB UPDATE");
                            runDBUpdate();
                        }
                    }
                });
    }

    /**
     * Sends an explicit broadcast with no extras to DBUpdateReceiver; the receiver does the actual
     * refresh.
     */
    private void runDBUpdate() {
        Intent dbUpdateIntent = new Intent(PritedexApplication.getInstance().getApplicationContext(), DBUpdateReceiver.class);
        PritedexApplication.getInstance().getApplicationContext().sendBroadcast(dbUpdateIntent);
    }

    /**
     * If any of the three tables is empty, the response is seeded from bundled assets. Condition 1
     * loads articles, growth data and tips; conditions 2 and 3 load only articles. Other ids leave
     * every part null, so nothing is saved before the adapter is built from the database.
     */
    private void fetchandShowArticles() {
        if (mProgressDialog != null)
            mProgressDialog.show();

        if (DBHelper.fetchArticlesAll() == null || DBHelper.fetchArticlesAll().isEmpty()
                || DBHelper.fetchDailyTips() == null || DBHelper.fetchDailyTips().isEmpty()
                || DBHelper.fetchBabyGrowthData() == null || DBHelper.fetchBabyGrowthData().isEmpty()) {
            HomeContentApiResponse response = new HomeContentApiResponse();
            Gson gson = new Gson();
            switch (QuareTro.getInstance().getConditionId()) {
                case 1:
                    String articleString = Utils.loadJSONFromAsset(getActivity(), "articles.json");
                    response.allArticlesResponse = gson.fromJson(articleString, ArticlesForAllResponse.class);
                    String babyGrowthString = Utils.loadJSONFromAsset(getActivity(), "baby_growth.json");
                    response.babyGrowthResponse = gson.fromJson(babyGrowthString, BabyGrowthResponse.class);
                    String dailyTipsString = Utils.loadJSONFromAsset(getActivity(), "daily_tips.json");
                    response.dailyTipsResponse = gson.fromJson(dailyTipsString, DailyTipsResponse.class);
                    break;
                case 2:
                case 3:
                    String articlesAllString = Utils.loadJSONFromAsset(getActivity(), "articles.json");
                    response.allArticlesResponse = gson.fromJson(articlesAllString, ArticlesForAllResponse.class);
                    break;

            }

            // Saving runs on a worker thread that posts setAdapter when done. fetchWebinars is
            // started straight after, so its first snapshot may rebuild the pager before or after
            // that post.
            saveDataAndSetAdapter(response);
            fetchWebinars();
        } else {
            setAdapter();
            fetchWebinars();
        }
    }

    /**
     * Sets the header text and the mark-as button. Ids up to 1 show the week and day, or a
     * disabled "Delivered" badge once delivered. Id 2 shows condition text without a button. Id 3
     * shows condition text, or a disabled "Conceived" badge once conceived. An enabled button gets
     * a bordered background; a finished state gets a rounded, disabled one.
     */
    private void setWeekOldText(PritedexApplication application) {

        if (QuareTro.getInstance().getConditionId() <= 1) {
            btnMarkAs.setVisibility(View.VISIBLE);
            if(QuareTro.getInstance().getConditionState().equalsIgnoreCase("delivered")) {
                weekSuffix.setVisibility(View.GONE);
                mWeeksOld.setVisibility(View.GONE);
                btnMarkAs.setText("Delivered");
                btnMarkAs.setPadding(ImageUtils.dpToPx(8), ImageUtils.dpToPx(8),
                        ImageUtils.dpToPx(8), ImageUtils.dpToPx(8));
                btnMarkAs.setBackground(getResources().getDrawable(R.drawable.rounded_button));
                btnMarkAs.setEnabled(false);
            } else {
                // The week and day come from the application and are formatted by
                // Utils.getWeekDayString.
                String day = Utils.getWeekDayString(application.getCurrentWeek(), application.getCurrentDay(), application.getApplicationContext());
                weekSuffix.setVisibility(View.VISIBLE);
                mWeeksOld.setVisibility(View.VISIBLE);
                weekSuffix.setText("Your baby is");
                mWeeksOld.setText(day);
                // The button appears from week 32 onward: week 32 gives 31 and shows "Mark as
                // Delivered", week 31 gives 30 and hides it.
                if(PritedexApplication.getInstance().getCurrentWeek() - 1 >= 31) {
                    btnMarkAs.setText("Mark as Delivered");
                    btnMarkAs.setBackground(getResources().getDrawable(R.drawable.rectangle_app_white_border));
                    btnMarkAs.setPadding(ImageUtils.dpToPx(8), ImageUtils.dpToPx(8),
                            ImageUtils.dpToPx(8), ImageUtils.dpToPx(8));
                    btnMarkAs.setEnabled(true);
                } else {
                    btnMarkAs.setVisibility(View.GONE);
                }
            }
        } else if (QuareTro.getInstance().getConditionId() == 2) {
            weekSuffix.setText("Your baby is");
            mWeeksOld.setText("");
            // The condition text is built from the stored patient. The empty setText just above is
            // overwritten at once.
            String conditionInformation = StringUtils.getConditionInformation(QuareTro.getInstance().getPatient(getActivity()), QuareTro.getInstance().getConditionId(), application.getApplicationContext());
            mWeeksOld.setText(conditionInformation);
            btnMarkAs.setVisibility(View.GONE);
        } else if (QuareTro.getInstance().getConditionId() == 3) {
            btnMarkAs.setVisibility(View.VISIBLE);
            if(QuareTro.getInstance().getConditionState().equalsIgnoreCase("conceived")) {
                weekSuffix.setVisibility(View.GONE);
                mWeeksOld.setVisibility(View.GONE);
                btnMarkAs.setText("Conceived");
                btnMarkAs.setPadding(ImageUtils.dpToPx(8), ImageUtils.dpToPx(8),
                        ImageUtils.dpToPx(8), ImageUtils.dpToPx(8));
                btnMarkAs.setBackground(getResources().getDrawable(R.drawable.rounded_button));
                btnMarkAs.setEnabled(false);
            } else {
                weekSuffix.setVisibility(View.VISIBLE);
                mWeeksOld.setVisibility(View.VISIBLE);
                weekSuffix.setText("You are");
                String conditionInformation = StringUtils.getConditionInformation(QuareTro.getInstance().getPatient(getActivity()), QuareTro.getInstance().getConditionId(), application.getApplicationContext());
                mWeeksOld.setText(conditionInformation);
                btnMarkAs.setText("Mark as Conceived");
                btnMarkAs.setBackground(getResources().getDrawable(R.drawable.rectangle_app_white_border));
                btnMarkAs.setPadding(ImageUtils.dpToPx(8), ImageUtils.dpToPx(8),
                        ImageUtils.dpToPx(8), ImageUtils.dpToPx(8));
                btnMarkAs.setEnabled(true);
            }
        }

    }


    /**
     * The Handler binds to the calling thread's Looper, so this method must be called from a
     * Looper thread, here the main thread, for the results to reach the views. The four database
     * reads and the building of the tab keys run on a new worker thread.
     */
    private void setAdapter() {

        final Handler handler = new Handler();

        new Thread(() -> {
            HashMap<Integer, ArrayList<Article>> data = DBHelper.fetchArticles();
            HashMap<String, ArrayList<Article>> dataAll = DBHelper.fetchArticlesAll();
            ArrayList<DailyTip> dailyTip = DBHelper.fetchDailyTips();
            ArrayList<BabyGrowth> babyGrowth = DBHelper.fetchBabyGrowthData();

            ArrayList<Integer> titles = new ArrayList<>();
            ArrayList<String> titlesAll = new ArrayList<>();

            // For condition 1, tabs are the week keys plus any topic keys that parse as integers;
            // keys that do not parse are skipped by the catch. For example, week keys {3, 1} and
            // topic keys {"2", "general"} give tabs [1, 2, 3].
            if (QuareTro.getInstance().getConditionId() == 1) {
                if (!data.isEmpty()) {
                    titles.addAll(data.keySet());
                    Collections.sort(titles);
                }

                if (!dataAll.isEmpty()) {
                    Set<String> set = dataAll.keySet();
                    for (String s : set) {
                        try {
                            titles.add((Integer.valueOf(s)));
                            Collections.sort(titles);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                // Other conditions use the topic strings sorted as text, so "10" comes before "9".
                if (!dataAll.isEmpty()) {
                    titlesAll.addAll(dataAll.keySet());
                    Collections.sort(titlesAll);
                }
            }
            // Fields are assigned only here, on the main thread. The isAdded check drops results
            // that arrive after the fragment has left its activity, and in that case the dialog is
            // not closed here.
            handler.post(() -> {
                mData = data;
                mDataAll = dataAll;
                mDailyTip = dailyTip;
                mBabyGrowth = babyGrowth;
                tabTitles = titles;
                tabTitlesAll = titlesAll;
                if (isAdded()) {
                    // On the first run, the adapter is created and attached to the pager and tab
                    // strip. Condition 1 opens at the current week's page without animation; other
                    // conditions open at the first tab.
                    if (mAdapter == null) {
                        mAdapter = new ShowArticlesAdapter(getChildFragmentManager(), mData, mDailyTip, mBabyGrowth,
                                tabTitles, mWebinars, mDataAll, tabTitlesAll);

                        mAdapter.notifyDataSetChanged();
                        vViewPager.setAdapter(mAdapter);
                        vViewPager.setOffscreenPageLimit(0);
                        viewPagerTab.setViewPager(vViewPager);
                        if (QuareTro.getInstance().getConditionId() == 1) {
                            vViewPager.setCurrentItem(PritedexApplication.getInstance().getCurrentWeek() - 1, false);
                        } else {
                            vViewPager.setCurrentItem(0, false);
                        }
                    } else {
                        // On later runs, the existing adapter gets the new lists, then is attached
                        // again to the pager and tab strip so the tabs are rebuilt. The selected
                        // page is then reset the same way as on the first run.
                        mAdapter.setmDataAll(mDataAll);
                        mAdapter.setTabTitles(tabTitles);
                        mAdapter.setTabTitlesall(tabTitlesAll);
                        mAdapter.setmBabyGrowth(mBabyGrowth);
                        mAdapter.setmWebinar(mWebinars);
                        mAdapter.setmDailyTip(mDailyTip);
                        mAdapter.notifyDataSetChanged();


                        synchronized (vViewPager) {
                            vViewPager.setAdapter(mAdapter);
                            vViewPager.setOffscreenPageLimit(0);
                            vViewPager.notify();
                        }
                        synchronized (viewPagerTab) {
                            viewPagerTab.setViewPager(vViewPager);
                            viewPagerTab.notify();
                        }

                        if (QuareTro.getInstance().getConditionId() == 1) {
                            vViewPager.setCurrentItem(PritedexApplication.getInstance().getCurrentWeek() - 1, false);
                        } else {
                            vViewPager.setCurrentItem(0, false);
                        }
                    }
                    closeDialog();
                }
            });
        }).start();

    }


    @Override
    public void showLoading(boolean show) {

    }

    @Override
    public void showContent(Object response) {
        if (response != null) {
            if (response instanceof HomeContentApiResponse) {
                HomeContentApiResponse mResponse = (HomeContentApiResponse) response;
                saveDataAndSetAdapter(mResponse);
            }
            if (response instanceof OkResponse) {
                OkResponse okResponse = (OkResponse) response;
                // The timeline-migrate flag is stored only when the server reports success.
                if (okResponse.success) {
                    PritedexApplication.getInstance().setTimelineMigrate(okResponse.success);
                }
            }
            if (response instanceof LogoutResponse) {

                // deleteInstanceId is a blocking call that throws IOException, so it runs on its
                // own thread. Logout goes ahead without waiting for it.
                new Thread(() -> {
                    try {
                        FirebaseInstanceId.getInstance().deleteInstanceId();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }).start();


                // Local state is wiped before the login screen starts: app prefs, stored articles,
                // any Facebook session and QuareTro prefs.
                PritedexApplication.getInstance().clearPrefs();

                DBHelper.deleteAllArticles();

                // Log out from Facebook if logged in via FB
                if (LoginManager.getInstance() != null) {
                    LoginManager.getInstance().logOut();
                }

                QuareTro.getInstance().clearPrefs();


                // The new-task and clear-task flags mean Back cannot return to the signed-in
                // screens.
                Intent i = new Intent(getActivity(), SocialSignUpLoginActivity.class);
                // start the login screen in a fresh task, clearing the existing activities
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);

                getActivity().finish();
            }

            // Replaces the ArticleFeed table on the calling thread and rebuilds the tab keys the
            // same way as setAdapter. It relies on setAdapter having already run, because it reads
            // mData and updates mAdapter.
            if (response instanceof ArticlesForAllResponse) {
                ArticlesForAllResponse mResponse = (ArticlesForAllResponse) response;
                if (mResponse != null) {
                    PritedexApplication.getInstance().getApplicationContext().getContentResolver().delete(Tables.ArticleFeed.CONTENT_URI, null, null);
                    DBHelper.saveAllArticles(mResponse.article_topics);
                    mDataAll = DBHelper.fetchArticlesAll();

                    if (QuareTro.getInstance().getConditionId() == 1) {
                        tabTitles = new ArrayList<>();
                        if (!mData.isEmpty()) {
                            tabTitles.addAll(mData.keySet());
                            Collections.sort(tabTitles);
                        }

                        if (!mDataAll.isEmpty()) {
                            Set<String> set = mDataAll.keySet();
                            for (String s : set) {
                                try {
                                    tabTitles.add(Integer.valueOf(s));
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                            }
                            Collections.sort(tabTitles);
                        }
                    } else {
                        if (!mDataAll.isEmpty()) {
                            tabTitlesAll.addAll(mDataAll.keySet());
                            Collections.sort(tabTitlesAll);
                        }
                    }

                    mAdapter.setmDataAll(mDataAll);
                    mAdapter.setTabTitles(tabTitles);
                    mAdapter.setTabTitlesall(tabTitlesAll);
                    mAdapter.notifyDataSetChanged();

                    // Setting the adapter again moves the pager back to its first page, so the
                    // current position is saved first and restored after.
                    int currentPosition = vViewPager.getCurrentItem();
                    synchronized (vViewPager) {
                        vViewPager.setAdapter(mAdapter);
                        vViewPager.notify();
                    }
                    vViewPager.setCurrentItem(currentPosition);
                    synchronized (viewPagerTab) {
                        viewPagerTab.notify();
                    }
                }
            }
        }
    }


    /**
     * On a worker thread, empties each table that has data in the response and rewrites it. For
     * all-articles it uses article_topics if present; otherwise it uses the topic list for the
     * condition: 1 pregnancy, 2 pediatrics, 3 fertility, and any other id pregnancy. A null
     * response saves nothing but still refreshes the pager.
     */
    private void saveDataAndSetAdapter(HomeContentApiResponse response) {
        final Handler handler = new Handler();
        new Thread(() -> {
            if (response != null) {
                if (response.articlesResponse != null) {
                    PritedexApplication.getInstance().getApplicationContext().getContentResolver().delete(Tables.Article.CONTENT_URI, null, null);
                    DBHelper.saveArticles(response.articlesResponse.articles);
                }
                if (response.dailyTipsResponse != null) {
                    PritedexApplication.getInstance().getApplicationContext().getContentResolver().delete(Tables.DailyTip.CONTENT_URI, null, null);
                    DBHelper.saveDailyTips(response.dailyTipsResponse.daily_tips);
                }
                if (response.babyGrowthResponse != null) {
                    PritedexApplication.getInstance().getApplicationContext().getContentResolver().delete(Tables.BabyGrowth.CONTENT_URI, null, null);
                    DBHelper.saveBabyGrowthData(response.babyGrowthResponse.baby_growth);
                }
                if (response.allArticlesResponse != null) {
                    if (response.allArticlesResponse.article_topics != null) {
                        PritedexApplication.getInstance().getApplicationContext().getContentResolver().delete(Tables.Article.CONTENT_URI, null, null);
                        PritedexApplication.getInstance().getApplicationContext().getContentResolver().delete(Tables.ArticleFeed.CONTENT_URI, null, null);
                        DBHelper.saveAllArticles(response.allArticlesResponse.article_topics);
                    } else {
                        switch (QuareTro.getInstance().getConditionId()) {
                            case 1:
                                PritedexApplication.getInstance().getApplicationContext().getContentResolver().delete(Tables.Article.CONTENT_URI, null, null);
                                PritedexApplication.getInstance().getApplicationContext().getContentResolver().delete(Tables.ArticleFeed.CONTENT_URI, null, null);
                                DBHelper.saveAllArticles(response.allArticlesResponse.pregnancy_topics);
                                break;
                            case 2:
                                PritedexApplication.getInstance().getApplicationContext().getContentResolver().delete(Tables.Article.CONTENT_URI, null, null);
                                PritedexApplication.getInstance().getApplicationContext().getContentResolver().delete(Tables.ArticleFeed.CONTENT_URI, null, null);
                                DBHelper.saveAllArticles(response.allArticlesResponse.pediatrics_topics);
                                break;
                            case 3:
                                PritedexApplication.getInstance().getApplicationContext().getContentResolver().delete(Tables.Article.CONTENT_URI, null, null);
                                PritedexApplication.getInstance().getApplicationContext().getContentResolver().delete(Tables.ArticleFeed.CONTENT_URI, null, null);
                                DBHelper.saveAllArticles(response.allArticlesResponse.fertility_topics);
                                break;
                            default:
                                PritedexApplication.getInstance().getApplicationContext().getContentResolver().delete(Tables.Article.CONTENT_URI, null, null);
                                PritedexApplication.getInstance().getApplicationContext().getContentResolver().delete(Tables.ArticleFeed.CONTENT_URI, null, null);
                                DBHelper.saveAllArticles(response.allArticlesResponse.pregnancy_topics);
                                break;
                        }
                    }
                }
            }

            // setAdapter is posted back to the thread that called this method, and it runs only
            // after every write above has finished, so its reads see the new rows.
            handler.post(this::setAdapter);

        }).start();

    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflates through the activity's MenuInflater; the inflater passed in is not used.
        getActivity().getMenuInflater().inflate(R.menu.menu_home, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.logout) {
            // Logout needs confirmation. On "yes" the presenter logs out, and the result comes
            // back to showContent as a LogoutResponse.
            AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
            alert.setTitle(R.string.logout);
            alert.setMessage(R.string.logout_message).setCancelable(false)
                    .setPositiveButton(R.string.yes, (dialog, id) -> {
                        mProgressDialog.setMessage(getString(R.string.logging_out));
                        mProfilePresenter.logout();
                    })
                    .setNegativeButton(R.string.no, (dialog, id) -> dialog.cancel());
            AlertDialog alertDialog = alert.create();
            alertDialog.show();
            return true;
        } else if (itemId == R.id.search) {
            // Search opens its own activity, then the item is still handed to super, which decides
            // the return value.
            Intent intent = new Intent(getActivity(), SearchArticleActivity.class);
            startActivity(intent);
            return super.onOptionsItemSelected(item);
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Used as the Firestore failure listener and as the presenters' error callback. Either way the
     * pager falls back to what is already stored in the database, and the dialog is closed.
     */
    @Override
    public void showError(Throwable throwable) {
        setAdapter();
        closeDialog();
    }

    /**
     * Unbinding the presenters and removing both remote listeners stops callbacks from reaching a
     * destroyed fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mHomePresenter.unbindView(this);
        mProfilePresenter.unbindView(this);
        if (mWebinarsRegistration != null) {
            mWebinarsRegistration.remove();
        }
        if (bannerRef != null && mBannerListener != null) {
            bannerRef.removeEventListener(mBannerListener);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    /**
     * Dismissing can throw if the dialog's window is already detached, for example after the
     * activity has gone, so every exception here is ignored.
     */
    private void closeDialog() {
        try {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        } catch (IllegalArgumentException e) {

        } catch (Exception e) {

        }
    }


    /**
     * Listens to the "banner" node of the Realtime Database and shows an indefinite Snackbar in
     * the coordinator layout.
     */
    private void setBanner() {
        if (bannerRef != null && mBannerListener != null) {
            bannerRef.removeEventListener(mBannerListener);
        }
        bannerRef = database.getReference("banner");
        // Value listeners fire once with the current data and again on every change, and each
        // firing with show set makes a new Snackbar. Each setUpUI call replaces the previous listener.
        mBannerListener = bannerRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Firings that arrive after the fragment has left its activity are ignored,
                // because the Snackbar needs the bound container and resources.
                if (getActivity() != null && isAdded()) {
                    // A missing "show" leaves the banner hidden. Any non-zero value shows the
                    // banner.
                    Integer show = dataSnapshot.child("show").getValue(Integer.class);
                    String message = (String) dataSnapshot.child("message").getValue();
                    String button = (String) dataSnapshot.child("button").getValue();
                    final String url = (String) dataSnapshot.child("url").getValue();
                    if (show != null && show != 0) {
                        Snackbar snackbar = Snackbar
                                .make(container, message, Snackbar.LENGTH_INDEFINITE);
                        // The action opens the banner's url in WebViewActivity, then logs the tap
                        // as an analytics event.
                        snackbar.setAction(button, v -> {
                            Intent intent = new Intent(getActivity(), WebViewActivity.class);
                            intent.putExtra("link", url);
                            startActivity(intent);
                            AnalyticsHelper.getInstance().getMixPanel(getActivity()).track("tap_banner");
                        });
                        snackbar.setActionTextColor(getResources().getColor(R.color.white));
                        View snackbarView = snackbar.getView();
                        snackbarView.setBackgroundColor(getResources().getColor(R.color.indian_red));
                        snackbar.show();
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * On a worker thread, FLAG_NO_CREATE returns null when no matching broadcast PendingIntent
     * exists yet. The repeating alarm is therefore set only if none is pending. It starts now on
     * elapsed-realtime time, waking the device, and repeats at the app's unread-notification
     * interval. Request code 0 and the same intent must match for the check to find an existing
     * alarm.
     */
    private void scheduleAlarm() {
        new Thread(() -> {
            Intent alarmIntent = new Intent(mContext, PritedexAlarmReceiver.class);

            boolean alarmUp = (PendingIntent.getBroadcast(mContext, 0,
                    alarmIntent, PendingIntent.FLAG_NO_CREATE) != null);

            if (!alarmUp) {
                PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, 0, alarmIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);

                long alarmStartTime = SystemClock.elapsedRealtime();

                AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
                alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarmStartTime,
                        PritedexApplication.getInstance().getUnreadNotificationInterval(), pendingIntent);
            }
        }).start();

    }

    /**
     * Refreshes the toolbar and header whenever the fragment is shown again, matching what
     * onResume does for a visible fragment.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (getActivity() != null) {
            if (!hidden) {
                setupToolbar();
                setWeekOldText(PritedexApplication.getInstance());
            }
        }
    }

    /**
     * A RESULT_OK from the mark-as screen hides the loader and has the host HomeActivity update
     * its drawer selection and reload with the stored patient. It assumes the host is a
     * HomeActivity.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == Activity.RESULT_OK) {
            Utils.hideLoader();
            ((HomeActivity) getActivity()).drawerselection();
            ((HomeActivity) getActivity()).reloadView(QuareTro.getInstance().getPatient(PritedexApplication.getInstance().getApplicationContext()));
        }
    }
}
