/*
 * Runs one question round against a computer opponent on a 10-second clock. onTimerTick moves
 * timeValue up by one on each tick and lets the opponent answer when the remaining time equals
 * indexAIChooseAnswer. It closes the round when both sides have answered or the clock reaches 10.
 * onClick records the player's choice as a QuestionResult, updates the score and the review entry,
 * and closes the round at once if the opponent has already answered. Both methods share inherited
 * state such as timeValue, isReady, anwserClicked and rivalAnswer, and the clock advances only
 * while isReady is true.
 */
package sg.peltetia.sgquiz.fragments.gameplay.mode;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import sg.peltetia.sgquiz.R;
import sg.peltetia.sgquiz.fragments.gameplay.GamePlayFragment;
import sg.peltetia.sgquiz.model.QuestionResult;

public class AIFragment extends GamePlayFragment {
    public static final String TAG = "AIFragment";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the per-question limit; onTimerTick and the scoring in onClick compare against the
        // literal 10, so the two values must stay equal.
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

        // Ticks do nothing while isReady is false; each branch that ends the round clears it, so a
        // round is closed only once per question.
        if (isReady) {
            // Timeout. A player who never clicked gets a wrong result with score 0, time 10 and an
            // empty answer id.
            if (timeValue == 10) {
                if (!anwserClicked) {
                    timeForWrongAnswer = 10;
                    QuestionResult result = new QuestionResult();
                    // The question on screen sits at currentIndexQuestion - 1, so the index is
                    // one-based here.
                    result.setQuestion_id(questionList.get(currentIndexQuestion - 1).getId());
                    result.setMyAnswer_id("");
                    result.setAnswer(false);
                    result.setScore(0);
                    result.setTime(10);

                    lstQuestionResult.add(result);
                    wrongAnwser = wrongAnwser + 1;
                    handleWrongAnswer(wrongAnwser);
                    // PLay sound wrong answer
                    playResultSound(R.raw.sound_answer_wrong);
                }


                // An empty answer is sent at every timeout, whether or not the player already sent
                // one from onClick.
                sendDatatoRival("");
                ChallengeUserAnswer();
                showAnswer();
                timeValue = 0;
                isReady = false;
            } else {

                // The AI opponent answers once the elapsed time reaches its chosen moment
                if (rivalAnswer == false) {
                    // The opponent's point value is refreshed on each tick until it answers: with
                    // indexAIChooseAnswer 6 and a bonus of 5 it is 11.
                    ChallengeUserPoint = indexAIChooseAnswer + scoreBonusOneQuestion;
                    // Compares against the remaining time: with indexAIChooseAnswer 6 the opponent
                    // answers on the tick where timeValue is 4.
                    if (indexAIChooseAnswer == 10 - timeValue) {
                        // isAIChooseAnswer picks the correct or a wrong answer; both branches
                        // still run checkCorrectAnswer, so only a real match raises
                        // correctAnwserOfRival and calls updateRivalScore.
                        if (isAIChooseAnswer) {
                            rivalAnswer = true;
                            ChallengeUserAnswer = anwserCorrect;
                            if (checkCorrectAnswer(ChallengeUserAnswer, anwserCorrect)) {
                                correctAnwserOfRival = correctAnwserOfRival + 1;
                                updateRivalScore();
                            }
                        }
                        else {
                            rivalAnswer = true;
                            ChallengeUserAnswer = anwserWrong;
                            if (checkCorrectAnswer(ChallengeUserAnswer, anwserCorrect)) {
                                correctAnwserOfRival = correctAnwserOfRival + 1;
                                updateRivalScore();
                            }
                        }
                    }
                }

                // The clock keeps running until both sides have answered, so a player who clicks
                // early still waits for the opponent.
                if (!rivalAnswer || !anwserClicked) {
                    timeValue = timeValue + 1;
                    donutProgress.setProgress(limitTime, timeValue);
                }
                // Both sides answered before the timeout, so the round closes here instead of at
                // 10.
                if (anwserClicked && rivalAnswer) {
                    timeValue = 0;
                    isReady = false;
                    ChallengeUserAnswer();
                    showAnswer();
                }
            }
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        boolean checkClickAns = false;
        QuestionResult result = new QuestionResult();
        // Read before the try block, so an exception from this lookup is not caught by the handler
        // below.
        int question_id = questionList.get(currentIndexQuestion - 1).getId();
        try {
            String answer = "";
            switch (v.getId()) {
                case R.id.answer_a:
                    setCompoundDrawablesWithIntrinsicBounds(questionA, true);
                    answer = questionA.getText().toString();
                    break;
                case R.id.answer_b:
                    setCompoundDrawablesWithIntrinsicBounds(questionB, true);
                    answer = questionB.getText().toString();
                    break;
                case R.id.answer_c:
                    setCompoundDrawablesWithIntrinsicBounds(questionC, true);
                    answer = questionC.getText().toString();
                    break;
                case R.id.answer_d:
                    setCompoundDrawablesWithIntrinsicBounds(questionD, true);
                    answer = questionD.getText().toString();
                    break;
            }

            String pk_id = "";
            // Finds the chosen answer's id by matching its text against each option; if several
            // match, the last one wins, and if none match, pk_id stays empty.
            for (int i = 0; i < questionList.get(currentIndexQuestion - 1).getLstAnswers().size(); i++) {
                if (checkCorrectAnswer(answer, questionList.get(currentIndexQuestion - 1).getLstAnswers().get(i).getName())) {
                    pk_id = questionList.get(currentIndexQuestion - 1).getLstAnswers().get(i).getId() + "";
                }
            }

            int timeForCaculator = 0;
            if (checkCorrectAnswer(answer, anwserCorrect)) {
                correctAnwser = correctAnwser + 1;
                checkClickAns = true;
                // Play sound correct answer
                playResultSound(R.raw.sound_answer_correct);

                v.setBackgroundResource(R.drawable.btn_green_corners);
                v.invalidate();

                timeForCaculator = timeValue;
                // The score is 20 minus the elapsed seconds: answering at timeValue 3 gives 10 - 3
                // + 10 = 17.
                scoreOneQuestion = 10 - timeValue + 10;
                // The counter animates from the old total to the new one, so setStartValue has to
                // run before myScore changes.
                cvMyScore.setStartValue(myScore);
                myScore = myScore + scoreOneQuestion;
                cvMyScore.setEndValue(myScore);
                cvMyScore.start();
            } else {
                wrongAnwser = wrongAnwser + 1;
                timeForCaculator = timeValue;
                scoreOneQuestion = 0;
                // Play sound wrong answer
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

            // If the opponent already answered, this click ends the round; otherwise onTimerTick
            // ends it once rivalAnswer is true or time runs out.
            sendDatatoRival(answer);
            if (rivalAnswer == true) {
                ChallengeUserAnswer();
                showAnswer();
                rivalAnswer = false;
                isReady = false;
                timeValue = 0;
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }
}
