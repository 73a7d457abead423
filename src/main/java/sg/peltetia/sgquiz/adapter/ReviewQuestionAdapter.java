/*
 * Pages through reviewed questions, one OnePageReviewQuestionFragment per QuestionResult. All
 * fragments are built in the constructor and handed out by index. The page count and the fragment
 * list therefore match only while the question list, held by reference, is left unchanged.
 */
package sg.peltetia.sgquiz.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;

import sg.peltetia.sgquiz.fragments.OnePageReviewQuestionFragment;
import sg.peltetia.sgquiz.model.QuestionResult;

/**
 * Adapter for question review pages, one page per question
 */

public class ReviewQuestionAdapter extends FragmentPagerAdapter {
    private ArrayList<QuestionResult> lstReviewQuestion;
    private ArrayList<Fragment> lstFragments;
    public ReviewQuestionAdapter(FragmentManager fm, ArrayList<QuestionResult> lstReviewQuestion) {
        super(fm);
        this.lstReviewQuestion = lstReviewQuestion;
        lstFragments = new ArrayList<>();
        // Each fragment gets its question and the zero-based index i; for three questions the
        // numbers passed are 0, 1 and 2.
        for(int i = 0; i < lstReviewQuestion.size(); i++){
            OnePageReviewQuestionFragment onePageReviewQuestionFragment = new OnePageReviewQuestionFragment();
            onePageReviewQuestionFragment.setReviewQuestion(lstReviewQuestion.get(i));
            onePageReviewQuestionFragment.setNumberQuestions(i);
            lstFragments.add(onePageReviewQuestionFragment);
        }
    }


    @Override
    public Fragment getItem(int position) {
        // Returns a prebuilt fragment rather than a new one; the superclass calls this only when
        // no fragment for the position is already attached.
        return lstFragments.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }

    /**
     * Left empty, so pages that scroll out of range are not detached by the superclass and their
     * fragments stay in the FragmentManager.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return "PAGE#" + position;
    }

    @Override
    public int getCount() {
        // The count comes from the question list, which has the same size as the fragment list
        // when the adapter is built.
        return lstReviewQuestion.size();
    }
}
