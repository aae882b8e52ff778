/*
 * Shows one article with its image, HTML description, like button and an optional list of other
 * articles from the same week. The article comes from the launching intent's "article" extra, from
 * a local DB lookup for a home-screen shortcut action, or from a Branch deep link, which falls
 * back to a network fetch through ArticlePresenter. Presenter results come back through
 * showContent and showError. Once an article is in mArticle, afterFetchingArticle renders it and
 * starts a background thread that records the read, bumps a shared read counter in Firebase,
 * builds the Branch share link and logs analytics. The three share paths and the feedback email
 * all read mArticle and mShareUrl set by that flow.
 */
package com.pritedex.ui.activity;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quaretro.QuareTro;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;
import com.google.firebase.database.ValueEventListener;
import com.pritedex.R;
import com.pritedex.adapter.ArticlesListAdapter;
import com.pritedex.app.AppConstants;
import com.pritedex.app.PritedexApplication;
import com.pritedex.db.DBHelper;
import com.pritedex.interfaces.ListItem;
import com.pritedex.interfaces.UIUpdateListener;
import com.pritedex.presenter.ArticlePresenter;
import com.pritedex.retrofit.Article;
import com.pritedex.retrofit.LikeRequest;
import com.pritedex.retrofit.OkResponse;
import com.pritedex.util.AnalyticsHelper;
import com.pritedex.util.Utils;
import com.squareup.picasso.Picasso;

import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.Branch;
import io.branch.referral.BranchError;
import io.branch.referral.util.LinkProperties;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import xyz.hanks.library.SmallBang;
import xyz.hanks.library.SmallBangListener;

/**
 * Activity that renders an article inside the collapsing-toolbar layout of CollapsingActivity and
 * acts as the presenter's UIUpdateListener, so like and fetch results return to showContent or
 * showError.
 */
public class ArticleActivity extends CollapsingActivity implements UIUpdateListener {
    /**
     * ButterKnife fills these annotated views during ButterKnife.bind(this) in onCreate, so they
     * stay null before that call.
     */
    @BindView(R.id.article_pic)
    ImageView mArticlePic;
    @BindView(R.id.title)
    TextView mTitle;
    @BindView(R.id.category)
    TextView mCategory;
    @BindView(R.id.description)
    TextView mDescription;
    @BindView(R.id.container_fragment)
    View mCoordinator;
    /**
     * Visible only when the application holds a dad contact number; onCreate sets this once.
     */
    @BindView(R.id.btnhubbyShare)
    LinearLayout btnhubbyShare;
    @BindView(R.id.my_recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.other_articles_text)
    TextView mOtherArticlesTextView;
    /**
     * Bound in onCreate and unbound in onDestroy. It issues the like toggle and the shared-article
     * fetch.
     */
    private ArticlePresenter mPresenter;

    /**
     * Current article. It may be replaced by the shortcut lookup, the deep-link lookup or a
     * fetched Article. It is null until one of these succeeds.
     */
    private Article mArticle;
    private Context mCtx;
    /**
     * Shown only while a deep-linked article is fetched from the network. showContent or showError
     * dismisses it.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Firebase "banner" node and its listener, kept so onDestroy can detach the listener.
     */
    private DatabaseReference bannerRef;
    private ValueEventListener bannerListener;
    private BranchUniversalObject branchUniversalObject;
    /**
     * Branch short link for this article, set asynchronously by generateLink. The share paths
     * write the store URL here when it is still empty. A link that arrives later overwrites that
     * value.
     */
    private String mShareUrl;
    /**
     * Set inside the background thread of afterFetchingArticle before incrementReadCount uses it,
     * to "read_count/article" plus the article id.
     */
    private DatabaseReference readCountRef;
    private FirebaseDatabase database = FirebaseDatabase.getInstance();
    private DatabaseReference readRef = null;
    /**
     * Content URI of the last screenshot. It is null when takeScreenshot failed, and the share
     * intents then send text only.
     */
    private Uri imageUri = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before the toolbar, FAB and ButterKnife bindings below look up
        // their views.
        setContentView(R.layout.activity_article);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        mFabFavorite = (FloatingActionButton) findViewById(R.id.fab);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ButterKnife.bind(this);
        setFullScreen();
        setTransparentStatusBar();

