/*
 * Wraps two progress bars from one inflated layout: a plain ProgressBar on the right and an
 * InverseProgressBar on the left, which draws rotated and so fills from the opposite end. Each
 * setter moves one bar to a new value. It animates the change where the platform supports
 * ObjectAnimator and jumps straight to the value otherwise.
 */
package sg.peltetia.sgquiz.view;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import sg.peltetia.sgquiz.R;

public class HpBar extends RelativeLayout {

    private ProgressBar progressBarRight;
    private InverseProgressBar progressBarLeft;

    public HpBar(Context context) {
        super(context);
        init(null, 0);
    }

    public HpBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public HpBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        inflate(getContext(), R.layout.layout_hpbar, this);

        // The casts require the layout to declare progress_left_value as an InverseProgressBar; a
        // plain ProgressBar there would throw ClassCastException.
        progressBarRight = (ProgressBar) findViewById(R.id.progress_right_value);
        progressBarLeft = (InverseProgressBar) findViewById(R.id.progress_left_value);

        if (attrs != null) {
            final TypedArray a = getContext().obtainStyledAttributes(attrs,
                    R.styleable.hpBar, defStyle, 0);

            a.recycle();
        }
    }

    @SuppressLint("NewApi")
	public void setProgressLeftValue(int progress) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // ofInt with a single value animates from the bar's current progress to the target
            // through setProgress, easing out over 500 ms. A new call while one is still running
            // starts a second animator on the same property.
            ObjectAnimator animation = ObjectAnimator.ofInt(progressBarLeft,
                    "progress", progress);
            animation.setDuration(500); // 0.5 second
            animation.setInterpolator(new DecelerateInterpolator());
            animation.start();
        } else {
            progressBarLeft.setProgress(progress);
        }

    }

    @SuppressLint("NewApi")
	public void setProgressRighttValue(int progress) {
        // Same steps as the left setter, applied to the right bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ObjectAnimator animation = ObjectAnimator.ofInt(progressBarRight,
                    "progress", progress);
            animation.setDuration(500); // 0.5 second
            animation.setInterpolator(new DecelerateInterpolator());
            animation.start();
        } else {
            progressBarRight.setProgress(progress);
        }

    }
}
