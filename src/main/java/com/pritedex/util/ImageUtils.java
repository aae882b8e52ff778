package com.pritedex.util;

/**
 * Size conversions for drawing.
 */
public class ImageUtils {

    /** dp in pixels of this screen, as Utils.dp gives them. */
    public static int dpToPx(int dp) {
        return Utils.dp(dp);
    }
}
