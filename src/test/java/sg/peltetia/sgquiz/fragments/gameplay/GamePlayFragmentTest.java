package sg.peltetia.sgquiz.fragments.gameplay;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sg.peltetia.sgquiz.fragments.gameplay.mode.AIFragment;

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
}
