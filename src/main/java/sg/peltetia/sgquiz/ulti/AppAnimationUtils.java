package sg.peltetia.sgquiz.ulti;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

/**
 * Animations built in code. Each call returns a new instance, so callers may change it.
 */
public class AppAnimationUtils {

    /** Slides in from one own height above. */
    public static Animation inFromTop() {
        return translate(-1, 0);
    }

    /** Slides in from one own height below. */
    public static Animation inFromBottom() {
        return translate(1, 0);
    }

    /** Slides out by one own height upwards. */
    public static Animation outToTop() {
        return translate(0, -1);
    }

    private static Animation translate(float fromY, float toY) {
        Animation a = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        a.setDuration(300);
        return a;
    }

    /** Grows the view from nothing to its full size about its centre. */
    public static void scaleXY(ImageView view) {
        Animation a = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        a.setDuration(300);
        view.startAnimation(a);
    }

    /**
     * Spins the view until turnoffAnimation: clockwise when it rolls to the right (toRight true),
     * anticlockwise otherwise.
     */
    public static void turn360(Context context, ImageView view, boolean toRight) {
        Animation a = new RotateAnimation(0, toRight ? 360 : -360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        a.setDuration(600);
        a.setInterpolator(new LinearInterpolator());
        a.setRepeatCount(Animation.INFINITE);
        view.startAnimation(a);
    }

    public static void turnoffAnimation(ImageView view) {
        view.clearAnimation();
    }
}
