/*
 * First page of the introductory splash sequence: it inflates splash_1, binds its question and
 * content text views, and sets them in Gotham Book and Roboto Regular. newInstance returns a fresh
 * instance with no arguments.
 */
package sg.peltetia.sgquiz.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import sg.peltetia.sgquiz.R;
import sg.peltetia.sgquiz.base.BaseFragment;
import sg.peltetia.sgquiz.ulti.Constants;
import sg.peltetia.sgquiz.ulti.Utils;

public class SplashFirstFragment extends BaseFragment {
    TextView txtQuestion ;
    TextView txtContent ;
    public static Fragment newInstance(){
        return new SplashFirstFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater
                .inflate(R.layout.splash_1, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initialUI(view);
        // Fonts are applied after initialUI because the fields stay null until it has bound them.
        Utils.setFontName(mActivity,txtQuestion,Constants.FONT_GOTHAM_BOOK);
        Utils.setFontName(mActivity,txtContent,Constants.FONT_ROBOTO_REGULAR);
    }

    private void initialUI(View view){
        txtQuestion = (TextView) view.findViewById(R.id.splash_1_question);
        txtContent = (TextView) view.findViewById(R.id.splash_1_content);
    }
}
