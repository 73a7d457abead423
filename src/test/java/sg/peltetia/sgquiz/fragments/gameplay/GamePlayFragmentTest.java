package sg.peltetia.sgquiz.fragments.gameplay;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sg.peltetia.sgquiz.fragments.gameplay.mode.AIFragment;
import sg.peltetia.sgquiz.fragments.gameplay.mode.MultiFragment;

@RunWith(RobolectricTestRunner.class)
public class GamePlayFragmentTest {

    /** The AI answers when the seconds left reach its pick: a right answer comes before the time is up. */
    @Test
    public void theAiIsRightAboutFourTimesInFiveAndAnswersRightInTime() {
        GamePlayFragment ai = new AIFragment();
        int right = 0;
        for (int i = 0; i < 2000; i++) {
            ai.isAIChooseAnswer = ai.randomResultAnswer();
            int left = ai.randomOptionAnswer();
            assertTrue(left >= (ai.isAIChooseAnswer ? 1 : 0) && left <= 9);
            right += ai.isAIChooseAnswer ? 1 : 0;
        }
        assertTrue(right > 1500 && right < 1700);
    }

    /** The star's arc is centred on the circle through both stars and the ticker, also for a wide gap between them. */
    @Test
    public void theStarsArcIsCentredForAWideGap() {
        GamePlayFragment game = new MultiFragment();
        assertArrayEquals(new int[] {300, 252}, game.findY(new int[] {100, 155}, new int[] {500, 155}, new int[] {300, 30}));
    }
}
