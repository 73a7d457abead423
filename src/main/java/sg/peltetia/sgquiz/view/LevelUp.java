/*
 * A RelativeLayout that inflates its layout and starts the rotate animation on the rotate_bg image
 * as soon as it is constructed, in every constructor path.
 */
package sg.peltetia.sgquiz.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import sg.peltetia.sgquiz.R;

public class LevelUp extends RelativeLayout {

    private ImageView ivRotate;
    private Animation rotate;

    public LevelUp(Context context) {
        super(context);
        init(null, 0);
    }

    public LevelUp(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public LevelUp(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        inflate(getContext(), R.layout.layout_levelup, this);
        ivRotate = (ImageView) findViewById(R.id.rotate_bg);
        rotate = AnimationUtils.loadAnimation(getContext(), R.anim.rotate);
        // Starting here means the animation begins before the view is attached; how long it runs
        // and whether it repeats come from the R.anim.rotate resource.
        ivRotate.startAnimation(rotate);
    }
}
