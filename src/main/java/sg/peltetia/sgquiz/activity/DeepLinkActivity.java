/*
 * Sends every launch straight on to LoginActivity and finishes at once, ignoring the incoming
 * intent, so no screen of its own stays on the back stack.
 */
package sg.peltetia.sgquiz.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class DeepLinkActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        finish();
    }
}
