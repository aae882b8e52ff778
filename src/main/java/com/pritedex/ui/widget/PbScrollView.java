package com.pritedex.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * The Class PbScrollView.
 */
public class PbScrollView extends ScrollView {

	/**
	 * The listener interface for receiving scrollView events. The class that is
	 * interested in processing a scrollView event implements this interface,
	 * and the object created with that class is registered with a component
	 * using the component's setScrollViewListener method. When the scrollView
	 * event occurs, that object's appropriate method is invoked.
	 */
	public interface ScrollViewListener {

		/**
		 * On scroll changed.
		 *
		 * @param scrollView
		 *            the scroll view
		 * @param l
		 *            the l
		 * @param t
		 *            the t
		 * @param oldl
		 *            the oldl
		 * @param oldt
		 *            the oldt
		 */
		void onScrollChanged(PbScrollView scrollView, int l, int t, int oldl,
				int oldt);
	}

	/** The scroll view listener. */
	private ScrollViewListener scrollViewListener = null;

	/** The m scrollable. */
	private boolean mScrollable = true;

	/**
	 * Instantiates a new pb scroll view.
	 *
	 * @param context
	 *            the context
	 */
	public PbScrollView(Context context) {
		// Scrolling is enabled by default. When it is disabled, drags neither start a scroll here
		// nor are taken away from child views.
		super(context);
	}

	/**
	 * Instantiates a new pb scroll view.
	 *
	 * @param context
	 *            the context
	 * @param attrs
	 *            the attrs
	 */
	public PbScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Instantiates a new pb scroll view.
	 *
	 * @param context
	 *            the context
	 * @param attrs
	 *            the attrs
	 * @param defStyle
	 *            the def style
	 */
	public PbScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Instantiates a new pb scroll view.
	 *
	 * @param context
	 *            the context
	 * @param attrs
	 *            the attrs
	 * @param defStyleAttr
	 *            the def style attr
	 * @param defStyleRes
	 *            the def style res
	 */
	public PbScrollView(Context context, AttributeSet attrs, int defStyleAttr,
			int defStyleRes) {
		// This constructor exists on ScrollView only from API level 21.
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	/**
	 * Sets the scroll view listener.
	 *
	 * @param scrollViewListener
	 *            the new scroll view listener
	 */
	public void setScrollViewListener(ScrollViewListener scrollViewListener) {
		// Passing null stops scroll notifications.
		this.scrollViewListener = scrollViewListener;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.ScrollView#onScrollChanged(int, int, int, int)
	 */
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// The superclass runs first so its state is updated before the listener is told.
		super.onScrollChanged(l, t, oldl, oldt);
		if (scrollViewListener != null) {
			// l and t are the new horizontal and vertical scroll offsets; oldl and oldt are the
			// previous ones.
			scrollViewListener.onScrollChanged(this, l, t, oldl, oldt);
		}
	}

	/**
	 * Sets the scrolling enabled.
	 *
	 * @param enabled
	 *            the new scrolling enabled
	 */
	public void setScrollingEnabled(boolean enabled) {
		// Checked only when a gesture starts. A gesture already under way when this is turned off
		// keeps scrolling until it ends.
		mScrollable = enabled;
	}

	/**
	 * Checks if is scrollable.
	 *
	 * @return true, if is scrollable
	 */
	public boolean isScrollable() {
		return mScrollable;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.ScrollView#onTouchEvent(android.view.MotionEvent)
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Only ACTION_DOWN is gated. Declining the down event means the rest of that gesture is
		// not delivered here, so no drag can start.
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// if we can scroll pass the event to the superclass
			if (mScrollable)
				return super.onTouchEvent(ev);
			// only continue to handle the touch event if scrolling enabled
			return mScrollable; // mScrollable is always false at this point
		// Moves and ups of a gesture accepted while scrolling was enabled still reach the
		// superclass.
		default:
			return super.onTouchEvent(ev);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.widget.ScrollView#onInterceptTouchEvent(android.view.MotionEvent)
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Don't do anything with intercepted touch events if
		// we are not scrollable
		if (!mScrollable)
			return false;
		else
			return super.onInterceptTouchEvent(ev);
	}
}
