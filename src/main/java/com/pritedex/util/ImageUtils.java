package com.pritedex.util;

import android.content.res.Resources;

/**
 * Size conversions for drawing.
 */
public class ImageUtils {

    /** dp in pixels of this screen, rounded. */
    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