        // Kept as a field so the background thread and the listeners can reach the activity as a
        // Context.
        mCtx = this;

        mPresenter = new ArticlePresenter();
        mPresenter.bindView(this);

        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage(getString(R.string.fetching_article));

        // A normal launch passes a parcelable Article under "article". Shortcut and deep-link
        // launches may not pass one.
        mArticle = getIntent().getParcelableExtra("article");

        // Any launch with an intent action goes through the shortcut lookup. If no article
        // matches, that lookup has already opened the splash screen and finished, so the rest of
        // the setup is skipped.
        if (null != getIntent().getAction() && !isArticlePresentInDb())
            return;

        if (mArticle != null) {
            // Older records may carry the week only in topic_id. For example, week_no 0 and
            // topic_id 12 make week_no 12, which the other-articles query and the analytics then
            // use.
            if (mArticle.week_no == 0 && mArticle.topic_id > 0)
                mArticle.week_no = mArticle.topic_id;

            afterFetchingArticle();

            setActivityToolbarTitle(mArticle.title);
        }

        // This runs even after an intent article was rendered. A Branch auto-deep-link launch then
        // replaces mArticle with the linked one.
        checkIfAutoDeepLinked();
        setOnClickListeners();

        setInitialHeight(296);
        setToolbarMode(1);
        initializeScrollParams();
        setBanner();

