/*
 * Supplies the two pages of the multiplayer result screen: the result summary at position 0 and
 * the question review at position 1.
 */
package sg.peltetia.sgquiz.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

import sg.peltetia.sgquiz.fragments.ResultMultiFirstFragment;
import sg.peltetia.sgquiz.fragments.ReviewQuestionFragment;
import sg.peltetia.sgquiz.model.QuestionResult;

/**
 * Adapter for multiplayer result screen
 */

public class ResultMultiAdapter extends FragmentPagerAdapter {
    private final static int RESULT_PAGE = 0;
    private final static int REVIEW_PAGE = 1;
    private ArrayList<QuestionResult> lstReviewQuestion;
    private static final int COUNT = 2;

    public ResultMultiAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Each call builds a fresh fragment. Anything outside 0 and 1 gets an empty Fragment, which
     * getCount keeps from ever being requested.
     */
    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case RESULT_PAGE:
                return new ResultMultiFirstFragment();
            case REVIEW_PAGE:
                return new ReviewQuestionFragment();

            default:
                return new Fragment();
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The title is "PAGE#" followed by the index, for example PAGE#0 for the result page.
        return "PAGE#" + position;
    }

    @Override
    public int getCount() {
        return COUNT;
    }
}
