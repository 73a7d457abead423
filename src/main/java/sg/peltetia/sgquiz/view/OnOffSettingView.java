/*
 * Displays an on/off setting as a toggle icon plus two texts, and once a state has been applied
 * only one of the texts is shown. The isOn flag tracks the state. The starting state comes from
 * the isOn XML attribute, and setOn changes it from code. The view handles no clicks itself, so a
 * caller must read isOn and call setOn to flip it.
 */
package sg.peltetia.sgquiz.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import sg.peltetia.sgquiz.R;

public class OnOffSettingView extends LinearLayout {

    private ImageView ivIcon;
    private TextView txtOn;
    private TextView txtOff;
    private boolean isOn;

    public OnOffSettingView(Context context) {
        super(context);
        init(null, 0);
    }

    public OnOffSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public OnOffSettingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        inflate(getContext(), R.layout.layout_on_off_setting, this);

        ivIcon = (ImageView) findViewById(R.id.ivIcon);
        txtOn = (TextView) findViewById(R.id.txtOn);
        txtOff = (TextView) findViewById(R.id.txtOff);

        if (attrs != null) {
            final TypedArray viewAttrs = getContext().obtainStyledAttributes(
                    attrs, R.styleable.OnOffSettingView, defStyle, 0);

            // Attribute index within R.styleable.OnOffSettingView
            boolean defaultOn = viewAttrs.getBoolean(
                    R.styleable.OnOffSettingView_isOn, false);

            viewAttrs.recycle();

            // A view created in code skips this block, so isOn starts false while the icon and
            // texts keep the layout's defaults until setOn is called.
            isOn = defaultOn;
            if (defaultOn) {
                ivIcon.setImageResource(R.drawable.toggle_button_on);
                txtOn.setVisibility(VISIBLE);
                // INVISIBLE rather than GONE keeps the hidden text's space, so swapping states
                // does not shift the layout.
                txtOff.setVisibility(INVISIBLE);
            } else {
                ivIcon.setImageResource(R.drawable.toggle_button_off);
                txtOn.setVisibility(INVISIBLE);
                txtOff.setVisibility(VISIBLE);
            }
        }

    }

    public void setOn(boolean isOn) {
        this.isOn = isOn;
        // Only the icon is looked up again; txtOn and txtOff rely on the references from init.
        ivIcon = (ImageView) findViewById(R.id.ivIcon);

        if (isOn) {
            ivIcon.setImageResource(R.drawable.toggle_button_on);

            txtOn.setVisibility(VISIBLE);
            txtOff.setVisibility(INVISIBLE);

        } else {
            ivIcon.setImageResource(R.drawable.toggle_button_off);
            txtOn.setVisibility(INVISIBLE);
            txtOff.setVisibility(VISIBLE);
        }
    }

    public boolean isOn() {
        return isOn;
    }

}
