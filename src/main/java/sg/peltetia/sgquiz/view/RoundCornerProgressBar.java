/*
 * Draws two rounded rectangles on each frame: first the full-width track, then the fill on top of
 * it with the same corner radius.
 */
package sg.peltetia.sgquiz.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Horizontal bar with fully rounded ends: a grey track filled from the left by progress / max
 * (max 100 unless set).
 */
public class RoundCornerProgressBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private float max = 100;
    private float progress;

    public RoundCornerProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Takes an int but stores a float, so progress / max divides without truncation.
     */
    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Half the height gives semicircular ends.
        float radius = getHeight() / 2f;
        rect.set(0, 0, getWidth(), getHeight());
        paint.setColor(0xFFE0E0E0);
        canvas.drawRoundRect(rect, radius, radius, paint);
        // The ratio is clamped to 0..1. With max 100 and progress 40 on a 300 px bar, the fill is
        // 120 px wide; progress above max fills the whole bar, and negative progress gives zero
        // width.
        rect.right = getWidth() * Math.max(0, Math.min(1, progress / max));
        paint.setColor(0xFF8BC34A);
        canvas.drawRoundRect(rect, radius, radius, paint);
    }
}
