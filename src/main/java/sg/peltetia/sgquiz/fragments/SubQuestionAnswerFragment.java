/*
 * Second step of submitting a question, where the user types one correct answer and three wrong
 * ones. Next checks the four texts with SGValidate for size and special characters. If all pass,
 * they are saved to shared preferences under fixed keys and the string "review" is posted on the
 * default EventBus for whichever subscriber moves on to the review step. On failure nothing is
 * saved and one or two toasts say what went wrong. Cancel switches the host activity to the home
 * fragment.
 */
package sg.peltetia.sgquiz.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import de.greenrobot.event.EventBus;

import sg.peltetia.sgquiz.R;
import sg.peltetia.sgquiz.base.BaseFragment;
import sg.peltetia.sgquiz.ulti.Constants;
import sg.peltetia.sgquiz.ulti.SGValidate;
import sg.peltetia.sgquiz.ulti.SharedPreferenceHelper;
import sg.peltetia.sgquiz.ulti.Utils;

public class SubQuestionAnswerFragment extends BaseFragment implements View.OnClickListener {
    public EditText correctAnswer, wrongAnswer1, wrongAnswer2, wrongAnswer3;
    private Button btnNext, btnCancel;
    private TextView txtEnterCorrectAs, txtEnterWrongAs;
    public static String txtCorrectAnswer, txtWrongAnswer1, txtWrongAnswer2, txtWrongAnswer3;

    /**
     * The default bus is process-wide, so the "review" event reaches every subscriber registered
     * on it, not only this fragment's host.
     */
    private EventBus bus = EventBus.getDefault();

    public static Fragment newInstance() {
        return new SubQuestionAnswerFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_sq_enter_answer2, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initialUI(view);
        // Listeners are set after initialUI, which binds btnNext and btnCancel; setting them
        // earlier would hit null fields.
        btnNext.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }

    private void initialUI(View view) {
        correctAnswer = (EditText) view.findViewById(R.id.submit_question_answer_correct_answer);
        wrongAnswer1 = (EditText) view.findViewById(R.id.submit_question_answer_wrong_answer1);
        wrongAnswer2 = (EditText) view.findViewById(R.id.submit_question_answer_wrong_answer2);
        wrongAnswer3 = (EditText) view.findViewById(R.id.submit_question_answer_wrong_answer3);
        btnNext = (Button) view.findViewById(R.id.submit_question_btn_next);
        btnCancel = (Button) view.findViewById(R.id.submit_question_btn_cancel);
        txtEnterCorrectAs = (TextView) view.findViewById(R.id.submit_question_answer_title_correct_answer);
        txtEnterWrongAs = (TextView) view.findViewById(R.id.submit_question_answer_title_wrong_answer1);

        Utils.setFontName(mActivity, btnCancel, Constants.FONT_GOTHAM_BOLD);
        Utils.setFontName(mActivity, btnNext, Constants.FONT_GOTHAM_BOLD);
        Utils.setFontName(mActivity, txtEnterCorrectAs, Constants.FONT_GOTHAM_BOLD);
        Utils.setFontName(mActivity, txtEnterWrongAs, Constants.FONT_GOTHAM_BOLD);
        Utils.setFontName(mActivity, correctAnswer, Constants.FONT_ROBOTO_REGULAR);
        Utils.setFontName(mActivity, wrongAnswer1, Constants.FONT_ROBOTO_REGULAR);
        Utils.setFontName(mActivity, wrongAnswer2, Constants.FONT_ROBOTO_REGULAR);
        Utils.setFontName(mActivity, wrongAnswer3, Constants.FONT_ROBOTO_REGULAR);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.submit_question_btn_next:
                // Texts are read exactly as typed, with no trimming.
                String correctAnswerText = correctAnswer.getText().toString();
                String wrongAnswer1Text = wrongAnswer1.getText().toString();
                String wrongAnswer2Text = wrongAnswer2.getText().toString();
                String wrongAnswer3Text = wrongAnswer3.getText().toString();

                // The answers are saved only when the size check passes and none of the four texts
                // contains a special character, as judged by SGValidate.
                if (SGValidate.AnswerSizeAccept(correctAnswerText, wrongAnswer1Text, wrongAnswer2Text, wrongAnswer3Text)
                        && !SGValidate.hasSpecialCharacter(correctAnswerText) && !SGValidate.hasSpecialCharacter(wrongAnswer1Text)
                        && !SGValidate.hasSpecialCharacter(wrongAnswer2Text) && !SGValidate.hasSpecialCharacter(wrongAnswer3Text)) {
                    SharedPreferenceHelper preferenceHelper = new SharedPreferenceHelper(mActivity);
                    // These keys hold one set of answers, so each successful Next overwrites
                    // whatever an earlier submission stored.
                    preferenceHelper.putString("answer_correct", correctAnswerText);
                    preferenceHelper.putString("answer_wrong1", wrongAnswer1Text);
                    preferenceHelper.putString("answer_wrong2", wrongAnswer2Text);
                    preferenceHelper.putString("answer_wrong3", wrongAnswer3Text);
                    // The event is a plain String, so only subscribers that accept a String
                    // receive it.
                    bus.post("review");
                } else {
                    // The two checks run independently, so input that fails both shows two toasts
                    // in a row.
                    if (!SGValidate.AnswerSizeAccept(correctAnswerText, wrongAnswer1Text, wrongAnswer2Text, wrongAnswer3Text)) {
                        Toast.makeText(mActivity, "You must fill in these!!", Toast.LENGTH_SHORT).show();
                    }
                    if (SGValidate.hasSpecialCharacter(correctAnswerText) || SGValidate.hasSpecialCharacter(wrongAnswer1Text)
                            || SGValidate.hasSpecialCharacter(wrongAnswer2Text) || SGValidate.hasSpecialCharacter(wrongAnswer3Text)) {
                        Toast.makeText(mActivity, "Answers must not contain special characters!!", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.submit_question_btn_cancel:
                // Cancel drops the typed text, while answers already saved under the answer keys
                // stay in shared preferences.
                mActivity.changeFragment(FragmentEnums.HOME, false, null);
                break;
        }
    }
}
