/*
 * Second splash page: it inflates splash_2, binds its single content text view and sets that view
 * in Roboto Regular; it has no other behaviour.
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

public class SplashSecondFragment extends BaseFragment {
    TextView txtContent ;
    public static Fragment newInstance(){
        return new SplashSecondFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return inflater
                .inflate(R.layout.splash_2, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initialUI(view);
        // Depends on initialUI having run first to bind txtContent.
        Utils.setFontName(mActivity,txtContent,Constants.FONT_ROBOTO_REGULAR);
    }

    private void initialUI(View view){
        txtContent = (TextView) view.findViewById(R.id.splash_2_content);
    }
}
