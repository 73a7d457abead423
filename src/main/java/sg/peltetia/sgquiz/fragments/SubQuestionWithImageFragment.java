/*
 * Handles the question-with-image page (pager position 1). Tapping the image starts the gallery
 * picker from the host activity, and a later String event on the bus that contains "/" is taken as
 * the picked file path, kept in the static picturePath and previewed. Next needs an accepted
 * question length and a non-empty path; it then saves the text under "question" and posts
 * "enter_answer" so the pager moves to the answer page. SubQuestionReviewFragment later decodes
 * picturePath for its preview and upload.
 */
package sg.peltetia.sgquiz.fragments;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import de.greenrobot.event.EventBus;

import sg.peltetia.sgquiz.R;
import sg.peltetia.sgquiz.base.BaseFragment;
import sg.peltetia.sgquiz.ulti.Constants;
import sg.peltetia.sgquiz.ulti.SGValidate;
import sg.peltetia.sgquiz.ulti.SharedPreferenceHelper;
import sg.peltetia.sgquiz.ulti.Utils;

public class SubQuestionWithImageFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Request code for the pick; because the activity starts the intent, the result goes to the
     * activity's onActivityResult, not to this fragment.
     */
    private static int RESULT_LOAD_IMG = 1;
    /**
     * Static so the review page can read it; an empty value means no picture has been picked.
     */
    public static String picturePath = "";
    public EditText textQuestion;
    public ImageView imageQuestion;
    Button btnNext;
    Button btnCancel;
    private TextView txtEnterQs;
    private TextView txtUploadImg;
    private EventBus bus = EventBus.getDefault();

    public static SubQuestionWithImageFragment newInstance() {
        return new SubQuestionWithImageFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cleared for each new instance so a path from an earlier submission is not reused.
        picturePath = "";
        bus.register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_sq_enter_question2, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initialUI(view);
        imageQuestion.setOnClickListener(this);

        btnNext.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }

    private void initialUI(View view) {
        textQuestion = (EditText) view.findViewById(R.id.submit_question_with_image_txt_question);
        imageQuestion = (ImageView) view.findViewById(R.id.submit_question_with_image_image_view_upload);
        btnNext = (Button) view.findViewById(R.id.submit_question_btn_next);
        btnCancel = (Button) view.findViewById(R.id.submit_question_btn_cancel);
        txtEnterQs = (TextView) view.findViewById(R.id.submit_question_with_image_question_title);
        txtUploadImg = (TextView) view.findViewById(R.id.submit_question_with_image_title_upload_image);
        Utils.setFontName(mActivity, btnCancel, Constants.FONT_GOTHAM_BOLD);
        Utils.setFontName(mActivity, btnNext, Constants.FONT_GOTHAM_BOLD);
        Utils.setFontName(mActivity, txtEnterQs, Constants.FONT_GOTHAM_BOLD);
        Utils.setFontName(mActivity, txtUploadImg, Constants.FONT_GOTHAM_BOLD);
        Utils.setFontName(mActivity, textQuestion, Constants.FONT_ROBOTO_REGULAR);
    }

    public void onEvent(String msg) {
        // Every String on the bus reaches this handler, including page indices such as "3" and
        // routing words such as "enter_answer"; none of the ones posted in these files contain
        // "/", so they are skipped.
        if (msg.contains("/")) { // is picturePath
            picturePath = msg;
            // decodeFile gives null for a file it can't decode, which clears the preview while
            // picturePath still keeps the path.
            imageQuestion.setImageBitmap(BitmapFactory.decodeFile(picturePath));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit_question_btn_next:
                // A picture is required here, so Next shows the same toast whether the text or the
                // picture is missing.
                if (SGValidate.QuestionSizeAccept(textQuestion.getText().toString()) && picturePath.length() > 0) {
                    SharedPreferenceHelper sharePref = new SharedPreferenceHelper(mActivity);
                    sharePref.putString("question", textQuestion.getText().toString());
                    bus.post("enter_answer");
                } else
                    Toast.makeText(mActivity, "You must fill in these!!", Toast.LENGTH_LONG).show();
                break;
            case R.id.submit_question_with_image_image_view_upload:
                Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                mActivity.startActivityForResult(i, RESULT_LOAD_IMG);
                break;
            case R.id.submit_question_btn_cancel:
                mActivity.changeFragment(FragmentEnums.HOME, false, null);
                break;
        }
    }
}
