/*
 * An ImageView that ignores its parent's size limits and always measures as a square one sixth of
 * the screen height.
 */
package sg.peltetia.sgquiz.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.ImageView;

public class MenuImageView extends ImageView {

    public MenuImageView(Context context) {
        super(context);
    }

    public MenuImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MenuImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        DisplayMetrics displaymetrics = getContext().getResources()
                .getDisplayMetrics();

        Resources resources = getContext().getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height",
                "dimen", "android");

        // getIdentifier returns 0 when the resource is absent, so the navigation bar height is
        // logged only when it exists; it has no effect on the measured size.
        if (resourceId > 0) {
            Log.d("NAVIGATION_BAR",
                    resources.getDimensionPixelSize(resourceId) + "");
        }

        // For a 1920 px tall display this gives 320, so the view measures 320 x 320 px.
        int width = displaymetrics.heightPixels / 6;
        setMeasuredDimension(width, width);

    }
}
