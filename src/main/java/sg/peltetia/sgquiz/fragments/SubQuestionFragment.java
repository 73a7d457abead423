/*
 * Handles the text-only question page (pager position 2): it checks the typed question with
 * SGValidate, saves it under "question" in shared preferences and posts "enter_answer" so
 * SubmitQuestionFragment moves to the answer page, while Cancel returns home.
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

public class SubQuestionFragment extends BaseFragment implements View.OnClickListener {
	private Button btnNext;
	private Button btnCancel;
	public EditText question;
	private TextView txtEnterQs;
	public static String editQuestion;

	private EventBus bus = EventBus.getDefault();
	public static Fragment newInstance() {
		return new SubQuestionFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bus.register(this);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.submit_question, container, false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initialUI(view);
		btnNext.setOnClickListener(this);
    	btnCancel.setOnClickListener(this);
	}
	
	private void initialUI(View view){
	    question = (EditText) view.findViewById(R.id.submit_question_txt_question);
		btnNext = (Button) view.findViewById(R.id.submit_question_btn_next);
		btnCancel = (Button) view.findViewById(R.id.submit_question_btn_cancel);
		txtEnterQs=(TextView)view.findViewById(R.id.submit_question_with_image_question_title);
		Utils.setFontName(mActivity, btnCancel, Constants.FONT_GOTHAM_BOLD);
        Utils.setFontName(mActivity, btnNext, Constants.FONT_GOTHAM_BOLD);
        Utils.setFontName(mActivity, txtEnterQs, Constants.FONT_GOTHAM_BOLD);
        Utils.setFontName(mActivity, question, Constants.FONT_ROBOTO_REGULAR);
	}
	
	@Override
	public void onClick(View v) {
    	switch (v.getId()) {
    	case R.id.submit_question_btn_next:
    		String ques=question.getText().toString();
			// Both checks must pass; otherwise each is run again on its own, so an input that
			// fails both shows both toasts in turn.
			if(SGValidate.QuestionSizeAccept(ques) && !SGValidate.hasSpecialCharacter(ques)){
				 SharedPreferenceHelper sharePref = new SharedPreferenceHelper(mActivity);
				 // Stored before the event so the review page can read "question" back when it is
				 // shown.
				 sharePref.putString("question", ques);
				 bus.post("enter_answer");
			 }	
			 else{
				if(!SGValidate.QuestionSizeAccept(ques))
					Toast.makeText(mActivity, "You must fill in these!!", Toast.LENGTH_LONG).show();
				if(SGValidate.hasSpecialCharacter(ques))
					Toast.makeText(mActivity, "Question must not contain special characters!!", Toast.LENGTH_LONG).show();
			 }
    		break;
    	case R.id.submit_question_btn_cancel:
    		mActivity.changeFragment(FragmentEnums.HOME, false, null);
    		break;
    	}
    }
	

	/**
	 * greenrobot EventBus rejects registering an object that has no public onEvent method, so this
	 * empty handler is what lets the register call in onCreate succeed; every String posted on the
	 * bus reaches it and is dropped.
	 */
	public void onEvent(String msg) {
    }
}
