/*
 * Gives every instance the regular Lato font. The Typeface sits in a static field, so the asset is
 * read once, by the first instance, and shared by all later ones.
 */
package com.pritedex.ui.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView in the app's regular Lato face (assets/fonts/Lato-Regular.ttf), loaded once.
 */
public class TextViewLato extends TextView {

    private static Typeface typeface;

    public TextViewLato(Context context) {
        super(context);
        init(context);
    }

    public TextViewLato(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TextViewLato(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Each of the three constructors ends here, so views made in code and views inflated from XML
     * get the font alike.
     */
    private void init(Context context) {
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Lato-Regular.ttf");
        }
        setTypeface(typeface);
    }
}
