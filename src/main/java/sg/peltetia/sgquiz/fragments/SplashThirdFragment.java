/*
 * Last splash page. Besides styling its content text like the other pages, it wires the start_now
 * button to open the login screen and leave the splash sequence.
 */
package sg.peltetia.sgquiz.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import sg.peltetia.sgquiz.R;
import sg.peltetia.sgquiz.activity.LoginActivity;
import sg.peltetia.sgquiz.base.BaseFragment;
import sg.peltetia.sgquiz.ulti.Constants;
import sg.peltetia.sgquiz.ulti.Utils;

public class SplashThirdFragment extends BaseFragment {
    TextView txtContent ;

    public static Fragment newInstance(){
        return new SplashThirdFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return inflater
                .inflate(R.layout.splash_3, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initialUI(view);
        Utils.setFontName(mActivity,txtContent,Constants.FONT_ROBOTO_REGULAR);

        view.findViewById(R.id.start_now).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent splashActivity = new Intent(mActivity,LoginActivity.class);
                mActivity.startActivity(splashActivity);
                // Finishing the host activity takes the splash pages off the back stack, so
                // pressing back on the login screen does not return here.
                mActivity.finish();

            }
        });
    }

    private void initialUI(View view){
        txtContent = (TextView) view.findViewById(R.id.splash_3_content);
    }

}
