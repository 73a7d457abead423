/*
 * A ProgressBar that draws itself turned 180 degrees about its center, so a horizontal bar fills
 * from the right edge toward the left.
 */
package sg.peltetia.sgquiz.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class InverseProgressBar extends ProgressBar {

    public InverseProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public InverseProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InverseProgressBar(Context context) {
        super(context);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // save and restore confine the rotation to this bar's drawing, so later draws on the
        // shared canvas are not rotated.
        canvas.save();
        float px = getWidth() / 2.0f;
        float py = getHeight() / 2.0f;
        canvas.rotate(180, px, py);
        super.onDraw(canvas);
        canvas.restore();
    }

}
