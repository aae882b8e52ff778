/*
 * Gives every instance the bold Lato font. The Typeface sits in a static field, so the asset is
 * read once, by the first instance, and shared by all later ones.
 */
package com.pritedex.ui.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView in the app's bold Lato face (assets/fonts/Lato-Bold.ttf), loaded once.
 */
public class TextViewLatoBold extends TextView {

    private static Typeface typeface;

    public TextViewLatoBold(Context context) {
        super(context);
        init(context);
    }

    public TextViewLatoBold(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TextViewLatoBold(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Each of the three constructors ends here, so views made in code and views inflated from XML
     * get the font alike.
     */
    private void init(Context context) {
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Lato-Bold.ttf");
        }
        setTypeface(typeface);
    }
}
