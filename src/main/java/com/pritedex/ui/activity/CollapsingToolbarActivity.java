package com.pritedex.ui.activity;

import android.animation.ArgbEvaluator;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;

import com.pritedex.R;
import com.pritedex.ui.widget.PbScrollView;
import com.pritedex.util.Utils;

/**
 * Computes the same collapse limits as CollapsingActivity, but in onCreate with a fixed 296 dp
 * initial height. It does not listen to scrolling itself.
 */
public class CollapsingToolbarActivity extends BaseActivity {


	protected int mActionBarSize = -1;
	protected int mStatusBarSize = 0;
	protected int maxMovement = -1;
	protected int mMinHeight = -1;
	protected int mInitialHeight = Utils.dp(296);
    protected int threshold = Utils.dp(130);

    protected PbScrollView scrollView;
    protected ArgbEvaluator argbEvaluator;
    protected Boolean isCollapsed = false;
    protected int mCurrentStatusBarColor;
    protected int startToolBarColor;
    protected int finalToolBarColor;
	protected int mAppColor;
	protected int mTransparentColor;
	protected View mTint;
	protected LinearLayout mToolbarParent;
	protected CardView top_view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		//calculating action bar height
		final TypedArray styledAttributes = getTheme().obtainStyledAttributes(
				new int[]{android.R.attr.actionBarSize});
		// Falls back to 0 when the theme has no action bar size.
		mActionBarSize = styledAttributes.getDimensionPixelSize(0, 0);
		styledAttributes.recycle();

		// Below Lollipop mStatusBarSize stays 0, so mMinHeight is the toolbar height plus the 5 dp
		// padding.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			mStatusBarSize = getStatusBarHeight();
		}
		else
		{
			//adjust the size of the toolbar for android < lollipop
			mActionBarSize += Utils.dp(5);
		}

		//calculate the minimum height the toolbar must be
		//as we don't want to toolbar to collapse complete leaving no toolbar
		//we should show atlesat the status bar size and a toolbar size
		mMinHeight = mStatusBarSize + mActionBarSize;

		//calculate the total movement of the content
		//which for us will equal the total height of the view - the minimum height
		maxMovement = mInitialHeight - mMinHeight;
		argbEvaluator = new ArgbEvaluator();
		finalToolBarColor = Color.parseColor("#FF148d74");
		startToolBarColor = Color.parseColor("#00000000");
		// The status bar colour starts fully transparent, set here before any scroll handling
		// reads it.
		mCurrentStatusBarColor = startToolBarColor;
		mTransparentColor = startToolBarColor;

		mAppColor = getResources().getColor(R.color.appColor);
	}


	/**
	 * Returns 0 if the platform defines no status_bar_height dimen.
	 */
	public int getStatusBarHeight() {
		int result = 0;
		int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			result = getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}


}
