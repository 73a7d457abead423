package sg.peltetia.sgquiz.base;

import android.content.Context;
import android.support.v4.app.Fragment;

import de.greenrobot.event.EventBus;

/**
 * Base of the app's screens; gives them their host activity.
 */
public class BaseFragment extends Fragment {

    /** The screens BaseActivity.changeFragment can show. */
    public enum FragmentEnums {
        CATEGORY, LOADING_QUESTIONS, SINGLEPLAYER, ENDLESS, SPEED, MULTI, AI, CHALLENGE, RANKING,
        ACHIEVEMENTS, SETTINGS, EDIT_PROFILE, ABOUT, SUBMIT_QUESTION, HISTORY, HISTORY_RESULT,
        LOADING_OPPONENT, LOADING_CHALLENGE, ANIMATE_MUTiPLAYER, HOME
    }

    /** The host activity under both names the screens use. */
    protected BaseActivity mActivity;
    protected BaseActivity activity;

    @Override
    public void onAttach(Context context) {
        mActivity = activity = (BaseActivity) context;
        super.onAttach(context);
    }

    /** A screen left behind stops receiving events. */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
