package com.pritedex.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.pritedex.R;
import com.pritedex.ui.views.TextViewLatoBold;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * The Class PbDateTextView.
 */
public class PbDateTextView extends TextViewLatoBold {

	/** The day offset. */
	private int dayOffset;

	/**
	 * Instantiates a new pb date text view.
	 *
	 * @param context
	 *            the context
	 */
	public PbDateTextView(Context context) {
		this(context, null);
	}

	/**
	 * Instantiates a new pb date text view.
	 *
	 * @param context
	 *            the context
	 * @param attrs
	 *            the attrs
	 */
	public PbDateTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Instantiates a new pb date text view.
	 *
	 * @param context
	 *            the context
	 * @param attrs
	 *            the attrs
	 * @param defStyle
	 *            the def style
	 */
	public PbDateTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.PbDateTextView);

		// The start offset may come from the XML attribute and defaults to 0.
		dayOffset = a.getInt(R.styleable.PbDateTextView_dayOffset, 0);

		setTextFromOffset();

		// The TypedArray is released here and must not be read after this call.
		a.recycle();
	}

	/**
	 * Sets the text from offset.
	 */
	private void setTextFromOffset() {
		SimpleDateFormat sdf;

		// Offset 0 is shown without a year and wrapped as "TODAY (...)"; every other offset uses
		// the "MMM dd, yyyy" pattern in the default locale.
		if (dayOffset == 0) {
			sdf = new SimpleDateFormat("MMM dd");
		} else {
			sdf = new SimpleDateFormat("MMM dd, yyyy");
		}

		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DATE, dayOffset);

		String s = sdf.format(calendar.getTime());

		if (dayOffset == 0) {
			s = "TODAY (" + s + ")";
		}

		setText(s);
	}

	/**
	 * Gets the day offset.
	 *
	 * @return the day offset
	 */
	public int getDayOffset() {
		return dayOffset;
	}

	/**
	 * Sets the day offset.
	 *
	 * @param dayOffset
	 *            the new day offset
	 */
	public void setDayOffset(int dayOffset) {
		// Does not refresh the text. The change shows only after the next increment or decrement.
		this.dayOffset = dayOffset;
	}

	/**
	 * Increment day offset.
	 */
	public void incrementDayOffset() {
		++dayOffset;
		setTextFromOffset();
	}

	/**
	 * Decrement day offset.
	 */
	public void decrementDayOffset() {
		--dayOffset;
		setTextFromOffset();
	}
}
