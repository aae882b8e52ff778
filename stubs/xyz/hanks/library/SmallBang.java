// Stand-in for SmallBang (xyz.hanks:smallbang-library is not served): bang(view) plays a short
// scale animation on the view itself (no burst of dots is drawn, so nothing is added to the
// window). The animation starts on the next frame and the listener is read then, so a listener
// set right after bang() still hears its start and end.
package xyz.hanks.library;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.view.View;
import android.view.animation.OvershootInterpolator;

public class SmallBang {
    private static final long DURATION_MS = 400;

    private SmallBangListener mListener;

    public static SmallBang attach2Window(Activity activity) {
        return new SmallBang();
    }

    public void setmListener(SmallBangListener listener) {
        mListener = listener;
    }

    public void bang(View view) {
        view.setScaleX(0.2f);
        view.setScaleY(0.2f);
        view.animate().scaleX(1f).scaleY(1f).setDuration(DURATION_MS)
                .setInterpolator(new OvershootInterpolator())
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        if (mListener != null) {
                            mListener.onAnimationStart();
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (mListener != null) {
                            mListener.onAnimationEnd();
                        }
                    }
                });
    }
}
