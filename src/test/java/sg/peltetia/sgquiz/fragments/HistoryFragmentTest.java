/*
 * Walks the history screen. After a win against the bot, the match is listed. A second win appears
 * after a pull-to-refresh and is stored in the local database. Tapping it opens the two-player
 * result, whose end button returns to the same list. row() turns a list row into one string,
 * text() reads labels, and pull() fakes the drag and the animation end a refresh needs.
 */
package sg.peltetia.sgquiz.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Method;
import java.time.Duration;

import org.junit.Test;

import sg.peltetia.sgquiz.AppTest;
import sg.peltetia.sgquiz.R;
import sg.peltetia.sgquiz.activity.MainActivity;
import sg.peltetia.sgquiz.app.AppController;
import sg.peltetia.sgquiz.database.SGDBHistory;

public class HistoryFragmentTest extends AppTest {

    @Test
    public void listsStoresRefreshesAndOpensPastMatches() throws Exception {
        MainActivity main = home();
        // The value win returns is given to the second win, so both matches belong to the same
        // player.
        String me = win(AppController.getInstance(main).getToken(), 1, 120);
        main.findViewById(R.id.notify_history).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) main.findViewById(R.id.lv_history);
        await(() -> list.getAdapter() != null);
        // row() adds a trailing space. "0 minutes ago" holds because the match has just been
        // played.
        assertEquals("Quiz Bot Science 0 minutes ago ", row(list, 0));
        ImageView result = (ImageView) list.getAdapter().getView(0, null, list).findViewById(R.id.history_lv_adapter_result);
        // The result icon is identified by the resource id Robolectric records for the drawable.
        assertEquals(R.drawable.icon_win_3x, shadowOf(result.getDrawable()).getCreatedFromResId());

        win(me, 2, 90);
        pull((ViewGroup) main.findViewById(R.id.pull_to_refresh));
        await(() -> list.getAdapter().getCount() == 2);
        // The second match is at position 1, and the local store now holds both, so the refresh
        // also writes to the database.
        assertEquals("Quiz Bot Geography 0 minutes ago ", row(list, 1));
        assertEquals(2, new SGDBHistory(main).getAllHistory().size());

        // The click passes no view, so the list's click handling must work from the position
        // alone.
        list.performItemClick(null, 1, 1);
        // Idling through two seconds lets the delayed screen change run before the result screen
        // is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.GONE, main.findViewById(R.id.toolbar).getVisibility());
        assertEquals("YOU WIN!", text(main, R.id.result_2_players_txt_title));
        assertEquals("90", text(main, R.id.result_2_players_total_point_user1));
        assertEquals("Quiz Bot", text(main, R.id.result_2_players_userName_user2));

        // The end button must bring back the toolbar, the HISTORY title and a list that again has
        // both rows.
        main.findViewById(R.id.result_2_player_btn_end).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, main.findViewById(R.id.toolbar).getVisibility());
        assertEquals("HISTORY", text(main, R.id.tvScreenTitle));
        ListView again = (ListView) main.findViewById(R.id.lv_history);
        await(() -> again.getAdapter() != null && again.getAdapter().getCount() == 2);
    }

    private static String row(ListView list, int position) {
        // Binds a fresh view for the position, so the string reflects that position's data and not
        // a reused row.
        View row = list.getAdapter().getView(position, null, list);
        return text(row, R.id.history_lv_adapter_player_name) + " " + text(row, R.id.history_lv_adapter_category) + " "
                + text(row, R.id.history_lv_adapter_time) + " ";
    }

    private static String text(MainActivity main, int id) {
        // Searches the whole window's decor view, so labels outside the current fragment can be
        // read as well.
        return text(main.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Drags the list down far enough to start a refresh. Robolectric runs the spinner's animation
     * without View.onAnimationEnd, where the layout calls its listener, so that call is made here.
     */
    private static void pull(ViewGroup layout) throws Exception {
        // Presses at y 10 and moves and lifts at y 500, all at x 100, which drags the layout down
        // 490 pixels.
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 100, action == MotionEvent.ACTION_DOWN ? 10 : 500, 0));
        }
        Method end = View.class.getDeclaredMethod("onAnimationEnd");
        end.setAccessible(true);
        // onAnimationEnd is called on every child, so the call reaches the spinner whichever child
        // it is.
        for (int i = 0; i < layout.getChildCount(); i++) {
            end.invoke(layout.getChildAt(i));
        }
    }
}
