/*
 * Hosts the five submission pages in a NonSwipeableViewPager and routes between them through the
 * default EventBus. Pages post plain strings and onEvent maps them to pager positions, so the flow
 * runs category (0), then question with image (1) or without (2), then answers (3), then review
 * (4). Each time a page becomes current, its index is posted back on the bus as a string, and the
 * review page waits for "4" before it loads its data.
 */
package sg.peltetia.sgquiz.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import sg.peltetia.sgquiz.R;
import sg.peltetia.sgquiz.base.BaseFragment;
import sg.peltetia.sgquiz.view.CircleView;
import sg.peltetia.sgquiz.view.NonSwipeableViewPager;

public class SubmitQuestionFragment extends BaseFragment  {
    public static final String TAG = "SubmitQuestionFragment";
    private NonSwipeableViewPager viewPager;
    /**
     * Must agree with the cases in getItem; a position with no case gets a blank Fragment.
     */
    private static final int NUM_ITEMS = 5;
    private TextView line1, line2, line3, no2, no3, no4;
    private CircleView circleView2, circleView3, circleView4;
    public Fragment fragment;
    private EventBus bus = EventBus.getDefault();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bus.register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.submit_question_viewpager, container, false);
        viewPager = (NonSwipeableViewPager) rootView.findViewById(R.id.viewPager);

        line1 = (TextView) rootView.findViewById(R.id.submit_progress_bar_line1);
        line2 = (TextView) rootView.findViewById(R.id.submit_progress_bar_line2);
        line3 = (TextView) rootView.findViewById(R.id.submit_progress_bar_line3);
        no2 = (TextView) rootView.findViewById(R.id.submit_progress_bar_no_2);
        no3 = (TextView) rootView.findViewById(R.id.submit_progress_bar_no_3);
        no4 = (TextView) rootView.findViewById(R.id.submit_progress_bar_no_4);
        circleView2 = (CircleView) rootView.findViewById(R.id.submit_progress_bar_circle_2);
        circleView3 = (CircleView) rootView.findViewById(R.id.submit_progress_bar_circle_3);
        circleView4 = (CircleView) rootView.findViewById(R.id.submit_progress_bar_circle_4);

        // The child fragment manager keeps the pages nested inside this fragment.
        MyPagerAdapter adapterViewPager = new MyPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapterViewPager);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // onPageSelected also fires for the setCurrentItem calls in onEvent, so each
                // routing step is followed by an index post such as "3"; this fragment receives it
                // too and ignores it, because it matches no route.
                bus.post(position + "");
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        return rootView;
    }

    public void onEvent(String msg) {
        if (msg == null)
            return;

        // Passing true scrolls smoothly to the target; "frag_no_image" jumps straight to 2, past
        // the image page.
        if (msg.equals("frag_image")) {
            viewPager.setCurrentItem(1, true);
        } else if (msg.equals("frag_no_image")) {
            viewPager.setCurrentItem(2, true);
        } else if (msg.equals("enter_answer")) {
            viewPager.setCurrentItem(3, true);
        } else if (msg.equals("review")) {
            viewPager.setCurrentItem(4, true);
        }
    }

    private class MyPagerAdapter extends FragmentPagerAdapter {
        public MyPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            return NUM_ITEMS;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = new Fragment();
            switch (position) {
                case 0:
                    fragment = SubQuestionCategoryFragment.newInstance();
                    break;
                case 1:
                    fragment = SubQuestionWithImageFragment.newInstance();
                    break;
                case 2:
                    fragment = SubQuestionFragment.newInstance();
                    break;
                case 3:
                    fragment = SubQuestionAnswerFragment.newInstance();
                    break;
                case 4:
                    fragment = SubQuestionReviewFragment.newInstance();
                    break;
                default:
                    break;
            }
            return fragment;
        }
    }

}
