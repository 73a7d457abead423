/*
 * Runs a sprint in which the player answers as many questions as possible on one 60-second clock
 * that nothing in this class resets. onTimerTick counts timeValue up to limitTime and plays a
 * clock sound at 50. At the limit it calls showAnswer once if no answer is pending. onClick scores
 * a correct choice as scoreOneSpeed plus the bonus, whatever the speed. It records the time spent
 * as the gap since the previous click, which it keeps in timeClickSpeed. Like the endless mode, it
 * calls getNextQuestion once the middle of questionList is reached.
 */
package sg.peltetia.sgquiz.fragments.gameplay.mode;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import sg.peltetia.sgquiz.R;
import sg.peltetia.sgquiz.fragments.gameplay.GamePlayFragment;
import sg.peltetia.sgquiz.model.QuestionResult;

public class SpeedFragment extends GamePlayFragment {
    public static final String TAG = "SpeedFragment";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The limit is 60, and onTimerTick compares against limitTime itself rather than a
        // literal.
        limitTime = 60;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onTimerTick() {
        if (isReady) {
            // At the limit timeValue stops growing. Setting anwserClicked keeps showAnswer from
            // running again on later ticks while isReady stays true.
            if (timeValue == limitTime) {
                donutProgress.setProgress(limitTime, timeValue);

                if (anwserClicked == false) {
                    showAnswer();
                    anwserClicked = true;
                }
            } else {
                // timeValue passes 50 only once, so the sound starts once, with 10 seconds left.
                if (timeValue == 50) {
                    playClockTickSound();
                }
                timeValue = timeValue + 1;
            }

            // Redraws the ring on every active tick, including the ticks spent at the limit.
            donutProgress.setProgress(limitTime, timeValue);
        }

        // Checked on every tick, even while isReady is false: with 20 questions it fires when
        // currentIndexQuestion is 10, and clearing the flag first makes it fire once.
        if (isCallNextQuestions && currentIndexQuestion == questionList.size() / 2) {
            isCallNextQuestions = false;
            getNextQuestion();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        boolean checkClickAns = false;
        // Clears isReady so ticks stop advancing timeValue until it is set true again.
        isReady = false;
        QuestionResult result = new QuestionResult();
        int question_id = questionList.get(currentIndexQuestion - 1).getId();
        try {
            String answer = "";
            switch (v.getId()) {
                case R.id.answer_a:
                    answer = questionA.getText().toString();
                    break;
                case R.id.answer_b:
                    answer = questionB.getText().toString();
                    break;
                case R.id.answer_c:
                    answer = questionC.getText().toString();
                    break;
                case R.id.answer_d:
                    answer = questionD.getText().toString();
                    break;
            }

            int timeForCaculator = 0;
            String pk_id = "";
            // Finds the chosen option's id by its text; the last match wins, and pk_id stays empty
            // if none match.
            for (int i = 0; i < questionList.get(currentIndexQuestion - 1).getLstAnswers().size(); i++) {
                if (checkCorrectAnswer(answer, questionList.get(currentIndexQuestion - 1).getLstAnswers().get(i).getName())) {
                    pk_id = questionList.get(currentIndexQuestion - 1).getLstAnswers().get(i).getId() + "";
                }

            }

            if (checkCorrectAnswer(answer, anwserCorrect)) {
                correctAnwser = correctAnwser + 1;
                checkClickAns = true;

                /* Play sound correct answer */
                playResultSound(R.raw.sound_answer_correct);

                v.setBackgroundResource(R.drawable.btn_green_corners);
                v.invalidate();

                // The time for this question is the gap since the previous click: with clicks at
                // 12 and 19 it records 7, and timeClickSpeed becomes 19.
                timeForCaculator = timeValue - timeClickSpeed;
                timeClickSpeed = timeValue;
                // The score does not depend on speed: it is scoreOneSpeed plus the bonus, and it
                // is shown through animateScore rather than the counter.
                scoreOneQuestion = scoreOneSpeed + scoreBonusOneQuestion;
                animateScore(v);
            } else {
                wrongAnwser = wrongAnwser + 1;
                // Wrong answers also move timeClickSpeed forward, so the next question's time is
                // measured from this click.
                timeForCaculator = timeValue - timeClickSpeed;
                timeClickSpeed = timeValue;
                scoreOneQuestion = 0;
                /* Play sound wrong answer */
                playResultSound(R.raw.sound_answer_wrong);

                v.setBackgroundResource(R.drawable.btn_red_corners);
                v.invalidate();
            }

            result.setQuestion_id(question_id);
            result.setAnswer(checkClickAns);
            result.setTime(timeForCaculator);
            result.setScore(scoreOneQuestion);
            result.setMyAnswer_id(pk_id);
            lstQuestionResult.add(result);

            // The review entry at indexReviewQuestion keeps the chosen answer id, which is empty
            // if no option text matched.
            QuestionResult reviewresult = lstReviewQuestion.get(indexReviewQuestion);
            reviewresult.setMyAnswer_id(pk_id);
            lstReviewQuestion.set(indexReviewQuestion, reviewresult);
            showAnswer();

        } catch (Exception e) {
            e.getMessage();
        }
    }
}
