package sg.peltetia.sgquiz.ulti;

import android.view.animation.Interpolator;

/**
 * Piecewise parabolic interpolator producing a bouncing effect.
 */
public class SGBounceInterpolator implements Interpolator {
    @Override
    public float getInterpolation(float input) {
        // The input is stretched by 1.1226 before one of four 8·t² arcs is chosen. Example: 0.5
        // becomes 0.5613, which lands on the second arc: bounce(0.01411) + 0.7 ≈ 0.7016.
        input *= 1.1226f;
        if (input < 0.3535f)
            return bounce(input);
        else if (input < 0.7408f)
            return bounce(input - 0.54719f) + 0.7f;
        else if (input < 0.9644f)
            return bounce(input - 0.8526f) + 0.9f;
        else
            return bounce(input - 1.0435f) + 0.95f;
    }

    private static float bounce(float t) {
        return t * t * 8.0f;
    }
}
