package sg.peltetia.sgquiz.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;

/**
 * FrameLayout whose content pulses (fades out and back in) while the shimmer runs.
 */
public class ShimmerFrameLayout extends FrameLayout {

    private int duration = 1000;

    public ShimmerFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Length of one pulse in ms; applies from the next start. */
    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void startShimmerAnimation() {
        Animation pulse = new AlphaAnimation(1f, 0.3f);
        pulse.setDuration(duration / 2);
        pulse.setRepeatMode(Animation.REVERSE);
        pulse.setRepeatCount(Animation.INFINITE);
        startAnimation(pulse);
    }

    public void stopShimmerAnimation() {
        clearAnimation();
    }
}
