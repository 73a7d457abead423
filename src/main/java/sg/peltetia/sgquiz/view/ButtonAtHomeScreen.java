/*
 * Builds a home-screen button as a RelativeLayout that inflates its own child layout and fills in
 * the label, icon and background from XML attributes. All three constructors funnel into init. A
 * view created in code keeps only the layout's defaults. A view inflated from XML also gets an
 * icon and a background selector, each with a fallback drawable.
 */
package sg.peltetia.sgquiz.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import sg.peltetia.sgquiz.R;

public class ButtonAtHomeScreen extends RelativeLayout {
    private TextView tvLabel;
    private ImageView ivIcon;

    public ButtonAtHomeScreen(Context context) {
        super(context);
        init(null, 0);
    }

    public ButtonAtHomeScreen(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public ButtonAtHomeScreen(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        // Passing this as the root attaches the inflated children directly to this view, which
        // must happen before the findViewById calls below can find them.
        inflate(getContext(), R.layout.button_home_screen, this);

        tvLabel = (TextView) findViewById(R.id.tvLabel);
        ivIcon = (ImageView) findViewById(R.id.ivIcon);

        if (attrs != null) {
            final TypedArray viewAttrs = getContext().obtainStyledAttributes(
                    attrs, R.styleable.ButtonAtHomeScreen, defStyle, 0);

            // Attribute indices within R.styleable.ButtonAtHomeScreen
            String label = viewAttrs
                    .getString(R.styleable.ButtonAtHomeScreen_bh_label);
            int iconId = viewAttrs
                    .getResourceId(R.styleable.ButtonAtHomeScreen_bh_icon,
                            R.drawable.ic_play_now);
            int selectorId = viewAttrs.getResourceId(
                    R.styleable.ButtonAtHomeScreen_bh_selector,
                    R.drawable.btn_play_now_corner_selector);

            // Every needed value is already copied into locals, so the TypedArray can go back to
            // the pool before the views are updated.
            viewAttrs.recycle();

            // A missing label attribute leaves the layout's own text in place rather than clearing
            // it.
            if (label != null) {
                tvLabel.setText(label);
            }
            setBackgroundResource(selectorId);
            ivIcon.setImageResource(iconId);
        }
    }


}
