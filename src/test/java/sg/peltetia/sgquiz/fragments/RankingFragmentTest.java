/*
 * Checks the Ranking screen against leaderboard data built through REST calls. Scores are posted
 * for the player, a Facebook friend and two guests, then the screen's own score, rank and level,
 * its category tabs and its All and Friends lists are read. The second test swaps the
 * users/leaderboard response body through an OkHttp interceptor, added by reflection to the app's
 * shared client, so that an empty board, or a category with no users, yields an empty list.
 */
package sg.peltetia.sgquiz.fragments;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;

import sg.peltetia.sgquiz.AppTest;
import sg.peltetia.sgquiz.R;
import sg.peltetia.sgquiz.activity.MainActivity;
import sg.peltetia.sgquiz.api.OkHttpHelper;
import sg.peltetia.sgquiz.app.AppController;

public class RankingFragmentTest extends AppTest {

    @Test
    public void showsOwnRankCategoryTabsWithMedalsAndFriends() throws Exception {
        MainActivity main = home();
        String me = win(AppController.getInstance(main).getToken(), 1, 150);
        // Linking the player's account to Facebook and logging in the fb_id 22 account makes
        // "Player 22" a friend in the Friends tab.
        post("users/link_to_facebook", "{\"auth[auth_token]\":\"" + me + "\",\"auth[fb_token]\":\"11\"}");
        String friend = post("users/login_facebook", "{\"auth[fb_id]\":\"22\",\"auth[fb_token]\":\"22\"}").get("token").getAsString();
        win(friend, 1, 300);
        win(win(null, 1, 200), 2, 50);

        menu(main, "Ranking");
        ViewGroup tabs = (ViewGroup) main.findViewById(R.id.layout_score_list);
        // The tabs fill in asynchronously; "All" comes first, followed by the categories.
        await(() -> tabs.getChildCount() == 7);
        assertEquals(" 150", text(main, R.id.tvScore));
        assertEquals(" 3", text(main, R.id.tvRanking));
        assertEquals(" 1", text(main, R.id.tvLvl));
        assertEquals("All", ((TextView) tabs.getChildAt(0)).getText());
        ListView list = (ListView) main.findViewById(R.id.listViewOtherPrices);
        // rows joins each row's tvName with a trailing space.
        assertEquals("Player 22 Guest 4 Guest 2 ", rows(list));

        tabs.getChildAt(1).performClick();
        assertEquals("Science", ((TextView) tabs.getChildAt(1)).getText());
        assertEquals("Player 22 Guest 4 Guest 2 ", rows(list));
        // The third row is the player's (score 150): that position shows the ivNo medal, and its
        // score has no leading space, unlike the header's.
        View third = list.getAdapter().getView(2, null, list);
        assertEquals(View.VISIBLE, third.findViewById(R.id.ivNo).getVisibility());
        assertEquals("150", ((TextView) third.findViewById(R.id.tvScore)).getText());

        main.findViewById(R.id.btnTabFriends).performClick();
        // The Friends tab hides the category tabs, and its list keeps only the friend and the
        // player's own row.
        assertEquals(View.GONE, tabs.getVisibility());
        assertEquals("Player 22 Guest 2 ", rows(list));
    }

    @Test
    public void anEmptyOrBrokenLeaderboardShowsAnEmptyList() throws Exception {
        MainActivity main = home();
        // no category at all; a category without its users
        for (String board : new String[] {"[]", "[{\"c_id\":\"0\",\"c_name\":\"All\"}]"}) {
            List<Interceptor> interceptors = interceptors();
            // A one-element array lets the lambda record that the leaderboard was served.
            boolean[] served = new boolean[1];
            interceptors.add(chain -> {
                Response response = chain.proceed(chain.request());
                // Only the leaderboard response is rewritten; every other call passes through
                // unchanged.
                if (!chain.request().urlString().endsWith("users/leaderboard")) return response;
                served[0] = true;
                return response.newBuilder().body(ResponseBody.create(MediaType.parse("application/json"), board)).build();
            });
            try {
                menu(main, "Ranking");
                await(() -> served[0]);
                // The real sleep and idle let the parsed board reach the main thread before the
                // list is read.
                Thread.sleep(300);
                idle(1);
                // Toggling to Friends and back rebuilds the All list from the loaded board.
                main.findViewById(R.id.btnTabFriends).performClick();
                main.findViewById(R.id.btnTabAll).performClick();
                assertEquals("", rows((ListView) main.findViewById(R.id.listViewOtherPrices)));
            } finally {
                // Clearing in finally keeps the rewrite from reaching the next loop pass or later
                // tests.
                interceptors.clear();
            }
        }
    }

    /** The interceptors of the app's shared HTTP client. */
    private static List<Interceptor> interceptors() throws Exception {
        // client is a static field, so get(null) reads it without an instance.
        Field client = OkHttpHelper.class.getDeclaredField("client");
        client.setAccessible(true);
        return ((OkHttpClient) client.get(null)).interceptors();
    }

    /**
     * Returns each row's name followed by a space, or "" when the adapter has no rows.
     */
    private static String rows(ListView list) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.append(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tvName)).getText()).append(' ');
        }
        return names.toString();
    }
}
