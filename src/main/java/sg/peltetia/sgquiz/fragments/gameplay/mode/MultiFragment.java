/*
 * Runs a question round against a remote opponent on a 10-second clock. onClick records and scores
 * the player's choice, then sends it with sendDatatoRival. onTimerTick advances timeValue until
 * both anwserClicked and rivalAnswer are true, or until the clock reaches 10. At timeout it
 * records a miss for whichever side did not answer and sends an empty answer if the player never
 * clicked. It also arms a delayed disconnect dialog if the opponent is still silent. This class
 * never sets rivalAnswer to true; it only reads it to decide when both sides are done and clears
 * it in onClick.
 */
package sg.peltetia.sgquiz.fragments.gameplay.mode;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import sg.peltetia.sgquiz.R;
import sg.peltetia.sgquiz.fragments.gameplay.GamePlayFragment;
import sg.peltetia.sgquiz.model.QuestionResult;

public class MultiFragment extends GamePlayFragment {
    public static final String TAG = "MultiFragment";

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
            // Timeout. Every path below ends with timeValue at 0 and isReady false, so the round
            // closes once.
            if (timeValue == 10) {

                // A timeout while the rival has not answered arms a single 5-second check. Setting
                // isDelayRival here keeps later ticks from scheduling another one. The dialog
                // appears only if isDelayRival is still true when the delay ends and the game has
                // not been left.
                if (!isDelayRival && !rivalAnswer) {
                    isDelayRival = true;

                    // The Handler is built inside runOnUiThread, so it attaches to the main
                    // thread's Looper and the delayed dialog runs on the UI thread.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                public void run() {
                                    // Opponent still silent after the delay, and the game still shown:
                                    // treat it as a disconnect
                                    if (isDelayRival && isAdded()) {
                                        // Stops the clock so no further ticks run round logic
                                        // while the dialog is shown.
                                        isReady = false;
                                        new AlertDialog.Builder(getActivity())
                                                .setTitle("Oops")
                                                .setMessage("Disconnected with your opponent")
                                                .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        // Pressing OK leaves the game through
                                                        // goToResultActivity.
                                                        goToResultActivity();
                                                    }
                                                })
                                                .show();
                                    }
                                }
                            }, 5000L);
                        }
                    });
                }

                // The player never clicked, so a wrong result is stored with score 0, time 10 and
                // an empty answer id.
                if (!anwserClicked) {
                    // A miss sets timeForWrongAnswer to 10 outright, while a wrong click in
                    // onClick adds its elapsed time to the running value.
                    timeForWrongAnswer = 10;
                    QuestionResult result = new QuestionResult();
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

                if (!rivalAnswer) {
                    // The opponent's missing answer is charged the full 10 seconds.
                    timeForWrongAnswerOfRival = 10;
                }

                // An empty answer is sent only when the player never clicked, because a click
                // already sent its answer from onClick.
                if (!anwserClicked) {
                    sendDatatoRival("");
                }
                // These two calls run at every timeout, whether or not either side answered.
                ChallengeUserAnswer();
                showAnswer();
                timeValue = 0;
                isReady = false;

            } else {

                // The clock keeps running until both sides have answered, so one early answer
                // still waits for the other.
                if (!rivalAnswer || !anwserClicked) {
                    timeValue = timeValue + 1;
                    donutProgress.setProgress(limitTime, timeValue);
                }

                // Both sides answered before the timeout, so the round closes here and the ring is
                // reset.
                if (anwserClicked && rivalAnswer) {
                    timeValue = 0;
                    donutProgress.setProgress(0, limitTime);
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

            // Finds the chosen option's id by matching answer text; the last match wins, and pk_id
            // stays empty if none match.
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
                // Play sound correct answer
                playResultSound(R.raw.sound_answer_correct);

                v.setBackgroundResource(R.drawable.btn_green_corners);
                v.invalidate();

                timeForCaculator = timeValue;
                // The score is the seconds left plus the bonus: answering at timeValue 2 with a
                // bonus of 5 gives 8 + 5 = 13.
                scoreOneQuestion = (10 - timeValue) + scoreBonusOneQuestion;
                // setStartValue has to run before myScore changes so the counter animates from the
                // old total.
                cvMyScore.setStartValue(myScore);
                myScore = myScore + scoreOneQuestion;
                cvMyScore.setEndValue(myScore);
                cvMyScore.start();
            } else {
                // Wrong clicks add up their elapsed time: misses at 3 and then 6 seconds add 9.
                timeForWrongAnswer = timeForWrongAnswer + timeValue;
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

            // The answer is sent before rivalAnswer is checked; if the opponent answered first,
            // this click closes the round and clears rivalAnswer for the next question.
            sendDatatoRival(answer);
            if (rivalAnswer) {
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
