package sg.peltetia.sgquiz.sidemenu.util;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

import sg.peltetia.sgquiz.R;
import sg.peltetia.sgquiz.sidemenu.interfaces.Resourceble;
import sg.peltetia.sgquiz.sidemenu.interfaces.ScreenShotable;
import sg.peltetia.sgquiz.view.RightMenuItem;

/**
 * Builds the side-menu rows, slides them in one after another and reports taps to the listener.
 */
public class ViewAnimator<T extends Resourceble> {

    private Activity activity;
    private List<T> list;
    private ViewAnimatorListener listener;

    /** The drawer is closed by the listener's enableHomeButton, so it is not kept here. */
    public ViewAnimator(Activity activity, List<T> items, DrawerLayout drawerLayout,
                        ViewAnimatorListener listener) {
        this.activity = activity;
        this.list = items;
        this.listener = listener;
    }

    /** Hands one row per item to the listener, top to bottom, each sliding in 50 ms later. */
    public void showMenuContent() {
        for (int i = 0; i < list.size(); i++) {
            final T item = list.get(i);
            RightMenuItem row = new RightMenuItem(activity);
            ((TextView) row.findViewById(R.id.tvLabel)).setText(item.getName());
            ImageView icon = (ImageView) row.findViewById(R.id.ivIcon);
            if (item.getImageUrl() != null) {
                Glide.with(activity).load(item.getImageUrl()).placeholder(item.getImageRes())
                        .error(item.getImageRes()).into(icon);
            } else {
                icon.setImageResource(item.getImageRes());
            }
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.disableHomeButton();
                    listener.onSwitch(item, null, v.getTop() + v.getHeight() / 2);
                    listener.enableHomeButton();
                }
            });
            Animation slideIn = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0,
                    Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
            slideIn.setDuration(200);
            slideIn.setStartOffset(50 * i);
            row.startAnimation(slideIn);
            listener.addViewToContainer(row);
        }
    }

    public interface ViewAnimatorListener {

        /** position is the y pixel of the tapped row's centre within the menu. */
        ScreenShotable onSwitch(Resourceble slideMenuItem, ScreenShotable screenShotable, int position);

        void disableHomeButton();

        void enableHomeButton();

        void addViewToContainer(View view);
    }
}
