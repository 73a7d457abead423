package sg.peltetia.sgquiz.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import sg.peltetia.sgquiz.R;

/**
 * The dialog that says the connection is lost; its button closes it.
 */
public class InternetDialogActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_internet_dialog);
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
