/*
 * Dot size comes from the display density and dots sit three radii apart. It redraws whenever the
 * bound pager reports a new selected page, and draws nothing until a pager with an adapter is
 * bound.
 */
package sg.peltetia.sgquiz.view.vpindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * One dot per page of the bound ViewPager, centred in a row; the current page's dot is filled.
 */
public class CirclePageIndicator extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private ViewPager pager;
    private int current;

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 4 dp in pixels: on a screen of density 2, radius is 8 px.
        radius = 4 * getResources().getDisplayMetrics().density;
        paint.setColor(0xFFF04A51);
        // A third of the radius; the stroke is what outlines the unselected dots.
        paint.setStrokeWidth(radius / 3);
    }

    /** Binds to a pager that already has its adapter and follows its page changes. */
    public void setViewPager(ViewPager viewPager) {
        pager = viewPager;
        // Read here because the listener reports only later selections.
        current = pager.getCurrentItem();
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                current = position;
                invalidate();
            }
        });
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Two dot diameters plus padding; resolveSize lets an exact parent size, or a smaller
        // upper bound, win.
        int height = (int) (4 * radius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn before setViewPager, or while the pager has no adapter.
        if (pager == null || pager.getAdapter() == null) {
            return;
        }
        int count = pager.getAdapter().getCount();
        float step = 3 * radius;
        // Centres the row. With 3 pages, radius 8 and width 200, step is 24 and x = (200 - 48) / 2
        // = 76, so the dots fall at 76, 100 and 124.
        float x = (getWidth() - (count - 1) * step) / 2;
        float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            paint.setStyle(i == current ? Paint.Style.FILL : Paint.Style.STROKE);
            // Half the stroke is taken off so that an outlined dot's outer edge lands on radius.
            canvas.drawCircle(x + i * step, y, radius - paint.getStrokeWidth() / 2, paint);
        }
    }
}
