package com.pritedex.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The Class FitsSystemWindowsFrameLayout.
 */
public class FitsSystemWindowsFrameLayout extends FrameLayout {

	/** The window insets. */
	private Rect mWindowInsets = new Rect();

	/** The temp insets. */
	private Rect mTempInsets = new Rect();

	/**
	 * Instantiates a new fits system windows frame layout.
	 *
	 * @param context the context
	 */
	public FitsSystemWindowsFrameLayout(Context context) {
		super(context);
	}

	/**
	 * Instantiates a new fits system windows frame layout.
	 *
	 * @param context the context
	 * @param attrs the attrs
	 */
	public FitsSystemWindowsFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Instantiates a new fits system windows frame layout.
	 *
	 * @param context the context
	 * @param attrs the attrs
	 * @param defStyle the def style
	 */
	public FitsSystemWindowsFrameLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

    /**
     * Records the insets so they can be re-applied to children added later.
     */
    @Override
    protected boolean fitSystemWindows(Rect insets) {
        // Keeps the last dispatched insets; before any dispatch this Rect is empty.
        mWindowInsets.set(insets);
        super.fitSystemWindows(insets);
        // Returning false leaves the insets unconsumed, so other views still receive them.
        return false;
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        // Works on a copy so that mWindowInsets keeps its values if the call changes the Rect it
        // is given.
        mTempInsets.set(mWindowInsets);
        // Re-applies the last known insets after every child is added.
        super.fitSystemWindows(mTempInsets);
    }
}
