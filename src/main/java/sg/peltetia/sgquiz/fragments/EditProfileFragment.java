/*
 * Lets the user whose username and token AppController holds change their display name, email,
 * active title, and profile and cover pictures. When the view is created, the widgets are bound, a
 * profile refresh is requested from the server, and the fields, title spinner and both pictures
 * are filled from values already stored in AppController. Tapping a picture button starts a
 * gallery pick from the activity; the chosen file path comes back on the default EventBus to
 * onEvent, which shows the image and flags that picture as changed. Saving sends the current
 * fields, the selected title id and Base64 text for changed pictures only, then fetches the
 * profile again on success.
 */
package sg.peltetia.sgquiz.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import sg.peltetia.sgquiz.R;
import sg.peltetia.sgquiz.api.APIConnection;
import sg.peltetia.sgquiz.api.OkHttpResponseListener;
import sg.peltetia.sgquiz.app.AppController;
import sg.peltetia.sgquiz.base.BaseFragment;
import sg.peltetia.sgquiz.ulti.Constants;
import sg.peltetia.sgquiz.ulti.Utils;
import sg.peltetia.sgquiz.view.CircularImageView;

public class EditProfileFragment extends BaseFragment implements View.OnClickListener {
    // Field
    public static final String TAG = "EditProfileFragment";

    // UI
    private TextView btnSaveChange;

    private TextView etEmail;
    private TextView tvDisplayName;

    private ImageButton ibChooseProfileImage;
    private ImageButton ibChooseCoverImage;

    private ImageView ivCoverPicture;
    private CircularImageView ivProfilePicture;
    private Spinner titleSpinner;
    private LinearLayout lltEmail;

    // Variable
    private ArrayList<String> mTitles = new ArrayList<>();
    /**
     * Kept parallel to mTitles, so the id at each index belongs to the title at the same index.
     */
    private ArrayList<String> mTitleIds = new ArrayList<>();
    private String mSelectedTitle = "";
    /**
     * Sent as the title id on save; it starts from the stored active title id and then follows the
     * spinner.
     */
    private String mSelectedTitleId = "";

    // progress dialog
    private ProgressDialog progress;

