/*
 * Implements a checkbox as a LinearLayout holding a label and an icon; the boolean isChecked is
 * the only state, and the icon is swapped to match it. The view registers itself as its own click
 * listener, so a tap anywhere on it toggles the state. setChecked changes the state from code
 * without going through onClick. XML attributes supply the label, its color and the starting
 * state.
 */
package sg.peltetia.sgquiz.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import sg.peltetia.sgquiz.R;
import sg.peltetia.sgquiz.ulti.Constants;
import sg.peltetia.sgquiz.ulti.Utils;

public class CustomCheckBox extends LinearLayout implements View.OnClickListener {

    private TextView tvLabel;
    private boolean isChecked;
    private ImageView ivIcon;

    public CustomCheckBox(Context context) {
        super(context);
        init(null, 0);
    }

    public CustomCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public CustomCheckBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        inflate(getContext(), R.layout.layout_custom_checkbox, this);

        tvLabel = (TextView) findViewById(R.id.tvLabel);
        ivIcon = (ImageView) findViewById(R.id.ivIcon);

        if (attrs != null) {
            final TypedArray viewAttrs = getContext().obtainStyledAttributes(
                    attrs, R.styleable.CustomCheckBox, defStyle, 0);

            // Attribute indices within R.styleable.CustomCheckBox
            String label = viewAttrs
                    .getString(R.styleable.CustomCheckBox_cb_label);
            boolean defaultChecked = viewAttrs
                    .getBoolean(R.styleable.CustomCheckBox_cb_checked, false);
            int labelColor = viewAttrs
                    .getColor(R.styleable.CustomCheckBox_cb_labelColor, getContext().getResources().getColor(R.color.black));
            viewAttrs.recycle();

            // Text color and font are applied only together with a label attribute; without one,
            // the layout's own styling stays.
            if (label != null) {
                tvLabel.setText(label);
                tvLabel.setTextColor(labelColor);
                Utils.setFontName(getContext(), tvLabel, Constants.FONT_GOTHAM_BOOK);
            }

            // The field and the icon are set together so that isChecked and the drawable agree
            // from the start; a view built in code skips this block and begins unchecked with
            // whatever icon the layout holds.
            isChecked = defaultChecked;
            if (defaultChecked) {
                ivIcon.setImageResource(R.drawable.ic_checkbox_checked);
            } else {
                ivIcon.setImageResource(R.drawable.ic_checkbox_uncheck);
            }

        }

        setOnClickListener(this);

    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
        ivIcon = (ImageView) findViewById(R.id.ivIcon);

        if (isChecked) {
            ivIcon.setImageResource(R.drawable.ic_checkbox_checked);
        } else {
            ivIcon.setImageResource(R.drawable.ic_checkbox_uncheck);
        }
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setLabel(String label) {
        // Only the text is replaced; the color and font set in init stay on the same TextView.
        tvLabel = (TextView) findViewById(R.id.tvLabel);

        tvLabel.setText(label);
    }

    @Override
    public void onClick(View v) {
        // Each click flips the state and redraws the icon; no other listener is told of the
        // change.
        isChecked = !isChecked;
        if (isChecked) {
            ivIcon.setImageResource(R.drawable.ic_checkbox_checked);
        } else {
            ivIcon.setImageResource(R.drawable.ic_checkbox_uncheck);
        }
    }
}
