/*
 * Runs the first step of question submission: it parses the cached categories.json into Category
 * objects, shows their names in a spinner and remembers the id of the selected one. On Next it
 * saves that id under "categoryID" in shared preferences and sets the static hasImage from the
 * upload-image checkbox. It then posts "frag_image" or "frag_no_image" on the default EventBus,
 * which SubmitQuestionFragment turns into a move to the image page (1) or the text page (2).
 * Cancel returns to the home screen.
 */
package sg.peltetia.sgquiz.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sg.peltetia.sgquiz.R;
import sg.peltetia.sgquiz.app.AppController;
import sg.peltetia.sgquiz.base.BaseFragment;
import sg.peltetia.sgquiz.cache.FileCache;
import sg.peltetia.sgquiz.model.Category;
import sg.peltetia.sgquiz.ulti.Constants;
import sg.peltetia.sgquiz.ulti.SharedPreferenceHelper;
import sg.peltetia.sgquiz.ulti.Utils;
import sg.peltetia.sgquiz.view.CustomCheckBox;

public class SubQuestionCategoryFragment extends BaseFragment implements View.OnClickListener {
	private Button btnNext;
	private Button btnCancel;
	private Spinner categorySpinner;
	private CustomCheckBox ccbIsUploadImage;
	/**
	 * Static so it outlives this instance: SubQuestionReviewFragment reads it when building its
	 * view to choose the layout with or without an image. It is written only on Next, so until
	 * then it keeps the value from the previous flow.
	 */
	public static boolean hasImage;
	private FileCache fileCache;
	private TextView txtReview;
	private TextView txtChooseCategory;
	public String selectedCategory = "";
	/**
	 * Stays 0 until the spinner reports a selection inside the list, and 0 is then what Next
	 * stores.
	 */
	public int categoryID = 0;
	/**
	 * Filled in file order by parseData, and the spinner's name list is built from it in the same
	 * order, so spinner position i maps to categories.get(i).
	 */
	private ArrayList<Category> categories = new ArrayList<>();
	private EventBus bus = EventBus.getDefault();

	public static Fragment newInstance() {
		return new SubQuestionCategoryFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.layout_sq_choose_category, container, false);
	}
	
	@SuppressWarnings("rawtypes")
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initialUI(view);
		btnNext.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		fileCache = AppController.getInstance(mActivity).getCacheManager();
		parseData(fileCache.getFileContent(mActivity, "categories.json"));
		ArrayList<String> tmpCat = new ArrayList<>(categories.size());
		for(Category cat : categories){
			tmpCat.add(cat.getName());
		}
		populateSpinner(categorySpinner, tmpCat);
		// Android usually reports the initial position 0 once the adapter is set, which selects
		// the first category's id without any user action.
		categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
				// Guards the lookup against positions outside the list; with an empty list nothing
				// is read and categoryID stays 0.
				if (pos >= 0 && pos < categories.size()) {
					onCategorySelected(categories.get(pos).getName());
					categoryID = categories.get(pos).getId();
				}
			}

			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
	}
	 /**
	  * Keeps the chosen name in selectedCategory; selecting the same name again leaves it
	  * unchanged.
	  */
	 private void onCategorySelected(String name) {
	        if (selectedCategory.equals(name))
	            return;
	        selectedCategory = name;
	    }
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void populateSpinner(Spinner sp, ArrayList<String> categoryList) {
		ArrayAdapter adapter = new ArrayAdapter(mActivity, R.layout.explore_spinner_item,
				android.R.id.text1, categoryList);
		adapter.setDropDownViewResource(R.layout.spinner_item_dropdown);
		sp.setAdapter(adapter);
	}
	
	/**
	 * Expects an object whose "categories" array holds objects with "category_id", "name" and
	 * "progress". A JSONException stops the loop and is only printed, so categories keeps whatever
	 * entries were added before the bad one, possibly none.
	 */
	private void parseData(String response) {
        try {
            JSONObject jObj = new JSONObject(response);
            JSONArray jsonArr = jObj.getJSONArray("categories");
            Category category;
            for (int i = 0, l = jsonArr.length(); i < l; i++) {
                category = new Category();
                JSONObject jo = jsonArr.getJSONObject(i);
                category.setId(jo.getInt("category_id"));
                category.setName(jo.getString("name"));
                category.setProgress(jo.getInt("progress"));
                categories.add(category);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

	private void initialUI(View view){
		btnNext = (Button) view.findViewById(R.id.submit_question_btn_next);
		btnCancel = (Button) view.findViewById(R.id.submit_question_btn_cancel);
		categorySpinner = (Spinner) view.findViewById(R.id.category_spinner);
    	ccbIsUploadImage = (CustomCheckBox) view.findViewById(R.id.ccbIsUploadImage);
    	txtReview = (TextView)view.findViewById(R.id.title_review);
    	txtChooseCategory=(TextView)view.findViewById(R.id.tvChooseACategory);
		
        Utils.setFontName(mActivity, btnCancel, Constants.FONT_GOTHAM_BOLD);
        Utils.setFontName(mActivity, btnNext, Constants.FONT_GOTHAM_BOLD);
        Utils.setFontName(mActivity, txtReview, Constants.FONT_ROBOTO_LIGHT);
        Utils.setFontName(mActivity, txtReview, Constants.FONT_GOTHAM_BOLD);
        Utils.setFontName(mActivity, txtChooseCategory, Constants.FONT_GOTHAM_BOLD);
	}
	
	@Override
	public void onClick(View v) {
    	switch (v.getId()) {
    	case R.id.submit_question_btn_next:
    		SharedPreferenceHelper sharePref = new SharedPreferenceHelper(mActivity);
    		// Saved before the event is posted, because the review page later reads "categoryID"
    		// back from shared preferences.
    		sharePref.putInt("categoryID", categoryID);
    		// Checked at click time, so the box can be toggled freely until Next is tapped.
    		if(ccbIsUploadImage.isChecked()){
    			hasImage = true;
    			bus.post("frag_image");
    		}
    		else{
    			hasImage = false;
    			bus.post("frag_no_image");
    		}
    		// Go to the next screen with image or no image
    		break;
    	case R.id.submit_question_btn_cancel:
    		// Go back to the Home screen
    		mActivity.changeFragment(FragmentEnums.HOME, false, null);
    		break;
    	}
    }
	
	public void onEvent(String msg) {
    }
	
}
