/*
 * Inflates the play_mode_view layout into this view and forwards text, icon and background
 * resources to its child views through simple setters. Every constructor calls init, so the child
 * references are set before any setter can run. Each setter assumes the layout contains the
 * matching id, or the cached field is null.
 */
package sg.peltetia.sgquiz.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import sg.peltetia.sgquiz.R;

public class PlayModeView extends RelativeLayout {


    private TextView tvLargeText;
    private TextView tvSmallText;
    private ImageView ivIconLeft;
    private RelativeLayout rlplayModeContainer;


    public PlayModeView(Context context) {
        super(context);
        init();
    }

    public PlayModeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PlayModeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Passing this as the root attaches the layout's views as children of this view, which is
        // what lets findViewById below find them.
        inflate(getContext(), R.layout.play_mode_view, this);

        tvLargeText = (TextView) findViewById(R.id.large_text);
        tvSmallText = (TextView) findViewById(R.id.small_text);
        ivIconLeft = (ImageView) findViewById(R.id.icon_left);
        rlplayModeContainer = (RelativeLayout) findViewById(R.id.play_mode_container);
    }

    /**
     * Applies the drawable, such as a selector, to the inner container rather than to this outer
     * view.
     */
    public void setBgSelectorPlayMode(int resId) {
        rlplayModeContainer.setBackgroundResource(resId);
    }

    public void setLargeText(String largeText) {
        tvLargeText.setText(largeText);
    }

    public void setSmallText(String smallText) {
        tvSmallText.setText(smallText);
    }

    public void setImgIconLeft(int resId) {
        ivIconLeft.setImageResource(resId);
    }

}
