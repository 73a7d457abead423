/*
 * Shows one already-answered quiz question for review, with no answering allowed. It picks a
 * two-column layout with an image or a one-column layout, fills in the question text, and puts the
 * four answers on buttons in the order given by Utils.getOrderAnswer. It then colours the buttons
 * to mark the correct answer, the player's answer and the rival's answer. setReviewQuestion and
 * setNumberQuestions must be called before the view is created, because initialUI reads both
 * values. The flag button sends the question id to the server and shows the server's reply in a
 * dialog.
 */
package sg.peltetia.sgquiz.fragments;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.AlertDialogWrapper;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import sg.peltetia.sgquiz.R;
import sg.peltetia.sgquiz.api.APIConnection;
import sg.peltetia.sgquiz.api.OkHttpResponseListener;
import sg.peltetia.sgquiz.base.BaseFragment;
import sg.peltetia.sgquiz.cache.ImageDownloader;
import sg.peltetia.sgquiz.model.QuestionResult;
import sg.peltetia.sgquiz.ulti.Constants;
import sg.peltetia.sgquiz.ulti.Utils;

public class OnePageReviewQuestionFragment extends BaseFragment {
    protected TextView tvContentQuesiton;
    protected Button questionA, questionB, questionC, questionD,btnFlag;
    protected ImageView imgQuestion;
    protected QuestionResult reviewQuestion;
    protected String questionAString = "", questionBString = "", questionCString = "", questionDString = "";

    protected View contentView;
    protected RelativeLayout rltModeContainer;
    protected ImageDownloader imageDownloader;
    protected TextView tvNumberQuestion;

    /**
     * Fixed id that initialUI gives to the inflated content view before adding it to the mode
     * container.
     */
    private int resId = 123;
    /**
     * Holds the 1-based number shown in the header; setNumberQuestions stores its argument plus
     * one.
     */
    private int numberQuestions;

    public static Fragment newInstance() {
        return new OnePageReviewQuestionFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_one_page_review_question, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initialUI dereferences reviewQuestion straight away, so a fragment created without
        // setReviewQuestion fails here with a NullPointerException.
        initialUI(view);
    }

