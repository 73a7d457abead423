/*
 * Plays single-player questions one after another on a 10-second clock per question. onTimerTick
 * counts timeValue up while no answer is given and records a timed-out wrong result at 10. On
 * every tick it also checks whether getNextQuestion should be called, which happens once the
 * player reaches the middle of questionList. onClick stops the clock, turns the chosen text into
 * an answer id, scores it and calls showAnswer at once. No opponent state is read, so a round ends
 * on the player's click or on the timeout.
 */
package sg.peltetia.sgquiz.fragments.gameplay.mode;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import sg.peltetia.sgquiz.R;
import sg.peltetia.sgquiz.fragments.gameplay.GamePlayFragment;
import sg.peltetia.sgquiz.model.QuestionResult;
import sg.peltetia.sgquiz.ulti.Constants;

public class EndlessFragment extends GamePlayFragment {
    public static final String TAG = "EndlessFragment";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onTimerTick and the scoring in onClick use the literal 10, so this limit must match it.
        limitTime = 10;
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
            // Timeout. A zero-score wrong result is stored only if nothing was clicked, because
            // onClick already stored one otherwise.
            if (timeValue == 10) {

                if (!anwserClicked) {
                    QuestionResult result = new QuestionResult();
                    result.setQuestion_id(questionList.get(currentIndexQuestion - 1).getId());
                    result.setMyAnswer_id("");
                    result.setAnswer(false);
                    result.setScore(0);
                    result.setTime(10);

                    lstQuestionResult.add(result);
                    wrongAnwser = wrongAnwser + 1;
                    // handleWrongAnswer gets the running miss count, for example 3 after the third
                    // miss.
                    handleWrongAnswer(wrongAnwser);

                    playResultSound(R.raw.sound_answer_wrong);
                }

                showAnswer();
                timeValue = 0;
                isReady = false;
            }
            else {
                if (!anwserClicked) {
                    timeValue = timeValue + 1;
                    donutProgress.setProgress(limitTime, timeValue);
                }

                // After a click the clock resets and isReady is cleared, so later ticks skip the
                // round logic.
                if (anwserClicked) {
                    timeValue = 0;
                    donutProgress.setProgress(0, limitTime);
                    isReady = false;
                }
            }
        }

        // Checked on every tick, even while isReady is false. With 20 questions the call happens
        // when currentIndexQuestion is 10, and clearing isCallNextQuestions first makes it fire
        // once until the flag is set again.
        if (isCallNextQuestions && currentIndexQuestion == questionList.size() / 2) {
            isCallNextQuestions = false;
            getNextQuestion();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Cleared first, so ticks after this click no longer advance the clock or trigger the
        // timeout.
        isReady = false;
        boolean checkClickAns = false;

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

            // The chosen button gets its marker drawable only in friends mode; the other modes
            // show only the colour change below.
            if (mode == Constants.SG_FRIENDS_MODE) {
                switch (v.getId()) {
                    case R.id.answer_a:
                        setCompoundDrawablesWithIntrinsicBounds(questionA, true);
                        break;
                    case R.id.answer_b:
                        setCompoundDrawablesWithIntrinsicBounds(questionB, true);
                        break;
                    case R.id.answer_c:
                        setCompoundDrawablesWithIntrinsicBounds(questionC, true);
                        break;
                    case R.id.answer_d:
                        setCompoundDrawablesWithIntrinsicBounds(questionD, true);
                        break;
                }
            }

            // Looks up the id of the option whose text matches the chosen answer; the last match
            // wins, and pk_id stays empty when nothing matches.
            String pk_id = "";
            for (int i = 0; i < questionList.get(currentIndexQuestion - 1).getLstAnswers().size(); i++) {
                if (checkCorrectAnswer(answer, questionList.get(currentIndexQuestion - 1).getLstAnswers().get(i).getName())) {
                    pk_id = questionList.get(currentIndexQuestion - 1).getLstAnswers().get(i).getId() + "";
                }
            }

            int timeForCaculator = 0;
            if (checkCorrectAnswer(answer, anwserCorrect)) {
                correctAnwser = correctAnwser + 1;
                checkClickAns = true;
                /* Play sound correct answer */
                playResultSound(R.raw.sound_answer_correct);

                v.setBackgroundResource(R.drawable.btn_green_corners);
                v.invalidate();

                cvMyScore.setStartValue(myScore);
                timeForCaculator = timeValue;
                // The score is the seconds left plus the bonus: answering at timeValue 4 with a
                // bonus of 5 gives 6 + 5 = 11.
                scoreOneQuestion = (10 - timeValue) + scoreBonusOneQuestion;
                myScore = myScore + scoreOneQuestion;
                cvMyScore.setEndValue(myScore);
                cvMyScore.start();
            } else {
                wrongAnwser = wrongAnwser + 1;
                timeForCaculator = timeValue;
                scoreOneQuestion = 0;
                /* Play sound wrong answer */
                playResultSound(R.raw.sound_answer_wrong);

                v.setBackgroundResource(R.drawable.btn_red_corners);
                v.invalidate();
                // Any exception from handleWrongAnswer is caught here, so the result below is
                // still recorded.
                try {
                    handleWrongAnswer(wrongAnwser);
                }catch (Exception e) {

                }
            }

            result.setQuestion_id(question_id);
            result.setAnswer(checkClickAns);
            result.setTime(timeForCaculator);
            result.setScore(scoreOneQuestion);
            result.setMyAnswer_id(pk_id);
            lstQuestionResult.add(result);

            // The clock is reset here because isReady is already false and the tick branch that
            // resets it will not run.
            timeValue = 0;

            QuestionResult reviewresult = lstReviewQuestion.get(indexReviewQuestion);
            reviewresult.setMyAnswer_id(pk_id);
            lstReviewQuestion.set(indexReviewQuestion, reviewresult);

            // With no opponent, the answer is shown immediately after the click.
            showAnswer();

        } catch (Exception e) {
            e.getMessage();
        }
    }
}
