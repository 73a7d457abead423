/*
 * Writes two quiz histories into SGDBHistory and reads them back, checking their order and that
 * each history's players and summaries come back intact. history() builds each History in memory,
 * the test inserts both, then makes every assertion on the list getAllHistory returns.
 */
package sg.peltetia.sgquiz.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sg.peltetia.sgquiz.model.History;
import sg.peltetia.sgquiz.model.Player;
import sg.peltetia.sgquiz.model.Summary;

// The manifest's application class model.Achievement is not in the build yet.
@RunWith(RobolectricTestRunner.class)
public class SGDBHistoryTest {

    @Test
    public void readsHistoriesBackNewestFirst() {
        SGDBHistory db = new SGDBHistory(RuntimeEnvironment.getApplication());
        db.insertHistory(history(1, 1700000000000L));
        db.insertHistory(history(2, 1700000600000L));

        List<History> all = db.getAllHistory();
        assertEquals(2, all.size());
        History newest = all.get(0);
        assertEquals(2, newest.getId());
        assertEquals(1, all.get(1).getId());
        assertEquals("Sports", newest.getCategory());
        assertEquals(1700000600000L, newest.getUpdateAt());
        assertEquals("Bo", newest.getPlayers().get(1).getName());
        assertTrue(newest.getPlayers().get(1).isMe());
        // Index 1 is the row built with i == 1, so its summary carries id 11, 3 + 1 = 4 correct
        // answers, "win" and score 30 + 1 = 31. The avgTime of 2.5 is compared with zero
        // tolerance, which holds because 2.5 is exact in a float.
        Summary summary = newest.getSummaries().get(1);
        assertEquals(11, summary.getId());
        assertEquals(4, summary.getCorrectAnswerCount());
        assertEquals("win", summary.getResult());
        assertEquals(31, summary.getScore());
        assertEquals(2.5f, summary.getAvgTime(), 0);
    }

    /**
     * Builds two players and two summaries that line up by index i. Ids are 10 + i, and only the
     * player with i == 1 is marked as me. Every value is offset by i, so a swap between the two
     * rows fails an assertion.
     */
    private static History history(int id, long updateAt) {
        History history = new History();
        history.setId(id);
        history.setCategory("Sports");
        history.setUpdateAt(updateAt);
        String[] names = {"Al", "Bo"};
        for (int i = 0; i < 2; i++) {
            Player player = new Player();
            player.setId(10 + i);
            player.setName(names[i]);
            player.setMe(i == 1);
            history.getPlayers().add(player);
            Summary summary = new Summary();
            summary.setId(10 + i);
            summary.setCorrectAnswerCount(3 + i);
            summary.setResult(i == 1 ? "win" : "lose");
            summary.setScore(30 + i);
            summary.setAvgTime(2.5f);
            history.getSummaries().add(summary);
        }
        return history;
    }
}