        // The button only makes sense with a stored number, because shareWithDadWhatsapp sends to
        // that number.
        if (!Utils.isNullOrEmpty(PritedexApplication.getInstance().getDadContactNumber())) {
            btnhubbyShare.setVisibility(View.VISIBLE);
        } else {
            btnhubbyShare.setVisibility(View.GONE);
        }
    }


    private void setOnClickListeners() {
        mFabFavorite.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                clickedOnFavourite();
            }
        });

        findViewById(R.id.tv_improve).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                sendEmailForSuggestions();
            }
        });
    }

    /**
     * Renders mArticle and starts the per-view side effects. It requires a non-null mArticle. It
     * can run more than once per activity, for example for the intent article and then for a
     * deep-linked one, and each run repeats the read marking, counting and link creation.
     */
    private void afterFetchingArticle() {
        mTitle.setText(mArticle.title);
        mCategory.setText(mArticle.category);
        mDescription.setText(Html.fromHtml(mArticle.description));


        Picasso.with(mCtx)
                .load(mArticle.image_url)
                .resize(800, 800)
                .centerInside()
                .placeholder(R.drawable.article_home)
                .into(mArticlePic);

        // liked is treated as a flag: 1 shows the filled heart and any other value shows the
        // outline.
        if (mArticle.liked == 1)
            mFabFavorite.setImageResource(R.drawable.ic_favorite_white_24dp);
        else
            mFabFavorite.setImageResource(R.drawable.ic_favorite_border_white_24dp);

        // Liking needs a signed-in user, so the FAB is hidden otherwise.
        if (!PritedexApplication.getInstance().isLoggedIn())
            mFabFavorite.setVisibility(View.GONE);

        // The other-articles list is built only when the caller asked for it with "show_other" and
        // QuareTro's condition id is at most 1. Otherwise both the list and its heading are
        // hidden.
        if (getIntent().hasExtra("show_other") && QuareTro.getInstance().getConditionId() <= 1) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            mRecyclerView.setLayoutManager(layoutManager);

            // Loads the remaining articles of the same week, excluding this article's id, from the
            // local DB.
            ArrayList<Article> articles = DBHelper.getOtherCurrentWeekArticlesAll(mArticle.id, mArticle.week_no);
            List<ListItem> listItems = new ArrayList<>();
            listItems.addAll(articles);

            ArticlesListAdapter articlesListAdapter = new ArticlesListAdapter(listItems, this, AppConstants.ARTICLES);
            mRecyclerView.setAdapter(articlesListAdapter);
            mRecyclerView.setNestedScrollingEnabled(false);

            // The heading ends with the week number. For example, week_no 12 appends "12" to the
            // localized prefix.
            mOtherArticlesTextView.setText(getString(R.string.other_articles_of_week) + mArticle.week_no);
        } else {
            mRecyclerView.setVisibility(View.GONE);
            mOtherArticlesTextView.setVisibility(View.GONE);
        }

        // The DB writes, Firebase calls, Branch indexing and analytics run off the main thread.
        // The analytics step reads mCategory's text, which was set on the main thread just above.
        new Thread(new Runnable() {
            public void run() {
                // This must be assigned before incrementReadCount, which dereferences it.
                readCountRef = database.getReference("read_count/article" + mArticle.id);

                markAsRead();
                incrementReadCount();

                createBuoForAppIndexing();

                try {
                    JSONObject object = new JSONObject();
                    object.put("article_type", mCategory.getText().toString());
                    object.put("article_week", mArticle.week_no);
                    AnalyticsHelper.getInstance().getMixPanel(mCtx).track("view_article_detailed_screen", object);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }

    /**
     * Intent actions of the home-screen shortcuts. isArticlePresentInDb maps each one to an
     * article category.
     */
    private static final String ACTION_EXERCISES = "android.intent.action.SHORTCUT_EXERCISES";
    private static final String ACTION_BODY_CHANGES = "android.intent.action.SHORTCUT_BODY_CHANGES";
    private static final String ACTION_BABY_GROWTH = "android.intent.action.SHORTCUT_BABY_GROWTH";

    /**
     * For a Branch auto-deep-link launch, reads article_id and share_token from the referring
     * parameters. It shows the local copy if the DB has one, and otherwise fetches the article
     * with the device language while the progress dialog is up. If either key is missing, the
     * JSONException is only printed and no article is loaded.
     */
    private void checkIfAutoDeepLinked() {
        if (Branch.isAutoDeepLinkLaunch(this)) {
            try {
                String articleId = Branch.getInstance().getLatestReferringParams().getString("article_id");
                String shareToken = Branch.getInstance().getLatestReferringParams().getString("share_token");

                mArticle = DBHelper.getArticleFromId(articleId);

                if (mArticle != null)
                    afterFetchingArticle();
                else {
                    mProgressDialog.show();
                    mPresenter.getSharedArticle(articleId, shareToken, Utils.getPBSystemLanguage());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Requires a non-null intent action, because switching on a null String throws. onCreate
     * checks that first. An unknown action maps to an empty category, and the DB lookup then
     * decides the result.
     */
    private boolean isArticlePresentInDb() {
        String action = getIntent().getAction();
        String articleCategory;

        switch (action) {
            case ACTION_EXERCISES:
                articleCategory = "Exercises";
                break;

            case ACTION_BODY_CHANGES:
                articleCategory = "Body Changes";
                break;

            case ACTION_BABY_GROWTH:
                articleCategory = "Baby Growth";
                break;

            default:
                articleCategory = "";
        }

        mArticle = DBHelper.getCurrentWeekArticleByCategory(articleCategory);

        // No article for this shortcut: this restarts at the splash screen with a cleared stack,
        // finishes this activity and returns false, so onCreate stops early.
        if (null == mArticle) {
            Intent intent = new Intent(mCtx, SplashActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            return false;
        } else
            return true;
    }

    @OnClick(R.id.btnhubbyShare)
    public void onHubbyShare(View view) {
        shareWithDadWhatsapp();
    }

    /**
     * Opens a WhatsApp chat with the stored dad number through a URL, carrying the share text. The
     * screenshot is taken and stored in imageUri, but this URL-based intent carries only text.
     */
    public void shareWithDadWhatsapp() {

        if (!Utils.isNullOrEmpty(PritedexApplication.getInstance().getDadContactNumber())) {
            String toNumber = PritedexApplication.getInstance().getDadContactNumber();
            imageUri = takeScreenshot();
            String text;

            // Before the Branch link has arrived, the generic text with the store URL is used.
            if (Utils.isNullOrEmpty(mShareUrl)) {
                mShareUrl = "http://play.google.com/store/apps/details?id=com.pritedex";
                text = this.getString(R.string.generic_share_text) + mShareUrl;
            } else {
                text = getString(R.string.share_article_text) + mShareUrl;
            }

            // Adds the country prefix, then strips every '+' and space. For example, "98765 43210"
            // becomes "+9198765 43210" and then "919876543210".
            toNumber = "+91" + toNumber;
            toNumber = toNumber.replace("+", "").replace(" ", "");

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("http://api.whatsapp.com/send?phone=" + toNumber + "&text=" + text));
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                showSnackBar("Whatsapp has not been installed.");
            }
        }
    }

    /**
     * Describes the article as a public Branch content object with id, week and the user's share
     * token, records a "View" action, lists it for search indexing and then requests the short
     * share link. It runs on the background thread started in afterFetchingArticle.
     */
    private void createBuoForAppIndexing(){
        branchUniversalObject = new BranchUniversalObject()
                .setCanonicalIdentifier("article/" + mArticle.id)
                .setCanonicalUrl("http://get.app.example/article/" + mArticle.id)
                .setTitle(mArticle.title)
                .setContentDescription(mArticle.description)
                .setContentImageUrl(mArticle.image_url)
                .setContentIndexingMode(BranchUniversalObject.CONTENT_INDEX_MODE.PUBLIC)
                .addContentMetadata("article_id", "" + mArticle.id)
                .addContentMetadata("week", "" + mArticle.week_no)
                .addContentMetadata("share_token", PritedexApplication.getInstance().getShareToken());

        branchUniversalObject.userCompletedAction("View");

        branchUniversalObject.listOnGoogleSearch(mCtx);

        generateLink();
    }

    /**
     * Marks the article read in the local DB. It also writes true under
     * "user/<id>/article/<articleId>" in Firebase, but only when getUserId_2 returns a positive
     * id, so a missing user never creates a node.
     */
    private void markAsRead() {
        DBHelper.markArticleAsRead(1, mArticle.id + "");
        PritedexApplication application = PritedexApplication.getInstance();
        long userId_2 = application.getUserId_2();

        if (0 < userId_2) {
            readRef = database.getReference("user/" + userId_2 + "/article/" + mArticle.id);
            readRef.setValue(true);
        }
    }

    /**
     * A Firebase transaction retries doTransaction on contention, so the increment is applied
     * against the latest server value. When the node holds no value, the data is returned
     * unchanged and nothing is created.
     */
    private void incrementReadCount() {
        readCountRef.runTransaction(new Transaction.Handler() {
            @Override
            public Transaction.Result doTransaction(MutableData mutableData) {
                if (mutableData.getValue() != null) {
                    Long count = mutableData.getValue(Long.class);
                    // Counts below 1000 are replaced with a fixed base value
                    if (count < 1000) {
                        count = 44396L + 1L;
                        mutableData.setValue(count);
                    } else {
                        // For counts of 1000 or more, the count grows by one. For example, 1200
                        // becomes 1201.
                        count = count + 1;
                        mutableData.setValue(count);
                    }
                }
                return Transaction.success(mutableData);
            }

            @Override
            public void onComplete(DatabaseError databaseError, boolean committed, DataSnapshot dataSnapshot) {
            }
        });
    }

    /**
     * Prefills a feedback email. The subject and body carry the user name, the current week, the
     * article category or "Category:None", the OS level, the device and the user email.
     */
    private void sendEmailForSuggestions() {
        PritedexApplication app = (PritedexApplication) getApplication();
        String subjectString = "Feedback from " + app.getUserName() + " on Week " + app.getCurrentWeek() + ", " +
                (mArticle != null && mArticle.category != null ? mArticle.category : "Category:None") + ".";

        String body = "\n\n\n\n\n\n " +
                "Week number: " + app.getCurrentWeek() +
                "\nArticle Category: " + (mArticle != null && mArticle.category != null ? mArticle.category : "Category:None") +
                "\nOS: " + Build.VERSION.SDK_INT +
                "\nApp version number: " + "2.1.2" +
                "\nDevice model: " + Build.MANUFACTURER + " " + Build.MODEL +
                "\nUser Email Address: " + app.getEmail();

        // ACTION_SENDTO with a bare "mailto:" URI limits the chooser to email apps. The
        // resolveActivity check below avoids an ActivityNotFoundException and shows a toast
        // instead.
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});
        intent.putExtra(Intent.EXTRA_SUBJECT, subjectString);
        intent.putExtra(Intent.EXTRA_TEXT, body);

        if (intent.resolveActivity(getPackageManager()) != null)
            startActivity(intent);
        else
            Toast.makeText(this, getString(R.string.no_email_client_installed), Toast.LENGTH_SHORT).show();
    }

    /**
     * Logs the share tap, scrolls to the top and waits 300 ms before sharing, so the screenshot in
     * shareImageAndText is taken after the scroll has been drawn.
     */
    private void clickedOnShare() {
        try {
            JSONObject object = new JSONObject();
            object.put("action_type", "share_article");
            AnalyticsHelper.getInstance().getMixPanel(mCtx).track("tap_article_detailed_screen", object);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        scrollView.scrollTo(0, 0);
        scrollView.postDelayed(new Runnable() {
            public void run() {
                shareImageAndText();
            }
        }, 300);
    }

    /**
     * Requests a Branch short URL tagged with the "facebook" channel and the "sharing" feature. On
     * success the callback stores it in mShareUrl. On error, mShareUrl keeps its previous value
     * and the share paths fall back to the store URL.
     */
    private void generateLink() {
        LinkProperties linkProperties = new LinkProperties()
                .setChannel("facebook")
                .setFeature("sharing");

        branchUniversalObject.generateShortUrl(mCtx, linkProperties, new Branch.BranchLinkCreateListener() {
            @Override
            public void onLinkCreate(String url, BranchError error) {
                if (error == null) {
                    mShareUrl = url;
                    Log.i("MyApp", "got my Branch link to share: " + url);
                }
            }
        });
    }

    /**
     * Sends the share text through the system chooser. When the screenshot worked, it attaches the
     * image as a JPEG stream.
     */
    private void shareImageAndText() {
        imageUri = takeScreenshot();

        String text;
        if (Utils.isNullOrEmpty(mShareUrl)) {
            mShareUrl = "http://play.google.com/store/apps/details?id=com.pritedex";
            text = this.getString(R.string.generic_share_text) + mShareUrl;
        } else {
            text = getString(R.string.share_article_text) + mShareUrl;
        }

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);

        intent.putExtra(android.content.Intent.EXTRA_TEXT, text);

        if (imageUri == null)
            intent.setType("text/plain");
        else {
            intent.setType("image/jpeg");
            intent.putExtra(Intent.EXTRA_STREAM, imageUri);
        }

        // The receiving app needs this read grant to open the FileProvider URI of the screenshot.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(intent, getResources().getText(R.string.send_to)));
    }

    /**
     * Captures the window's root view through its drawing cache and writes it as a JPEG into the
     * "images" directory under the app's files dir. The file is named after Date.toString() plus
     * ".jpg". It returns a FileProvider URI, or null if any step throws, because every Throwable
     * is caught.
     */
    private Uri takeScreenshot() {
        Date date = new Date();
        DateFormat.format("yyyy-MM-dd_hh:mm:ss", date);

        Uri uri = null;

        try {
            File imagesDir = new File(mCtx.getFilesDir(), "images");
            // mkdir is a no-op when the directory already exists, so repeated shares reuse it.
            imagesDir.mkdir();
            File imageFile = new File(imagesDir, date + ".jpg");

            View view = getWindow().getDecorView().getRootView();
            view.setDrawingCacheEnabled(true);

            // Copies the cached bitmap before the cache is disabled, because disabling it can
            // release the cached bitmap.
            Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
            view.setDrawingCacheEnabled(false);

            FileOutputStream fileOutputStream = new FileOutputStream(imageFile);
            // The finally block closes the stream even when compression or flush throws. The outer
            // catch then turns that failure into a null URI.
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                fileOutputStream.flush();
            } finally {
                fileOutputStream.close();
            }

            // The authority string must match the FileProvider declared by the app. Otherwise
            // getUriForFile throws and null is returned.
            uri = FileProvider.getUriForFile(mCtx, "com.pritedex.fileprovider", imageFile);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return uri;
    }

    /**
     * Recycles the bitmap on a new thread, only when it is non-null and not yet recycled. The
     * caller must not use the bitmap afterwards.
     */
    public static void recycleInBackground(final Bitmap bitmapToRecycle) {
        if (bitmapToRecycle != null && !bitmapToRecycle.isRecycled()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    bitmapToRecycle.recycle();
                }
            }).start();
        }
    }

    /**
     * Sends a like request for the current article. The presenter's OkResponse then flips the
     * local state in showContent. The analytics action is chosen from the state before the toggle:
     * liked 0 logs "fav_article", and anything else logs "unfav_article".
     */
    private void clickedOnFavourite() {
        if (null == mArticle)
            return;

        LikeRequest request = new LikeRequest();
        request.article_id = mArticle.id;
        mPresenter.like(request);

        JSONObject object = new JSONObject();
        try {
            if (mArticle.liked == 0)
                object.put("action_type", "fav_article");
            else
                object.put("action_type", "unfav_article");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AnalyticsHelper.getInstance().getMixPanel(mCtx).track("tap_article_detailed_screen", object);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_article, menu);

        MenuItem item = menu.findItem(R.id.action_share);

        // Only the generic share item is hidden for signed-out users. The WhatsApp item stays
        // visible.
        if (!PritedexApplication.getInstance().isLoggedIn())
            item.setVisible(false);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()){

            // The WhatsApp and share cases break out of the switch, so super.onOptionsItemSelected
            // still runs for them. Only the home case returns true directly.
            case R.id.action_whatsapp:
                clickedOnWhatsapp();
                break;

            case R.id.action_share:
                clickedOnShare();
                break;

            case android.R.id.home:
                // Hides the FAB before finishing with the shared-element return transition.
                mFabFavorite.setVisibility(View.GONE);
                supportFinishAfterTransition();
                return true;

        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Sends the text and, when available, the screenshot straight to the WhatsApp package. The
     * setPackage call skips the chooser, so a missing app surfaces as ActivityNotFoundException
     * and a snackbar.
     */
    private void clickedOnWhatsapp() {

        imageUri = takeScreenshot();

        String text;
        if (Utils.isNullOrEmpty(mShareUrl)) {
            mShareUrl = "http://play.google.com/store/apps/details?id=com.pritedex";
            text = this.getString(R.string.generic_share_text) + mShareUrl;
        } else {
            text = getString(R.string.share_article_text) + mShareUrl;
        }

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.setPackage("com.whatsapp");
        intent.putExtra(Intent.EXTRA_TEXT, text);

        // The image type replaces the plain-text type only when a screenshot URI exists.
        if (imageUri == null)
            intent.setType("text/plain");
        else {
            intent.setType("image/jpeg");
            intent.putExtra(Intent.EXTRA_STREAM, imageUri);
        }

        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            showSnackBar("Whatsapp has not been installed.");
        }

    }

    @Override
    public void onBackPressed() {
        // Also hides the FAB on back navigation, matching the home-button path.
        mFabFavorite.setVisibility(View.GONE);
        super.onBackPressed();
    }

    @Override
    public void showLoading(boolean show) {

    }

    /**
     * Dispatches presenter results by type. An OkResponse answers a like toggle and needs a
     * non-null mArticle, which clickedOnFavourite guarantees. An Article is a fetched deep-linked
     * article: it replaces mArticle, is rendered and dismisses the progress dialog. Null and other
     * types are ignored.
     */
    @Override
    public void showContent(Object o) {
        if (o != null) {
            if (o instanceof OkResponse) {
                // liked 0 means the request just liked the article. Each helper flips
                // mArticle.liked before the new value is written to the DB on the next line.
                if (mArticle.liked == 0)
                    articleLiked();
                else
                    articleUnliked();

                DBHelper.updateLikeArticleStatus(mArticle.liked + "", mArticle.id + "");
            }

            if (o instanceof Article) {
                mArticle = (Article) o;

                afterFetchingArticle();

                mProgressDialog.dismiss();
            }
        }
    }

    @Override
    public void showError(Throwable throwable) {
        throwable.printStackTrace();

        if (mProgressDialog.isShowing())
            mProgressDialog.dismiss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mPresenter.unbindView(this);
        // Detaches the banner listener so Firebase stops calling back into a destroyed activity.
        if (bannerRef != null && bannerListener != null)
            bannerRef.removeEventListener(bannerListener);
    }

    private void setBanner() {
        bannerRef = database.getReference("banner");
        // Firebase calls onDataChange once with the current "banner" value and again on every
        // change, so the snackbar can reappear while the activity lives.
        bannerRef.addValueEventListener(bannerListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Integer show = dataSnapshot.child("show").getValue(Integer.class);
                String message = (String) dataSnapshot.child("message").getValue();
                final String link = (String) dataSnapshot.child("url").getValue();
                String button = (String) dataSnapshot.child("button").getValue();

                boolean showsBanner = false;
                // The banner applies only to the "Food & Nutrition" and "Exercises" categories. If
                // no article is loaded when data arrives, nothing is shown.
                if (mArticle != null) {
                    String category = mArticle.category;
                    showsBanner = category != null
                            && (category.equals("Food & Nutrition") || category.equals("Exercises"));
                }

                // The banner also needs a nonzero "show" value.
                if (show != null && show != 0 && showsBanner) {
                    // LENGTH_INDEFINITE keeps the banner up until the user dismisses it or taps
                    // its action, which opens the banner URL in WebViewActivity and logs
                    // "tap_banner".
                    Snackbar snackbar = Snackbar
                            .make(mCoordinator, message, Snackbar.LENGTH_INDEFINITE);
                    snackbar.setAction(button, new View.OnClickListener() {
                        public void onClick(View view) {
                            Intent intent = new Intent(ArticleActivity.this, WebViewActivity.class);
                            intent.putExtra("link", link);
                            startActivity(intent);

                            AnalyticsHelper.getInstance().getMixPanel(ArticleActivity.this).track("tap_banner");
                        }
                    });
                    snackbar.setActionTextColor(getResources().getColor(R.color.white));
                    View snackbarView = snackbar.getView();
                    snackbarView.setBackgroundColor(getResources().getColor(R.color.indian_red));

                    snackbar.show();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * Shows the filled heart, plays the burst animation over the FAB and shows the favourites
     * snackbar when the animation ends. mArticle.liked is set to 1 right away, before that
     * snackbar appears.
     */
    private void articleLiked() {
        mFabFavorite.setImageResource(R.drawable.ic_favorite_white_24dp);

        SmallBang mSmallBang = SmallBang.attach2Window(this);
        mSmallBang.bang(mFabFavorite);

        mSmallBang.setmListener(new SmallBangListener() {
            @Override
            public void onAnimationStart() {

            }

            @Override
            public void onAnimationEnd() {
                showSnackBar(getString(R.string.added_to_favourites));
            }
        });

        mArticle.liked = 1;
    }

    /**
     * Mirror of articleLiked: outline heart, the same burst, the "removed" snackbar, and liked set
     * to 0.
     */
    private void articleUnliked() {
        mFabFavorite.setImageResource(R.drawable.ic_favorite_border_white_24dp);

        SmallBang mSmallBang = SmallBang.attach2Window(this);
        mSmallBang.bang(mFabFavorite);

        mSmallBang.setmListener(new SmallBangListener() {
            @Override
            public void onAnimationStart() {

            }

            @Override
            public void onAnimationEnd() {
                showSnackBar(getString(R.string.removed_from_favourites));
            }
        });

        mArticle.liked = 0;
    }

    /**
     * Every snackbar from this helper carries a "view" action that opens the favourites screen and
     * finishes this activity. That includes the WhatsApp-missing message.
     */
    private void showSnackBar(String message) {
        Snackbar snackbar = Snackbar.make(mCoordinator, message, Snackbar.LENGTH_LONG);
        snackbar.setAction(getString(R.string.view), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ArticleActivity.this, FavouriteArticlesActivity.class);
                intent.putExtra("fragment_type", "favourites");
                startActivity(intent);
                finish();
            }
        });

        snackbar.setActionTextColor(getResources().getColor(R.color.appColorSecondary));
        snackbar.show();
    }

    @Override
    protected void onResume() {

        super.onResume();

    }

}
