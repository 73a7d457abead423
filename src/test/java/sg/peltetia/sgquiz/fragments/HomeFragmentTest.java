/*
 * Checks the home screen. The three profile header views each open the profile editor, and the
 * single-player and multiplayer mode panels toggle. The endless and speed buttons open the
 * categories with their own title and toolbar colour. The Flurry session count drops while another
 * screen replaces home. Each check goes back with onBackPressed and idles, so the next step starts
 * from the home screen again.
 */
package sg.peltetia.sgquiz.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.flurry.android.FlurryAgent;

import org.junit.Test;

import sg.peltetia.sgquiz.AppTest;
import sg.peltetia.sgquiz.R;
import sg.peltetia.sgquiz.activity.MainActivity;

public class HomeFragmentTest extends AppTest {

    @Test
    public void profileHeaderOpensTheProfile() throws Exception {
        MainActivity main = home();
        // Each of the three header views is tapped in turn, with a back press after each so the
        // next tap lands on the home screen.
        for (int id : new int[] {R.id.ivProfilePicture, R.id.tvName, R.id.tvTitle}) {
            main.findViewById(id).performClick();
            idle(1);
            assertTrue(current(main) instanceof EditProfileFragment);
            assertEquals("EDIT PROFILE", text(main, R.id.tvScreenTitle));
            main.onBackPressed();
            idle(1);
        }
    }

    @Test
    public void modePanelsCollapseThenSwap() throws Exception {
        MainActivity main = home();
        // Tapping the single-player panel collapses it and shows the blue dot. Tapping the
        // multiplayer panel then restores single-player and collapses multiplayer, moving the
        // visible dot to orange, so at most one panel is collapsed at a time.
        main.findViewById(R.id.single_mode_container).performClick();
        idle(1);
        assertEquals(View.INVISIBLE, main.findViewById(R.id.single_mode_container).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.dot_blue).getVisibility());
        main.findViewById(R.id.multiplayer_mode_container).performClick();
        idle(1);
        assertEquals(View.VISIBLE, main.findViewById(R.id.single_mode_container).getVisibility());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.multiplayer_mode_container).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.dot_orange).getVisibility());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.dot_blue).getVisibility());
    }

    @Test
    public void endlessAndSpeedOpenTheCategoriesInTheirColourAndTitle() throws Exception {
        MainActivity main = home();
        // Each pair holds a button id and the toolbar colour expected after tapping it, as the
        // packed int ColorDrawable.getColor returns. The titles are listed in the same order.
        int[][] modes = {{R.id.play_endless, -12929718}, {R.id.play_speed, -14289}};
        String[] titles = {"ENDLESS", "SPEED"};
        for (int i = 0; i < 2; i++) {
            main.findViewById(modes[i][0]).performClick();
            idle(1);
            assertTrue(current(main) instanceof CategoryFragment);
            assertEquals(titles[i], text(main, R.id.tvScreenTitle));
            assertEquals(modes[i][1], ((ColorDrawable) main.findViewById(R.id.toolbar).getBackground()).getColor());
            main.onBackPressed();
            idle(1);
        }
    }

    @Test
    public void flurrySessionLastsWhileHomeShows() throws Exception {
        MainActivity main = home();
        // Leaving home must close one Flurry session, and coming back must open it again, so the
        // count returns to its starting value.
        int open = FlurryAgent.openSessions;
        main.findViewById(R.id.play_endless).performClick();
        idle(1);
        assertEquals(open - 1, FlurryAgent.openSessions);
        main.onBackPressed();
        idle(1);
        assertEquals(open, FlurryAgent.openSessions);
    }
}
