/*
 * Shows a set of answered questions as swipeable pages. After the layout is inflated, initialUI
 * reads a JSON list of QuestionResult from the host activity's intent, hands the list to a
 * ReviewQuestionAdapter that builds child pages, and attaches that adapter to a ViewPager.
 */
package sg.peltetia.sgquiz.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import sg.peltetia.sgquiz.R;
import sg.peltetia.sgquiz.adapter.ReviewQuestionAdapter;
import sg.peltetia.sgquiz.base.BaseFragment;
import sg.peltetia.sgquiz.model.QuestionResult;
import sg.peltetia.sgquiz.view.vpindicator.CirclePageIndicator;

public class ReviewQuestionFragment extends BaseFragment {
    private ArrayList<QuestionResult> lstReviewQuestion;

    public static Fragment newInstance(ArrayList<QuestionResult> lstReviewQuestion){

        return new ReviewQuestionFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_review_question,container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initialUI(view);
    }

    private void initialUI(View view){
        // The questions to review are passed as JSON in the hosting activity's intent
        String data = mActivity.getIntent().getStringExtra("REVIEW");
        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
        // QuestionResult objects rather than untyped maps.
        Type listType = new TypeToken<ArrayList<QuestionResult>>() {
        }.getType();
        lstReviewQuestion = new Gson().fromJson(data, listType);
        // The child fragment manager is used because the pages are nested inside this fragment.
        ReviewQuestionAdapter reviewAdapter = new ReviewQuestionAdapter(getChildFragmentManager(), lstReviewQuestion);

        ViewPager myPager = (ViewPager) view.findViewById(R.id.pager);
        myPager.setAdapter(reviewAdapter);

        CirclePageIndicator indicator = (CirclePageIndicator) view.findViewById(R.id.indicator);
        // The indicator is bound to the pager so it follows the current page, but the next line
        // hides it, so no page dots appear.
        indicator.setViewPager(myPager);
        indicator.setVisibility(View.GONE);

    }
}
