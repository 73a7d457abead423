package sg.peltetia.sgquiz.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for the ad screen shown at the end of a round: ads are not rebuilt here, so it
 * returns RESULT_OK at once and the result screen follows.
 */
public class AdmodActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK);
        finish();
    }
}
