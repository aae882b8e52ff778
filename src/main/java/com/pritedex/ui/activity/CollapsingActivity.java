/*
 * Base activity that collapses a header as its PbScrollView scrolls: the header slides up, a tint
 * fades in, and the status bar colour blends from transparent to a fixed opaque colour. Before
 * calling initializeScrollParams, subclasses must call setInitialHeight and set toolbar, and may
 * set mFabFavorite. That method finds the views, measures the action bar and status bar, and
 * registers this class as the scroll listener. From then on, onScrollChanged drives everything
 * from the scroll offset. A favourite button, if present, scales in while the offset is within the
 * threshold and scales out past it, but only for logged-in users.
 */
package com.pritedex.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.pritedex.R;
import com.pritedex.app.PritedexApplication;
import com.pritedex.ui.widget.PbScrollView;
import com.pritedex.util.Utils;

import java.util.ArrayList;

public class CollapsingActivity extends BaseActivity implements PbScrollView.ScrollViewListener {


    protected int mActionBarSize = -1;
    protected int mStatusBarSize = 0;
    protected int maxMovement = -1;
    protected int mMinHeight = -1;
    protected int threshold = Utils.dp(130);
    protected int mInitialHeight;
    protected View mTint;
    protected FloatingActionButton mFabFavorite;
    protected boolean mFabIsShown;
    protected Toolbar toolbar;
    protected View top_view;
    protected View mToolbarParent;
    protected PbScrollView scrollView;
    protected ArgbEvaluator argbEvaluator;
    protected Boolean isCollapsed = false;
    protected int mCurrentStatusBarColor;
    protected int startToolBarColor;
    protected int finalToolBarColor;
    protected int mAppColor;
    protected int mTransparentColor;
    /**
     * This is static, so a mode set through setToolbarMode applies to every instance. Mode 1
     * clears the title each time the header expands again.
     */
    private static int TOOLBAR_MODE = 0;
    private String mTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCurrentStatusBarColor = startToolBarColor;
    }


    /**
     * Takes dp and stores pixels, and must run before initializeScrollParams, because maxMovement
     * is derived from it there.
     */
    protected void setInitialHeight(int initialHeight) {
        mInitialHeight = Utils.dp(initialHeight);
    }

    protected void initializeScrollParams() {

        mTint = findViewById(R.id.tint);
        top_view = findViewById(R.id.top_view);
        mToolbarParent = findViewById(R.id.toolbar_parent);
        mToolbarParent.setTranslationY(mStatusBarSize);

        scrollView = this.findViewById(R.id.scroll_container);

        if(mFabFavorite != null){
            // On setup the button grows over 200 ms after a 500 ms delay.
            showFab(200, 500);
        }


        scrollView.setScrollViewListener(this);


        //calculating action bar height
        final TypedArray styledAttributes = getTheme().obtainStyledAttributes(
                new int[]{android.R.attr.actionBarSize});
        // Resolves the theme's action bar height in pixels, or 0 if the theme does not define it.
        mActionBarSize = styledAttributes.getDimensionPixelSize(0, 0);
        styledAttributes.recycle();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mStatusBarSize = getStatusBarHeight();
        }
        else
        {
            //adjust the size of the toolbar for android < lollipop
            mActionBarSize += Utils.dp(5);
        }


        mMinHeight = mStatusBarSize + mActionBarSize;

        // Total scroll distance before the header locks. Example: an initial height of 800 px, a
        // 72 px status bar and a 168 px action bar give mMinHeight 240 and maxMovement 560.
        maxMovement = mInitialHeight - mMinHeight;
        argbEvaluator = new ArgbEvaluator();
        finalToolBarColor = Color.parseColor("#FF148d74");
        startToolBarColor = Color.parseColor("#00000000");
        mTransparentColor = startToolBarColor;

        mAppColor = getResources().getColor(R.color.appColor);
        // Applies the measured status bar height so the toolbar sits below the status bar.
        mToolbarParent.setTranslationY(mStatusBarSize);
    }



    @Override
    public void onScrollChanged(PbScrollView scrollView, int x, int y, int oldx, int oldy) {
        int scrollY = scrollView.getScrollY();
        if (scrollY < 0) {
            scrollY = 0;
        }

        float progress = 0;
        if(scrollY > threshold){
            // Progress runs from the threshold to full collapse. Example: with threshold 390 and
            // maxMovement 560, scrollY 475 gives 85/170 = 0.5, and it is capped at 1 below.
            progress = (float)(scrollY - threshold) / (float)(maxMovement - threshold);
            if(mFabFavorite != null){
                hideFab();
            }
        }else{
            if(mFabFavorite != null){
                showFab(200, 0);
            }
        }
        if(progress > 1)progress = 1;

        // Below maxMovement the header follows the scroll. At or past it, the collapsed state is
        // applied just once, guarded by isCollapsed, so further scroll events at the end change
        // nothing.
        if (scrollY < maxMovement) {
            if(isCollapsed){
                isCollapsed = false;
                if(TOOLBAR_MODE == 1) {
                    toolbar.setTitle("");
                }
            }
            top_view.setTranslationY(-scrollY);
            // Blends each ARGB channel by progress, so 0.5 gives a half-transparent mix of the two
            // colours.
            mCurrentStatusBarColor = (int) argbEvaluator.evaluate(progress, startToolBarColor, finalToolBarColor);
            setTransparentStatusBar(mCurrentStatusBarColor);
            mTint.setAlpha(progress);
        }else {
            if(!isCollapsed){
                isCollapsed = true;
                top_view.setTranslationY(-maxMovement);
                mCurrentStatusBarColor = finalToolBarColor;
                setTransparentStatusBar(mCurrentStatusBarColor);
                mTint.setAlpha(1);
                // The title appears only once the header is fully collapsed.
                toolbar.setTitle(mTitle);
            }
        }
    }


    /**
     * Reads the platform dimension named status_bar_height and returns 0 when that resource cannot
     * be found.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Does nothing if the button is already shown or no user is logged in, so guests never see it.
     * The flag is set when the animation starts, so repeated scroll events do not restart it.
     */
    private void showFab(int duration, int delay) {


        if(!mFabIsShown) {
            if(PritedexApplication.getInstance().isLoggedIn()){
                mFabFavorite.setVisibility(View.VISIBLE);
                AnimatorSet set = new AnimatorSet();

                ArrayList<Animator> listPeople = new ArrayList<Animator>();
                listPeople.add(ObjectAnimator.ofFloat(mFabFavorite, "scaleX", 0f, 1f));
                listPeople.add(ObjectAnimator.ofFloat(mFabFavorite, "scaleY", 0f, 1f));
                set.playTogether(listPeople);

                set.setDuration(duration);
                set.setStartDelay(delay);
                set.start();
                mFabIsShown = true;
            }
        }
    }

    /**
     * The flag is cleared at once, and the end listener checks it again. If showFab runs during
     * the 150 ms shrink, the button is therefore not set to GONE.
     */
    private void hideFab() {

        if(mFabIsShown) {

            AnimatorSet set = new AnimatorSet();

            ArrayList<Animator> listPeople = new ArrayList<Animator>();
            listPeople.add(ObjectAnimator.ofFloat(mFabFavorite, "scaleX", 1f, 0f));
            listPeople.add(ObjectAnimator.ofFloat(mFabFavorite, "scaleY", 1f, 0f));

            set.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (!mFabIsShown) {
                        mFabFavorite.setVisibility(View.GONE);
                    }

                }
            });
            set.playTogether(listPeople);
            set.setDuration(150);
            set.start();
            mFabIsShown = false;
        }
    }

    /**
     * The title is only stored here; onScrollChanged applies it when the header collapses.
     */
    protected void setActivityToolbarTitle(String title){
        mTitle = title;
    }

    protected void setToolbarMode(int mode){
        TOOLBAR_MODE = mode;
    }
}