    private void initialUI(View view) {
        rltModeContainer = (RelativeLayout) view.findViewById(R.id.mode_container);
        imageDownloader = new ImageDownloader(mActivity);
        // A non-empty image link selects the layout with an image view; an empty link selects the
        // text-only layout. getImgLink must not return null, or equals throws.
        if(!reviewQuestion.getImgLink().equals("")) {
            contentView = mActivity.getLayoutInflater().inflate(R.layout.review_question_two_col, null);
            imgQuestion = (ImageView) contentView.findViewById(R.id.img_question);
            // Glide displays whatever ImageDownloader returns for the link, and the request is
            // tied to this fragment's lifecycle.
            Glide.with(OnePageReviewQuestionFragment.this).load(imageDownloader.getBitmapFromUrl(reviewQuestion.getImgLink())).into(imgQuestion);
        }else {
            contentView = mActivity.getLayoutInflater().inflate(R.layout.review_question_one_col, null);
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // RelativeLayout.TRUE pins the content to the top of its container.
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        contentView.setId(resId);

        rltModeContainer.addView(contentView, params);

        tvNumberQuestion = (TextView) contentView.findViewById(R.id.tv_number_question);
        btnFlag = (Button) contentView.findViewById(R.id.btn_flag);
        // For example, setNumberQuestions(2) makes the header read "Question 3".
        tvNumberQuestion.setText("Question " + numberQuestions);

        btnFlag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is disabled and greyed before the request is sent, so repeated taps
                // cannot flag the question twice. Nothing re-enables it, whether the request
                // succeeds or fails.
                btnFlag.setEnabled(false);
                btnFlag.setBackgroundResource(R.drawable.btn_gray_corners);

                APIConnection.flagQuestion(mActivity, reviewQuestion.getQuestion_id() + "", new OkHttpResponseListener() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            // The response must be a JSON object with a string "message";
                            // otherwise the JSONException is only printed and no dialog appears.
                            JSONObject jsonResponse = new JSONObject(response);
                            String message = jsonResponse.getString("message");

                            AlertDialogWrapper.Builder alerBuilder = new AlertDialogWrapper.Builder(mActivity);
                            alerBuilder.setTitle("SG Quiz");
                            alerBuilder.setMessage(message);
                            // The listener is empty, so Close only dismisses the dialog.
                            alerBuilder.setNegativeButton("Close", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });
                            alerBuilder.show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(String error) {

                    }
                });

            }
        });
        tvContentQuesiton = (TextView) contentView.findViewById(R.id.question_content);
        tvContentQuesiton.setText(reviewQuestion.getQuestionContent());

        // Each digit gives the index of the answer shown on the matching button
        final String orderAnswerString = Utils.getOrderAnswer();
        // Each character is parsed as a single digit, so the order string needs at least four
        // digits, each a valid index into lstAnswers. For example, "2013" puts answer 2 on A, 0 on
        // B, 1 on C and 3 on D.
        final int pos1 = Integer.parseInt("" + orderAnswerString.charAt(0));
        final int pos2 = Integer.parseInt("" + orderAnswerString.charAt(1));
        final int pos3 = Integer.parseInt("" + orderAnswerString.charAt(2));
        final int pos4 = Integer.parseInt("" + orderAnswerString.charAt(3));

        ArrayList<String> lstAnswers;
        lstAnswers = reviewQuestion.getLstAnswers();

        String correctAnwser = "", myAnswser = "", rivalAnwser = "";

        // getLstAnswersID and getLstAnswers are treated as parallel lists: the id at position i
        // names the text at position i. The correct id must parse as an integer, or
        // NumberFormatException is thrown. A null or empty player or rival id leaves that answer
        // as "".
        for (int i = 0; i < reviewQuestion.getLstAnswersID().size(); i++) {
            if (reviewQuestion.getLstAnswersID().get(i) == Integer.parseInt(reviewQuestion.getAnwserCorrect_id()))
                correctAnwser = reviewQuestion.getLstAnswers().get(i);
            if (reviewQuestion.getMyAnswer_id() != null) {
                if (reviewQuestion.getMyAnswer_id().equals("")) {
                    myAnswser = "";
                } else if (reviewQuestion.getLstAnswersID().get(i) == Integer.parseInt(reviewQuestion.getMyAnswer_id())) {
                    myAnswser = reviewQuestion.getLstAnswers().get(i);
                }
            }
            if (reviewQuestion.getRivalAnswer_id() != null) {
                if (reviewQuestion.getRivalAnswer_id().equals("")) {
                    rivalAnwser = "";
                } else if (reviewQuestion.getLstAnswersID().get(i) == Integer.parseInt(reviewQuestion.getRivalAnswer_id())) {
                    rivalAnwser = reviewQuestion.getLstAnswers().get(i);
                }
            }
        }


        questionA = (Button) contentView.findViewById(R.id.answer_a);
        Utils.setFontName(mActivity, questionA, Constants.FONT_ROBOTO_REGULAR);
        questionAString = lstAnswers.get(pos1);
        questionA.setText(questionAString);

        questionB = (Button) contentView.findViewById(R.id.answer_b);
        Utils.setFontName(mActivity, questionB, Constants.FONT_ROBOTO_REGULAR);
        questionBString = lstAnswers.get(pos2);
        questionB.setText(questionBString);


        questionC = (Button) contentView.findViewById(R.id.answer_c);
        Utils.setFontName(mActivity, questionC, Constants.FONT_ROBOTO_REGULAR);
        questionCString = lstAnswers.get(pos3);
        questionC.setText(questionCString);


        questionD = (Button) contentView.findViewById(R.id.answer_d);
        Utils.setFontName(mActivity, questionD, Constants.FONT_ROBOTO_REGULAR);
        questionDString = lstAnswers.get(pos4);
        questionD.setText(questionDString);

        // The buttons are matched by their text, not by id, so two answers with identical text
        // would be marked alike.
        checkAnwserForButton(questionA, correctAnwser, myAnswser, rivalAnwser);
        checkAnwserForButton(questionB, correctAnwser, myAnswser, rivalAnwser);
        checkAnwserForButton(questionC, correctAnwser, myAnswser, rivalAnwser);
        checkAnwserForButton(questionD, correctAnwser, myAnswser, rivalAnwser);
    }

    /**
     * Applies the marks in a fixed order: the player's pick gets a left icon and goes green or
     * red, then the rival's pick gets a right icon and goes green or red, then the correct answer
     * is painted green. For example, if the player picks the correct answer and the rival picks a
     * wrong one, the first button is green with a left icon and the second is red with a right
     * icon. If both players pick the same wrong answer, that button is red with icons on both
     * sides.
     */
    protected void checkAnwserForButton(Button button, String correctAnwser, String myAnswer, String rivalAnwser) {
        String buttonText = button.getText().toString();
        if (buttonText.equals(myAnswer)) {
            setCompoundDrawablesWithIntrinsicBounds(button, true);
            if (correctAnwser.equals(myAnswer))
                button.setBackgroundResource(R.drawable.btn_green_corners);
            else
                button.setBackgroundResource(R.drawable.btn_red_corners);
        }

        if (buttonText.equals(rivalAnwser)) {
            setCompoundDrawablesWithIntrinsicBounds(button, false);
            if (correctAnwser.equals(rivalAnwser))
                button.setBackgroundResource(R.drawable.btn_green_corners);
            else
                button.setBackgroundResource(R.drawable.btn_red_corners);
        }

        // Runs last, so the correct answer is green even when neither player chose it.
        if (buttonText.equals(correctAnwser))
            button.setBackgroundResource(R.drawable.btn_green_corners);


    }

    public void setReviewQuestion(QuestionResult reviewQuestion) {
        this.reviewQuestion = reviewQuestion;
    }

    /**
     * Puts the pick icon in the left slot for the player or the right slot for the rival. It
     * copies the drawable from the other slot (index 0 is left, 2 is right), so a button both
     * players chose keeps both icons. Padding on each side is 10 converted by Utils.pixelsToSp and
     * truncated to int.
     */
    protected void setCompoundDrawablesWithIntrinsicBounds(Button button, boolean isMyAnswer) {
        Drawable[] drawable = button.getCompoundDrawables();

        if (isMyAnswer) {
            button.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.pick_3x), null, drawable[2], null);
            int padding = (int) Utils.pixelsToSp(mActivity, 10);
            button.setPadding(padding, 0, padding, 0);
        } else {
            button.setCompoundDrawablesWithIntrinsicBounds(drawable[0], null, getResources().getDrawable(R.drawable.pick_3x), null);
            int padding = (int) Utils.pixelsToSp(mActivity, 10);
            button.setPadding(padding, 0, padding, 0);
        }
    }

    public void setNumberQuestions(int numberQuestions) {
        // The argument is a 0-based position, so 0 is displayed as "Question 1".
        this.numberQuestions = numberQuestions + 1;

    }
}
