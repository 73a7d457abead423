/*
 * Shows the finished question for a last check and sends it. The view is built when the pager
 * creates this page: SubQuestionCategoryFragment.hasImage picks the layout, and with an image the
 * file at SubQuestionWithImageFragment.picturePath is decoded, shown and stored in the Question as
 * Base64 PNG. When the page is selected, SubmitQuestionFragment posts "4", and onEvent copies the
 * question, answers and category id from shared preferences into the TextViews and the Question.
 * Next submits that Question with the stored email and token through APIConnection, then goes
 * home.
 */
package sg.peltetia.sgquiz.fragments;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayOutputStream;

import org.json.JSONException;

import sg.peltetia.sgquiz.R;
import sg.peltetia.sgquiz.api.APIConnection;
import sg.peltetia.sgquiz.api.OkHttpResponseListener;
import sg.peltetia.sgquiz.app.AppController;
import sg.peltetia.sgquiz.base.BaseFragment;
import sg.peltetia.sgquiz.model.Question;
import sg.peltetia.sgquiz.ulti.Constants;
import sg.peltetia.sgquiz.ulti.SharedPreferenceHelper;
import sg.peltetia.sgquiz.ulti.Utils;

public class SubQuestionReviewFragment extends BaseFragment implements View.OnClickListener {
    ImageView imageView;
    TextView tvQuestion;
    TextView answer1, answer2, answer3, answer4;
    Button btnNext, btnCancel;
    private EventBus bus = EventBus.getDefault();
    /**
     * Built up in two steps, the image in onCreateView and the text fields in onEvent, so it is
     * complete only after both have run.
     */
    Question question = new Question();

    public void onEvent(String msg) {
        if (msg == null)
            return;
        // Every String on the bus arrives here; only "4", the index of this page, is acted on.
        switch (msg) {
            case "4":
                // The answer page must have saved its four answers before this page is selected; a
                // missing key yields null, which the TextViews show as empty text.
                final SharedPreferenceHelper sharePref = new SharedPreferenceHelper(mActivity);
                String correctAnswer, wrongAnswer1, wrongAnswer2, wrongAnswer3, question;
                correctAnswer = sharePref.getString("answer_correct", null);
                wrongAnswer1 = sharePref.getString("answer_wrong1", null);
                wrongAnswer2 = sharePref.getString("answer_wrong2", null);
                wrongAnswer3 = sharePref.getString("answer_wrong3", null);
                int categoryID;
                categoryID = sharePref.getInt("categoryID", 0);
                // This local shadows the question field, which is why the model below is reached
                // through this.question.
                question = sharePref.getString("question", null);

                tvQuestion.setText(question);
                answer1.setText(correctAnswer);
                answer2.setText(wrongAnswer1);
                answer3.setText(wrongAnswer2);
                answer4.setText(wrongAnswer3);

                this.question.setCorrect_answer(correctAnswer);
                this.question.setWrong_answer1(wrongAnswer1);
                this.question.setWrong_answer2(wrongAnswer2);
                this.question.setWrong_answer3(wrongAnswer3);
                this.question.setCategoryID(categoryID);
                this.question.setQuestion(question);
                break;
        }
    }

    public static Fragment newInstance() {
        return new SubQuestionReviewFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bus.register(this);

    }

    @Override
    public View onCreateView(LayoutInflater inflater_main, ViewGroup container, Bundle savedInstanceState) {
        View view;
        // Read once when the view is made, so hasImage and picturePath must already be set by the
        // time the pager builds this page; later changes to them are not seen.
        if (SubQuestionCategoryFragment.hasImage) {
            view = inflater_main.inflate(R.layout.layout_sq_review2, container, false);
            imageView = (ImageView) view.findViewById(R.id.ivImagePreview);
            // decodeFile returns null for an empty or unreadable path, and setImageBitmap(null)
            // leaves the preview blank.
            Bitmap bm = BitmapFactory.decodeFile(SubQuestionWithImageFragment.picturePath);
            imageView.setImageBitmap(bm);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value 100 has no effect on the output. A file that
            // doesn't decode leaves the bytes empty, so the question goes without an image.
            if (bm != null) bm.compress(Bitmap.CompressFormat.PNG, 100, baos); //bm is the bitmap object
            byte[] b = baos.toByteArray();
            // Base64.DEFAULT breaks the output into lines; an empty byte array encodes to an empty
            // string.
            String encodedImage = Base64.encodeToString(b, Base64.DEFAULT);
            question.setImage(encodedImage);
        } else {
            view = inflater_main.inflate(R.layout.layout_sq_review1, container, false);
            // Questions without a picture are sent with an empty image string.
            question.setImage("");
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tvQuestion = (TextView) view.findViewById(R.id.tvQuestionPreview);
        answer1 = (TextView) view.findViewById(R.id.btnAnswer1Preview);
        answer2 = (TextView) view.findViewById(R.id.btnAnswer2Preview);
        answer3 = (TextView) view.findViewById(R.id.btnAnswer3Preview);
        answer4 = (TextView) view.findViewById(R.id.btnAnswer4Preview);

        Utils.setFontName(mActivity, answer1, Constants.FONT_ROBOTO_REGULAR);
        Utils.setFontName(mActivity, answer2, Constants.FONT_ROBOTO_REGULAR);
        Utils.setFontName(mActivity, answer3, Constants.FONT_ROBOTO_REGULAR);
        Utils.setFontName(mActivity, answer4, Constants.FONT_ROBOTO_REGULAR);

        btnNext = (Button) view.findViewById(R.id.submit_question_btn_next);
        btnCancel = (Button) view.findViewById(R.id.submit_question_btn_cancel);

        Utils.setFontName(mActivity, btnCancel, Constants.FONT_GOTHAM_BOLD);
        Utils.setFontName(mActivity, btnNext, Constants.FONT_GOTHAM_BOLD);

        btnNext.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit_question_btn_next:
                // Email and token are taken from AppController at the moment Next is tapped.
                final String userEmail = AppController.getInstance(mActivity).getEmail();
                final String authToken = AppController.getInstance(mActivity).getToken();
                try {
                    APIConnection.submitQuestion(userEmail, authToken, question, new OkHttpResponseListener() {
                        @Override
                        public void onSuccess(String response) {
                            Toast.makeText(mActivity, "Completed", Toast.LENGTH_LONG).show();
                        }

                        @Override
                        public void onError(String response) {
                            // A null error body is ignored; otherwise the message is handed to
                            // backToLogin.
                            if (response != null) {
                                mActivity.backToLogin(response);
                            }
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Returns home right after the call, whether or not it threw. The toast appears
                // only from onSuccess; a failed request shows its error over home.
                mActivity.changeFragment(FragmentEnums.HOME, false, null);
                break;
            case R.id.submit_question_btn_cancel:
                mActivity.changeFragment(FragmentEnums.HOME, false, null);
                break;
        }
    }
}
