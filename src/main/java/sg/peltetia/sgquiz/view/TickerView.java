package sg.peltetia.sgquiz.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Round question timer: the ring fills clockwise from the top as seconds pass, and the centre
 * shows the seconds left.
 */
public class TickerView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int max = 1;
    private int elapsed;

    public TickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /** Seconds a full ring stands for. */
    public void setMaxProgressBar(int max) {
        this.max = max;
        invalidate();
    }

    /**
     * Shows elapsed seconds of the limit. A limit of 0, as in the reset call
     * setProgress(0, limitTime), empties the ring.
     */
    public void setProgress(int limit, int elapsed) {
        this.elapsed = limit == 0 ? 0 : elapsed;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        float stroke = size / 10;
        oval.set(stroke / 2, stroke / 2, size - stroke / 2, size - stroke / 2);
        oval.offset((getWidth() - size) / 2, (getHeight() - size) / 2);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(0xFFE0E0E0);
        canvas.drawOval(oval, paint);
        paint.setColor(0xFFF04A51);
        canvas.drawArc(oval, -90, 360f * elapsed / max, false, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(size / 3);
        canvas.drawText(String.valueOf(max - elapsed), oval.centerX(),
                oval.centerY() - (paint.ascent() + paint.descent()) / 2, paint);
    }
}