    // remember is user has changed or not
    private boolean isChangeProfilePicture = false;
    /**
     * Each flag turns true once a gallery pick lands in that picture and is never reset here, so
     * later saves keep sending that picture.
     */
    private boolean isChangeCoverPicture = false;
    /** The picture the gallery pick is for. */
    private ImageView pickFor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering lets onEvent receive the picked picture's path, which the activity posts on
        // the default bus.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_edit_profile, container, false);
    }

    /**
     * Initial UI
     *
     * @param view get view objects from XML
     */
    private void initialUI(View view) {
        // Button Save Change
        btnSaveChange = (TextView) view.findViewById(R.id.btnSaveChange);
        btnSaveChange.setOnClickListener(this);
        Utils.setFontName(mActivity, btnSaveChange, Constants.FONT_GOTHAM_BOLD);

        // EditText
        etEmail = (TextView) view.findViewById(R.id.etEmail);
        tvDisplayName = (TextView) view.findViewById(R.id.tvDisplayName);

        // ImageView
        ivCoverPicture = (ImageView) view.findViewById(R.id.ivCoverPicture);
        ivProfilePicture = (CircularImageView) view.findViewById(R.id.ivProfilePicture);

        // Image button
        ibChooseProfileImage = (ImageButton) view.findViewById(R.id.ibChooseProfileImage);
        ibChooseProfileImage.setOnClickListener(this);

        ibChooseCoverImage = (ImageButton) view.findViewById(R.id.ibChooseCoverImage);
        ibChooseCoverImage.setOnClickListener(this);

        // Spinner
        titleSpinner = (Spinner) view.findViewById(R.id.title_spinner);

        // Linear
        lltEmail = (LinearLayout)view.findViewById(R.id.lltEmail);
    }

    private void onTitleSelected(int position) {
        // Position 0 is skipped here, but the spinner listener assigns the same two fields for it
        // anyway.
        if (position > 0 && position < mTitles.size()) {
            mSelectedTitle = mTitles.get(position);
            mSelectedTitleId = mTitleIds.get(position);
        }
    }

    /**
     * Fill data to UI
     */
    private void fillData() {
        // The response only updates AppController and does not refill these views, so the lines
        // below use the values stored before it.
        getUserProfile();

        mTitles = AppController.getInstance(mActivity).getTitles();
        mTitleIds = AppController.getInstance(mActivity).getTitleIds();

        mSelectedTitle = AppController.getInstance(mActivity).getActiveTitle();
        mSelectedTitleId = AppController.getInstance(mActivity).getActiveTitleId();

        // Title spinner
        if (titleSpinner != null) {
            // Stays -1 when no title matches the stored one; if titles repeat, the last matching
            // index wins.
            int selectPos = -1;

            for (int i = 0; i < mTitles.size(); i++) {
                if (!TextUtils.isEmpty(mSelectedTitle) && mSelectedTitle.equals(mTitles.get(i))) {
                    selectPos = i;
                }
            }

            populateSpinner(titleSpinner, mTitles);

            titleSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if (position >= 0 && position < mTitles.size()) {
                        onTitleSelected(position);

                        mSelectedTitle = mTitles.get(position);
                        mSelectedTitleId = mTitleIds.get(position);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            // Position 0 is already the spinner's default, so only later positions need to be set.
            if (selectPos > 0) {
                titleSpinner.setSelection(selectPos);
            }
        }

        // For example, a stored email containing "sg50guest" hides the whole email row and leaves
        // the field unfilled; any other email shows the row and fills it.
        if (AppController.getInstance(mActivity).getEmail().contains("sg50guest")) {
            lltEmail.setVisibility(View.GONE);
        } else {
            lltEmail.setVisibility(View.VISIBLE);
            etEmail.setText(AppController.getInstance(mActivity).getEmail());
        }
        tvDisplayName.setText(AppController.getInstance(mActivity).getName());

        Glide.with(this).load(AppController.getInstance(mActivity).getProfilePicture())
                .centerCrop()
                .fitCenter()
                .error(R.drawable.avatar)
                .crossFade()
                .into(ivProfilePicture);

        // Both listener callbacks return false, so Glide still puts the loaded image or the error
        // drawable into the view itself.
        Glide.with(this).load(AppController.getInstance(mActivity).getCoverPicture())
                .centerCrop()
                .crossFade()
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        return false;
                    }
                })
                .error(R.drawable.defaut_cover)
                .into(ivCoverPicture);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initialUI must run first, because fillData writes into the views it looks up.
        initialUI(view);
        fillData();
    }

    /**
     * Get user's profile information
     */
    private void getUserProfile() {
        String username = AppController.getInstance(mActivity).getUserName();
        String access_token = AppController.getInstance(mActivity).getToken();

        APIConnection.getUserProfile(mActivity, username, access_token, new OkHttpResponseListener() {
            @Override
            public void onError(final String errString) {
                // A non-null error sends the user back to login with that message on the UI
                // thread; a null error does nothing.
                if (errString != null) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mActivity.backToLogin(errString);
                        }
                    });
                }
            }

            @Override
            public void onSuccess(String response) {
                // Any parse or lookup failure is only printed, and setters that already ran keep
                // the values they stored.
                try {
                    JSONObject jsonObj = new JSONObject(response);

                    // Each value is stored only when its key is present, so a missing key keeps
                    // the value already held.
                    if (jsonObj.has("username")) {
                        AppController.getInstance(mActivity).setUserName(jsonObj.optString("username"));
                    }
                    if (jsonObj.has("token")) {
                        AppController.getInstance(mActivity).setToken(jsonObj.optString("token"));
                    }
                    if (jsonObj.has("name")) {
                        AppController.getInstance(mActivity).setName(jsonObj.optString("name"));
                    }
                    if (jsonObj.has("email")) {
                        AppController.getInstance(mActivity).setEmail(jsonObj.optString("email"));
                    }
                    if (jsonObj.has("score")) {
                        AppController.getInstance(mActivity).setScore(jsonObj.optString("score"));
                    }
                    if (jsonObj.has("level")) {
                        AppController.getInstance(mActivity).setLevel(jsonObj.optString("level"));
                    }
                    if (jsonObj.has("profile_picture")) {
                        AppController.getInstance(mActivity).setProfilePicture(jsonObj.optString("profile_picture"));
                    }
                    if (jsonObj.has("cover_picture")) {
                        AppController.getInstance(mActivity).setCoverPicture(jsonObj.optString("cover_picture"));
                    }
                    if (jsonObj.has("active_title")) {
                        AppController.getInstance(mActivity).setActiveTitle(jsonObj.optString("active_title"));
                    }
                    if (jsonObj.has("titles_list")) {
                        JSONArray titles = jsonObj.getJSONArray("titles_list");

                        AppController.getInstance(mActivity).setTitlesList(titles);
                    }

                    ArrayList<String> listTitles = AppController.getInstance(mActivity).getTitles();
                    ArrayList<String> listTitleIds = AppController.getInstance(mActivity).getTitleIds();
                    String mTitle = AppController.getInstance(mActivity).getActiveTitle();

                    // Finds the first index whose title equals the active title and stores the id
                    // at that index; for example, titles [A, B] with active B give index 1 and the
                    // second id.
                    int index = 0;
                    for (String aTitle : listTitles) {
                        if (aTitle.equals(mTitle)) {
                            break;
                        }
                        index++;
                    }
                    AppController.getInstance(mActivity).setActiveTitleId(listTitleIds.get(index));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Update user's profile information
     */
    private void updateUserProfile() {
        // The dialog is shown before the request is sent and is dismissed in
        // updateProfileListener.onSuccess, or in its onError when the request fails.
        progress = ProgressDialog.show(mActivity, "", getString(R.string.sms_updating_profile), true);

        // Pictures the user has not picked are sent as empty strings; a picked one is read from
        // the drawing cache that onEvent enabled.
        String profile_picture = "", cover_picture = "";
        if (isChangeProfilePicture) {
            profile_picture = Utils.encodeBitmapToBase64(ivProfilePicture.getDrawingCache());
        }

        if (isChangeCoverPicture) {
            cover_picture = Utils.encodeBitmapToBase64(ivCoverPicture.getDrawingCache());
        }

        String username = AppController.getInstance(mActivity).getUserName();
        String access_token = AppController.getInstance(mActivity).getToken();
        // Name and email are read back from the views, so unchanged values are sent again as they
        // are.
        String name = tvDisplayName.getText().toString();
        String email = etEmail.getText().toString();
        String titleId = mSelectedTitleId;

        // The result arrives in updateProfileListener below.
        APIConnection.updateUserProfile(mActivity, username, access_token, name, email, titleId, profile_picture, cover_picture, updateProfileListener);
    }

    /**
     * Update user's profile listener
     */
    private OkHttpResponseListener updateProfileListener = new OkHttpResponseListener() {

        @Override
        public void onError(final String errString) {
            if (errString != null) {
                progress.dismiss();
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mActivity.backToLogin(errString);
                    }
                });
            }
        }

        @Override
        public void onSuccess(String response) {
            // After a successful save, the profile is fetched again so that AppController holds
            // what the server now has.
            progress.dismiss();
            Toast.makeText(mActivity, getString(R.string.sms_update_profile_success), Toast.LENGTH_SHORT).show();

            // update latest profile
            getUserProfile();
        }

    };

    /**
     * On Click listener
     *
     * @param v view
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSaveChange:
                updateUserProfile();
                break;
            case R.id.ibChooseProfileImage:
            case R.id.ibChooseCoverImage:
                // Both buttons start the same pick with the same request code, so the target view
                // is remembered here for onEvent.
                pickFor = v.getId() == R.id.ibChooseProfileImage ? ivProfilePicture : ivCoverPicture;
                // The activity gets the result and posts the picked file's path on the default bus.
                mActivity.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 1);
                break;
        }
    }

    /** Shows the picked image in its view and marks that picture as changed. */
    public void onEvent(String picturePath) {
        pickFor.setImageBitmap(BitmapFactory.decodeFile(picturePath));
        // updateUserProfile encodes this drawing cache, so it is enabled here, after the new
        // bitmap is set.
        pickFor.setDrawingCacheEnabled(true);
        // For example, a pick started from the cover button leaves pickFor as ivCoverPicture, so
        // only isChangeCoverPicture turns true.
        isChangeProfilePicture |= pickFor == ivProfilePicture;
        isChangeCoverPicture |= pickFor == ivCoverPicture;
    }

    /**
     * Populate data to spinner
     *
     * @param spinner spinner's object
     * @param list    list data
     */
    private void populateSpinner(Spinner spinner, ArrayList<String> list) {
        // Closed rows use explore_spinner_item with the text in android.R.id.text1; open rows use
        // spinner_item_dropdown.
        ArrayAdapter mAdapter = new ArrayAdapter(mActivity, R.layout.explore_spinner_item, android.R.id.text1, list);
        mAdapter.setDropDownViewResource(R.layout.spinner_item_dropdown);

        spinner.setAdapter(mAdapter);
    }
}
