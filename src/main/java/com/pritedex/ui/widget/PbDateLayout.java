package com.pritedex.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pritedex.R;
import com.pritedex.util.Utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * The Class PbDateLayout.
 */
public class PbDateLayout extends RelativeLayout {

	/** The date text view. */
	private PbDateTextView mDateTextView;

	/** The left chevron. */
	private ImageView mLeftChevron;

	/** The right chevron. */
	private ImageView mRightChevron;

	/** The rp. */
	private RelativeLayout.LayoutParams rp;

	/** The date change listener. */
	private DateChangeListener dateChangeListener;

	/**
	 * The listener interface for receiving dateChange events. The class that is
	 * interested in processing a dateChange event implements this interface,
	 * and the object created with that class is registered with a component
	 * using the component's setDateChangeListener method. When the dateChange
	 * event occurs, that object's appropriate method is invoked.
	 */
	public interface DateChangeListener {

		/**
		 * On date changed.
		 *
		 * @param dayOffset
		 *            the day offset
		 */
		public void onDateChanged(int dayOffset);
	};

	/**
	 * Instantiates a new pb date layout.
	 *
	 * @param context
	 *            the context
	 * @param attrs
	 *            the attrs
	 */
	public PbDateLayout(Context context, AttributeSet attrs) {
		// The offset is kept in the range 0 to 2 days from today only by hiding the chevrons at
		// the ends; decrement() and increment() do no bounds checks of their own.
		super(context, attrs);

		rp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);

		setLayoutParams(rp);

		initDecrementButton(context);
		initValueTextView(context);
		initIncrementButton(context);

		// Order left, text, right; the left chevron has no rule, so it sits at the parent's
		// top-left.
		addView(mLeftChevron);
		addView(mDateTextView);
		addView(mRightChevron);

		// initValueTextView set the offset to 0, so the left chevron always starts hidden and the
		// first date shown is today.
		if (mDateTextView.getDayOffset() == 0) {
			mLeftChevron.setVisibility(View.GONE);
		}
	}

	/**
	 * Inits the decrement button.
	 *
	 * @param context
	 *            the context
	 */
	private void initDecrementButton(Context context) {
		mLeftChevron = new ImageView(context);
		mLeftChevron.setImageResource(R.drawable.ic_chevron_left_black_24dp);
		mLeftChevron.setPadding(Utils.dp(2), Utils.dp(2), Utils.dp(2),
				Utils.dp(2));
		mLeftChevron.setLayoutParams(new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		mLeftChevron.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				decrement();
			}
		});
	}

	/**
	 * Inits the value text view.
	 *
	 * @param context
	 *            the context
	 */
	private void initValueTextView(Context context) {
		mDateTextView = new PbDateTextView(context);
		mDateTextView.setTextColor(Color.BLACK);
		mDateTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		mDateTextView.setAllCaps(true);
		mDateTextView.setDayOffset(0);

		RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rp.addRule(RelativeLayout.CENTER_IN_PARENT);
		mDateTextView.setLayoutParams(rp);
	}

	/**
	 * Inits the increment button.
	 *
	 * @param context
	 *            the context
	 */
	private void initIncrementButton(Context context) {
		mRightChevron = new ImageView(context);
		mRightChevron.setImageResource(R.drawable.ic_chevron_right_black_24dp);
		mRightChevron.setPadding(Utils.dp(2), Utils.dp(2), Utils.dp(2),
				Utils.dp(2));
		RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		mRightChevron.setLayoutParams(rp);

		mRightChevron.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				increment();
			}
		});
	}

	/**
	 * Decrement.
	 */
	private void decrement() {
		// Chevron visibility is decided from the offset before it changes: leaving 1 lands on 0,
		// so hide left; leaving 2 lands on 1, so show right again.
		int dayOffset = mDateTextView.getDayOffset();
		if (dayOffset == 1) {
			mLeftChevron.setVisibility(View.GONE);
		}
		if (dayOffset == 2) {
			mRightChevron.setVisibility(View.VISIBLE);
		}
		if (dateChangeListener != null) {
			// Only this local copy changes here; the view's own offset is decremented below. For
			// example, an offset of 2 reports 1.
			--dayOffset;
			// The listener runs before the text view updates, so getFormattedDate() called from it
			// still returns the old date.
			dateChangeListener.onDateChanged(dayOffset);
		}
		mDateTextView.decrementDayOffset();
	}

	/**
	 * Increment.
	 */
	private void increment() {
		int dayOffset = mDateTextView.getDayOffset();
		// Leaving 1 lands on the upper bound 2, so hide right; leaving 0 makes going back
		// possible, so show left.
		if (dayOffset == 1) {
			mRightChevron.setVisibility(View.GONE);
		}
		if (dayOffset == 0) {
			mLeftChevron.setVisibility(View.VISIBLE);
		}
		if (dateChangeListener != null) {
			// Prefix increment, so the listener receives the new offset, for example 1 when moving
			// from today.
			dateChangeListener.onDateChanged(++dayOffset);
		}
		mDateTextView.incrementDayOffset();
	}

	/**
	 * Sets the date change listener.
	 *
	 * @param dateChangeListener
	 *            the new date change listener
	 */
	public void setDateChangeListener(DateChangeListener dateChangeListener) {
		this.dateChangeListener = dateChangeListener;
	}

	/**
	 * Gets the formatted date.
	 *
	 * @return the formatted date
	 */
	public String getFormattedDate() {
		// Uses the default locale and time zone. Calendar.add rolls over month and year ends, so
		// offset 1 on 31-12 gives 01-01 of the next year.
		SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
		int dayOffset = mDateTextView.getDayOffset();
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DATE, dayOffset);
		return sdf.format(calendar.getTime());
	}
}
