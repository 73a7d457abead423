/*
 * Tests the category picker reached from the home screen's endless and speed buttons. It covers
 * where the list comes from (the server once, then the file cache), pull-to-refresh, opening an
 * unlocked category, and the popup of a locked one. The category views are found by the integer
 * ids 0, 1 and 6, so categories() waits until the view with id 1 exists before returning.
 */
package sg.peltetia.sgquiz.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.yalantis.phoenix.PullToRefreshView;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import sg.peltetia.sgquiz.AppTest;
import sg.peltetia.sgquiz.R;
import sg.peltetia.sgquiz.activity.MainActivity;
import sg.peltetia.sgquiz.cache.FileCache;

public class CategoryFragmentTest extends AppTest {

    private static MainActivity categories() throws Exception {
        MainActivity main = home();
        main.findViewById(R.id.play_endless).performClick();
        await(() -> main.findViewById(1) != null);
        return main;
    }

    private static String name(MainActivity main, int category) {
        // Reads the category_name label inside the category view whose id is the given number.
        return ((TextView) main.findViewById(category).findViewById(R.id.category_name)).getText().toString();
    }

    @Test
    public void listComesFromTheServerOnceThenFromTheCache() throws Exception {
        MainActivity main = categories();
        assertEquals("All", name(main, 0));
        assertEquals("Science", name(main, 1));
        // Records how many get_category requests the server has seen so far, to compare with
        // later.
        int loads = asked("categories/get_category").size();
        FileCache cache = new FileCache(main);
        String cached = cache.getFileContent(main, "categories.json");
        assertTrue(cached.contains("\"Science\""));

        // The cached file is rewritten with Science renamed to Physics. If the next picker shows
        // Physics and the request count has not changed, the list came from the cache and not from
        // the server.
        cache.cacheFile(main, cached.replace("Science", "Physics"), "categories.json");
        // Going back and opening speed mode builds the picker again from scratch.
        main.onBackPressed();
        idle(1);
        main.findViewById(R.id.play_speed).performClick();
        idle(1);
        assertEquals("Physics", name(main, 1));
        assertEquals(loads, asked("categories/get_category").size());
    }

    @Test
    public void pullingDownReloadsTheList() throws Exception {
        MainActivity main = categories();
        int loads = asked("categories/get_category").size();
        PullToRefreshView pull = (PullToRefreshView) main.findViewById(R.id.pull_to_refresh);
        // A pull shows the spinner and, when the spinner's view animation ends, calls the listener;
        // Robolectric runs no view animation to its end, so the test calls the listener.
        pull.setRefreshing(true);
        // The refresh listener is read by field name from SwipeRefreshLayout. The get only
        // succeeds because PullToRefreshView is a SwipeRefreshLayout, and renaming that field
        // would break this step.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(pull)).onRefresh();
        // Once the spinner stops, exactly one more request has been made, and the list shows the
        // server's Science again.
        await(() -> !pull.isRefreshing());
        assertEquals(loads + 1, asked("categories/get_category").size());
        assertEquals("Science", name(main, 1));
    }

    @Test
    public void unlockedCategoryStartsLoadingItsQuestions() throws Exception {
        MainActivity main = categories();
        // Category 1 is unlocked. executePendingTransactions commits the fragment change at once,
        // so current() sees the loading screen.
        main.findViewById(1).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        assertTrue(current(main) instanceof LoadingQuestionFragment);
        assertEquals("Science", text(main, R.id.cate_name));
        // After idling, the loading screen has hidden the toolbar.
        idle(1);
        assertEquals(View.GONE, main.findViewById(R.id.toolbar).getVisibility());
    }

    @Test
    public void lockedCategoryShowsItsProgressAndLeadsToSubmitting() throws Exception {
        MainActivity main = categories();
        // Category 6 is locked. Its row shows 40%, and the popup shows the same value both as text
        // and on its progress bar.
        assertEquals("40%", ((TextView) main.findViewById(6).findViewById(R.id.category_progress)).getText().toString());
        main.findViewById(6).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        assertEquals("40%", ((TextView) popup.findViewById(R.id.tv_persent)).getText().toString());
        assertEquals(40, ((ProgressBar) popup.findViewById(R.id.progressbar)).getProgress());
        // Closing the popup dismisses it and leaves the picker in place.
        popup.findViewById(R.id.close).performClick();
        assertFalse(popup.isShowing());
        assertTrue(current(main) instanceof CategoryFragment);

        main.findViewById(6).performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        // A second tap builds a new dialog and does not show the old one again.
        assertNotSame(popup, again);
        // The submit button dismisses the popup and opens the submit-question screen.
        again.findViewById(R.id.submit_question).performClick();
        idle(1);
        assertFalse(again.isShowing());
        assertTrue(current(main) instanceof SubmitQuestionFragment);
        assertEquals("SUBMIT QUESTION", text(main, R.id.tvScreenTitle));
    }
}
