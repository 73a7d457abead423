/*
 * Draws a filled pie or circle with an optional outline, whose color, start angle and angular
 * extent come from XML attributes and can be changed later through setters that force a redraw.
 * The constructor reads the attributes first and only then builds the paints, so the stroke paint
 * starts with the parsed width and color. onMeasure sizes a square drawing box from the width
 * spec, inset by the border width, and onDraw paints into it.
 */
package sg.peltetia.sgquiz.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import sg.peltetia.sgquiz.R;

public class CircleView extends View {

    private int circleFillColor;
    private int circleStrokeColor;
    private int circleStartAngle;
    private int circleEndAngle;
    private Paint circlePaint;
    private Paint circleStrokePaint;
    private RectF circleArc;
    private int borderWidth;
    private Paint circlePaintBorder;
    private boolean hasBorder;

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
        circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circlePaint.setStyle(Paint.Style.FILL);

        circleStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circleStrokePaint.setStyle(Paint.Style.STROKE);
        circleStrokePaint.setStrokeWidth(borderWidth);
        circleStrokePaint.setColor(circleStrokeColor);

        circlePaintBorder = new Paint();
        circlePaintBorder.setAntiAlias(true);
        circlePaintBorder.setStyle(Paint.Style.STROKE);

    }

    private void init(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs,
                R.styleable.CircleView);
        // Cus Color
        this.circleFillColor = a
                .getColor(R.styleable.CircleView_circle_color_fill, 0x00ffffff);
        this.circleStrokeColor = a.getColor(
                R.styleable.CircleView_circle_color_stroke, 4);
        // Cus Angle
        this.circleStartAngle = a.getInteger(
                R.styleable.CircleView_circle_angle_start, 0);
        this.circleEndAngle = a.getInteger(
                R.styleable.CircleView_circle_angle_end, 360);

        this.hasBorder = getContext()
                .obtainStyledAttributes(attrs, R.styleable.CircleView, 0, 0)
                .getBoolean(R.styleable.CircleView_circle_border, false);

        if (hasBorder) {
            // Border width is parsed only when the border flag is on; otherwise it stays 0 and the
            // arc fills the whole square. The fallback rounds 2dp to pixels: at density 3.0, 2 *
            // 3.0 + 0.5 = 6.5, truncated to 6 px.
            this.borderWidth = a
                    .getDimensionPixelOffset(
                            R.styleable.CircleView_circle_border_width,
                            (int) (2 * getContext().getResources()
                                    .getDisplayMetrics().density + 0.5f));
        }
        a.recycle();
    }

    public void setCircleStrokeColor(int circleStrokeColor) {
        this.circleStrokeColor = circleStrokeColor;
        invalidate();
    }

    public void setCircleStartAngle(int circleStartAngle) {
        this.circleStartAngle = circleStartAngle;
        invalidate();
    }

    public void setCircleEndAngle(int circleEndAngle) {
        this.circleEndAngle = circleEndAngle;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.translate(1, 1);
        circlePaint.setColor(circleFillColor);
        // The end-angle value goes to drawArc as the sweep, so the defaults 0 and 360 give a full
        // disc, and true joins the arc to the center, making a pie slice.
        canvas.drawArc(circleArc, circleStartAngle, circleEndAngle, true,
                circlePaint);
        if (hasBorder) {
            canvas.drawArc(circleArc, circleStartAngle, circleEndAngle, true,
                    circleStrokePaint);
            // The stroke paint picks up circleStrokeColor only after the outline is drawn, so a
            // new color appears on the following draw, which invalidate schedules.
            circleStrokePaint.setColor(circleStrokeColor);
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int size = measureWidth(widthMeasureSpec);
        // The width alone sets both sides, so the circle fits a square of the view's width; with
        // width 100 and border 6 the arc box is (6, 6, 94, 94).
        circleArc = new RectF(borderWidth, borderWidth, size - borderWidth,
                size - borderWidth);
    }

    private int measureWidth(int measureSpec) {

        int result = 0;
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        // An UNSPECIFIED width leaves the result at 0, which yields an empty or inverted arc box.
        if (mode == MeasureSpec.EXACTLY || mode == MeasureSpec.AT_MOST) {
            result = size;
        }
        return result;
    }

}
