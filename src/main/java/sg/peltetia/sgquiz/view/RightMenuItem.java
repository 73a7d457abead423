/*
 * Shows one menu row, a label beside an icon, by inflating right_menu_item_view into this
 * LinearLayout. When the view comes from XML, init reads the menu_label and menu_icon attributes
 * and applies them. With no setters, the label and icon can only come from XML, and a view built
 * in code keeps the layout's defaults.
 */
package sg.peltetia.sgquiz.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import sg.peltetia.sgquiz.R;

public class RightMenuItem extends LinearLayout {
    private TextView tvLabel;
    private ImageView ivIcon;

    public RightMenuItem(Context context) {
        super(context);
        init(null, 0);
    }

    public RightMenuItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public RightMenuItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        inflate(getContext(), R.layout.right_menu_item_view, this);

        tvLabel = (TextView) findViewById(R.id.tvLabel);
        ivIcon = (ImageView) findViewById(R.id.ivIcon);

        if (attrs != null) {
            final TypedArray styledAttributes = getContext().obtainStyledAttributes(
                    attrs, R.styleable.RightMenuItem, defStyle, 0);

            final String LABEL = styledAttributes.getString(R.styleable.RightMenuItem_menu_label);
            // Falls back to ic_play_now when menu_icon is not given, so an XML-built item always
            // gets some icon.
            final int ICON = styledAttributes.getResourceId(
                    R.styleable.RightMenuItem_menu_icon,
                    R.drawable.ic_play_now
            );

            // Recycled once both values are in locals, since the TypedArray must not be read
            // afterwards.
            styledAttributes.recycle();

            // The null check keeps the layout's own label text when menu_label is absent, unlike
            // the icon, which is always replaced.
            if (LABEL != null) {
                tvLabel.setText(LABEL);
            }
            ivIcon.setImageResource(ICON);
        }
    }
}
