/*
 * Drives the Achievements screen after two wins. It checks the row count and the overall
 * percentage, the detail dialog for an uncompleted and a completed achievement, sharing, closing,
 * the play button, and a second visit to the screen. open() taps a row and checks that the
 * dialog's name matches that row, and text() reads a dialog's labels.
 */
package sg.peltetia.sgquiz.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import sg.peltetia.sgquiz.AppTest;
import sg.peltetia.sgquiz.R;
import sg.peltetia.sgquiz.activity.MainActivity;
import sg.peltetia.sgquiz.app.AppController;

public class AchievementsFragmentTest extends AppTest {

    @Test
    public void listsProgressOpensDetailsSharesAndPlays() throws Exception {
        MainActivity main = home();
        // The second win is given what the first one returns, so both wins count for the same
        // player.
        win(win(AppController.getInstance(main).getToken(), 1, 10), 1, 10);
        menu(main, "Achievements");
        ListView list = (ListView) main.findViewById(R.id.listview_achievements);
        await(() -> list.getAdapter() != null);
        assertEquals(29, list.getAdapter().getCount());
        // wins 2/10, 2/100, streak 2/3, 2/10, 1 of 29 completed, 1 player/25, level 1/5../100, Science 2/50
        assertEquals("5 % completed", ((TextView) main.findViewById(R.id.achievement_progress)).getText());

        Dialog first = open(list, 0);
        assertEquals("UNCOMPLETED", text(first, R.id.achievement_status));
        // Row 0's bar reads 20, which matches the first entry of the list above: 2 of 10 wins is
        // 20 percent.
        assertEquals(20, ((ProgressBar) first.findViewById(R.id.achievement_dialog_progress)).getProgress());
        first.onBackPressed();
        // Idling the main looper runs any work the back press queued before isShowing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(first.isShowing());

        // Row 6 is the one achievement the list above counts as completed, so its dialog shows
        // COMPLETED and offers sharing.
        Dialog seventh = open(list, 6);
        assertEquals("COMPLETED", text(seventh, R.id.achievement_status));
        seventh.findViewById(R.id.achievement_btn_share).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Success", ShadowToast.getTextOfLatestToast());
        seventh.findViewById(R.id.achievement_btn_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The play button starts MainActivity, and the test checks the component of the intent
        // that was started.
        open(list, 0).findViewById(R.id.achivement_btn_play).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // A second visit must build the list again with the same 29 rows.
        menu(main, "Achievements");
        ListView again = (ListView) main.findViewById(R.id.listview_achievements);
        await(() -> again.getAdapter() != null);
        assertEquals(29, again.getAdapter().getCount());
    }

    private static Dialog open(ListView list, int row) {
        // The row's view is built fresh and clicked at its own position. The latest dialog is
        // taken to be the one this click opened. Names are 1-based, so row 0 gives "Achievement
        // 1".
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Achievement " + (row + 1), text(dialog, R.id.achievement_name));
        return dialog;
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
