// Stand-in for CircularReveal's ViewAnimationUtils (com.github.ozodrukh:CircularReveal is not
// served): hands the reveal on to the platform's android.view.ViewAnimationUtils through
// SupportAnimator.
package io.codetail.animation;

import android.view.View;

public final class ViewAnimationUtils {
    private ViewAnimationUtils() {
    }

    public static SupportAnimator createCircularReveal(View view, int centerX, int centerY, float startRadius, float endRadius) {
        return new SupportAnimator(view, centerX, centerY, startRadius, endRadius);
    }
}
