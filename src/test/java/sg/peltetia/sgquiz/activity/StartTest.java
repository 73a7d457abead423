/*
 * Walks the first run: the intro pager's last page, its start button, the login screen, then skip
 * into home as a guest. The home screen must show the HOME title and the guest's stored name.
 */
package sg.peltetia.sgquiz.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import org.junit.Test;

import sg.peltetia.sgquiz.AppTest;
import sg.peltetia.sgquiz.R;
import sg.peltetia.sgquiz.app.AppController;

public class StartTest extends AppTest {

    @Test
    public void introStartNowOpensLoginAndSkipLogsInAGuest() throws Exception {
        Activity intro = launch();
        assertTrue(intro instanceof IntroActivity);
        ViewPager pager = (ViewPager) intro.findViewById(R.id.pager);
        // The start button lives on the third page; idling lets the page change settle before the
        // click.
        pager.setCurrentItem(2, false);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        intro.findViewById(R.id.start_now).performClick();
        assertTrue(intro.isFinishing());
        Activity login = next(intro);
        assertTrue(login instanceof LoginActivity);

        login.findViewById(R.id.skip).performClick();
        await(() -> login.isFinishing());
        Activity main = next(login);
        assertTrue(main instanceof MainActivity);
        String name = AppController.getInstance(main).getName();
        // The guest's name is produced during login, so the test only requires that it is
        // non-empty and shown on home.
        assertTrue(name.length() > 0);
        assertEquals("HOME", ((TextView) main.findViewById(R.id.tvScreenTitle)).getText().toString());
        assertTrue(String.valueOf(((TextView) main.findViewById(R.id.tvName)).getText()).contains(name));
    }
}
