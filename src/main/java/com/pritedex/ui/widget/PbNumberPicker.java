package com.pritedex.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritedex.R;
import com.pritedex.util.Utils;

/**
 * The Class PbNumberPicker.
 */
public class PbNumberPicker extends LinearLayout {

	/** The value text. */
	private TextView valueText;

	/** The value. */
	private Integer value;

	/** The Constant MINIMUM. */
	private final int MINIMUM = 0;

	/** The Constant MAXIMUM. */
	private final int MAXIMUM = 100;

	/** The decrement. */
	private LinearLayout decrement;

	/** The increment. */
	private LinearLayout increment;

	/** The lp. */
	private LayoutParams lp;

	/**
	 * Instantiates a new pb number picker.
	 *
	 * @param context
	 *            the context
	 * @param attrs
	 *            the attrs
	 */
	public PbNumberPicker(Context context, AttributeSet attrs) {
		// value always stays between MINIMUM 0 and MAXIMUM 100 inclusive; no listener is notified
		// of changes.
		super(context, attrs);

		setGravity(Gravity.CENTER);

		// lp must exist before the init methods run, because they pass it to setLayoutParams,
		// which rejects null. This one instance is shared by this view and both buttons, so
		// editing it affects all three.
		lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		setLayoutParams(lp);

		// initValueTextView sets value to 0, so value is non-null before any click or getValue()
		// unboxing.
		initDecrementButton(context);
		initValueTextView(context);
		initIncrementButton(context);

		addView(decrement);
		addView(valueText);
		addView(increment);
	}

	/**
	 * Inits the increment button.
	 *
	 * @param context
	 *            the context
	 */
	private void initIncrementButton(Context context) {
		increment = new LinearLayout(context);
		increment.setLayoutParams(lp);
		increment.setPadding(Utils.dp(8), Utils.dp(8), Utils.dp(8), Utils.dp(8));

		TextView incrementButton = new TextView(context);
		incrementButton.setText("+");
		incrementButton.setTextColor(Color.WHITE);
		incrementButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		incrementButton.setGravity(Gravity.CENTER);
		incrementButton.setBackgroundResource(R.drawable.circular_number_picker);
		increment.addView(incrementButton);

		// The listener is on the padded container, so the 8dp padding around the button also
		// counts as a tap target.
		increment.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				increment();
			}
		});
	}

	/**
	 * Inits the decrement button.
	 *
	 * @param context
	 *            the context
	 */
	private void initDecrementButton(Context context) {
		decrement = new LinearLayout(context);
		decrement.setLayoutParams(lp);
		decrement.setPadding(Utils.dp(8), Utils.dp(8), Utils.dp(8), Utils.dp(8));

		TextView decrementButton = new TextView(context);
		decrementButton.setText("-");
		decrementButton.setTextColor(Color.WHITE);
		decrementButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		decrementButton.setGravity(Gravity.CENTER);
		decrementButton.setBackgroundResource(R.drawable.circular_number_picker);
		decrement.addView(decrementButton);

		decrement.setOnClickListener(new OnClickListener() {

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
		value = 0;
		valueText = new TextView(context);
		valueText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		valueText.setTextColor(Color.BLACK);
		valueText.setText(value + "");
	}

	/**
	 * Increment.
	 */
	public void increment() {
		// At 100 a click does nothing; the text is updated only when the value really changes.
		if (value < MAXIMUM) {
			++value;
			valueText.setText(value.toString());
		}
	}

	/**
	 * Decrement.
	 */
	public void decrement() {
		// At 0 a click does nothing.
		if (value > MINIMUM) {
			--value;
			valueText.setText(value.toString());
		}
	}

	/**
	 * Gets the value.
	 *
	 * @return the value
	 */
	public int getValue() {
		return value;
	}

	/**
	 * Sets the value.
	 *
	 * @param val
	 *            the new value
	 */
	public void setValue(int val) {
		// Values above 100 are clamped; negative values are ignored and the previous value stays.
		// For example, 150 becomes 100, and -3 leaves the value unchanged.
		if (val > MAXIMUM) {
			val = MAXIMUM;
		}
		if (val >= MINIMUM) {
			value = val;
			valueText.setText(value.toString());
		}
	}
}
