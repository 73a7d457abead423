package sg.peltetia.sgquiz.fragments;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import sg.peltetia.sgquiz.AppTest;
import sg.peltetia.sgquiz.R;
import sg.peltetia.sgquiz.activity.MainActivity;
import sg.peltetia.sgquiz.app.AppController;

public class RankingFragmentTest extends AppTest {

    @Test
    public void showsOwnRankCategoryTabsWithMedalsAndFriends() throws Exception {
        MainActivity main = home();
        String me = win(AppController.getInstance(main).getToken(), 1, 150);
        post("users/link_to_facebook", "{\"auth[auth_token]\":\"" + me + "\",\"auth[fb_token]\":\"11\"}");
        String friend = post("users/login_facebook", "{\"auth[fb_id]\":\"22\",\"auth[fb_token]\":\"22\"}").get("token").getAsString();
        win(friend, 1, 300);
        win(win(null, 1, 200), 2, 50);

        menu(main, "Ranking");
        ViewGroup tabs = (ViewGroup) main.findViewById(R.id.layout_score_list);
        await(() -> tabs.getChildCount() == 7);
        assertEquals(" 150", text(main, R.id.tvScore));
        assertEquals(" 3", text(main, R.id.tvRanking));
        assertEquals(" 1", text(main, R.id.tvLvl));
        assertEquals("All", ((TextView) tabs.getChildAt(0)).getText());
        ListView list = (ListView) main.findViewById(R.id.listViewOtherPrices);
        assertEquals("Player 22 Guest 4 Guest 2 ", rows(list));

        tabs.getChildAt(1).performClick();
        assertEquals("Science", ((TextView) tabs.getChildAt(1)).getText());
        assertEquals("Player 22 Guest 4 Guest 2 ", rows(list));
        View third = list.getAdapter().getView(2, null, list);
        assertEquals(View.VISIBLE, third.findViewById(R.id.ivNo).getVisibility());
        assertEquals("150", ((TextView) third.findViewById(R.id.tvScore)).getText());

        main.findViewById(R.id.btnTabFriends).performClick();
        assertEquals(View.GONE, tabs.getVisibility());
        assertEquals("Player 22 Guest 2 ", rows(list));
    }

    private static String rows(ListView list) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.append(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tvName)).getText()).append(' ');
        }
        return names.toString();
    }
}
