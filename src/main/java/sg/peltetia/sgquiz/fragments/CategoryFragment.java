/*
 * Lists quiz categories for the chosen game mode and opens the matching loading screen when an
 * unlocked one is tapped. onCreate sets the toolbar colour and title for the mode. onViewCreated
 * fills the list from the cached categories.json or from the server, and pull-to-refresh always
 * refetches. buildCategoryOffline turns a reply into two lists, favourites and all categories,
 * plus one row per entry. Each row's view id is its category id, which onClick maps back to an
 * entry through getCateName. A category is unlocked at 100% progress; below that, a dialog offers
 * the question-submission screen.
 */
package sg.peltetia.sgquiz.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.yalantis.phoenix.PullToRefreshView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sg.peltetia.sgquiz.R;
import sg.peltetia.sgquiz.activity.MainActivity;
import sg.peltetia.sgquiz.api.APIConnection;
import sg.peltetia.sgquiz.api.OkHttpResponseListener;
import sg.peltetia.sgquiz.app.AppController;
import sg.peltetia.sgquiz.base.BaseFragment;
import sg.peltetia.sgquiz.cache.FileCache;
import sg.peltetia.sgquiz.model.Category;
import sg.peltetia.sgquiz.sidemenu.interfaces.ScreenShotable;
import sg.peltetia.sgquiz.ulti.Constants;
import sg.peltetia.sgquiz.ulti.SharedPreferenceHelper;
import sg.peltetia.sgquiz.ulti.Utils;
import sg.peltetia.sgquiz.view.RoundCornerProgressBar;

public class CategoryFragment extends BaseFragment implements View.OnClickListener, ScreenShotable {
    public static final String TAG = "CategoryFragment";
    public static final String CATEGORY_ID = "CATEGORY_ID";

    /**
     * Set in onAttach and used for the API call and for posting to the UI thread; the rest of the
     * class uses the inherited activity field.
     */
    private Activity mActivity;
    private LayoutInflater mInflater;
    private LinearLayout llCategoryContaner, llFavoriteContaner;
    /**
     * Stays -1 until onCreate reads the "mode" argument; onClick's routing depends on it.
     */
    private int mode = -1;
    /**
     * Used only when mode is friends, where it is forwarded to the challenge loading screen.
     */
    private String usernameFriend = "";
    /**
     * These lists mirror the rows in the two containers, in the same order; their sizes tell
     * buildCategoryOffline how many old rows to remove on a rebuild.
     */
    private ArrayList<Category> dataCate = new ArrayList<>();
    private ArrayList<Category> dataFavo = new ArrayList<>();
    private PullToRefreshView mPullToRefreshView;
    private FileCache fileCache;
    private TextView tvFavorite, tvCategory;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mode = getArguments().getInt("mode");
        usernameFriend = getArguments().getString("usernameFriend");
        // Each mode gets a fixed toolbar colour and title; any mode not listed, random included,
        // falls to the last branch.
        if (mode == Constants.SG_ENDLESS_MODE) {
            activity.setToolbarColor(-12929718);
            activity.setScreenTitle("ENDLESS");
        } else if (mode == Constants.SG_SPEED_MODE) {
            activity.setToolbarColor(-14289);
            activity.setScreenTitle("SPEED");
        } else if (mode == Constants.SG_FRIENDS_MODE) {
            activity.setToolbarColor(-14121027);
            activity.setScreenTitle("CHALLENGES");
        } else {
            activity.setToolbarColor(-14801619);
            activity.setScreenTitle("RANDOM");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_category, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mInflater = LayoutInflater.from(activity);
        llCategoryContaner = (LinearLayout) view.findViewById(R.id.category_container);
        llFavoriteContaner = (LinearLayout) view.findViewById(R.id.favorite_container);
        tvFavorite = (TextView) view.findViewById(R.id.tvFavorite);
        tvCategory = (TextView) view.findViewById(R.id.tvCategory);
        Utils.setFontName(activity, tvFavorite, Constants.FONT_GOTHAM_BOLD);
        Utils.setFontName(activity, tvCategory, Constants.FONT_GOTHAM_BOLD);
        fileCache = AppController.getInstance(activity).getCacheManager();
        // On the first visit the flag is set before fetching, so later visits read
        // categories.json. If that file's content is empty, they fall back to the server.
        if (((MainActivity) activity).shouldLoadCateFromCache()) {
            Log.d("LOAD_CATE", "FROM CACHE");
            String content = fileCache.getFileContent(activity, "categories.json");
            // Assumes getFileContent returns a non-null string; an empty string counts as no
            // cache.
            if (!content.equals("")) {
                llCategoryContaner.setVisibility(View.VISIBLE);
                llFavoriteContaner.setVisibility(View.VISIBLE);
                buildCategoryOffline(content);
            } else
                this.getCategory();
        } else {
            Log.d("LOAD_CATE", "FROM SERVER");
            activity.setLoadCateFromCache(true);
            this.getCategory();
        }

        mPullToRefreshView = (PullToRefreshView) view.findViewById(R.id.pull_to_refresh);
        mPullToRefreshView.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh always refetches from the server and, on success, overwrites the
                // cached file.
                getCategory();
            }
        });

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    /**
     * Reads the stored username and token and requests the categories. A non-null error sends the
     * user back to login on the UI thread. A success stops the refresh spinner, shows both
     * containers, and rebuilds and caches any non-empty reply.
     */
    private void getCategory() {
        SharedPreferenceHelper sharedPreference = AppController.getInstance(activity).getSharedPreference();
        String userName = sharedPreference.getString("username", "");
        String token = sharedPreference.getString("token", "");
        APIConnection.getCategories(mActivity, userName, token, new OkHttpResponseListener() {
            @Override
            public void onError(final String errString) {
                // A null error string produces no UI change at all.
                if (errString != null) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ((MainActivity) mActivity).backToLogin(errString);
                        }
                    });
                }
            }

            @Override
            public void onSuccess(final String responseString) {
                mPullToRefreshView.setRefreshing(false);
                llCategoryContaner.setVisibility(View.VISIBLE);
                llFavoriteContaner.setVisibility(View.VISIBLE);
                if (!responseString.equals("")) {
                    buildCategoryOffline(responseString);
                    // The reply is cached after rebuilding, so the next visit that loads from
                    // cache sees the latest non-empty reply.
                    fileCache.cacheFile(activity, responseString, "categories.json");
                }
            }
        });
    }

    /**
     * Expects an object with "favourite" and "categories" arrays, each item holding category_id,
     * progress and name. A JSONException stops the build at that point, and rows already added
     * stay in place.
     */
    private void buildCategoryOffline(String responseString) {
        try {
            // Keeps each container's first child and removes one view per previously built entry.
            // For example, a header plus 3 favourites gives removeViews(1, 3), which leaves only
            // the header. This must run before the lists are cleared, because their sizes supply
            // the counts.
            if (llFavoriteContaner.getChildCount() > 0) {
                llFavoriteContaner.removeViews(1, dataFavo.size());
            }
            if (llCategoryContaner.getChildCount() > 0) {
                llCategoryContaner.removeViews(1, dataCate.size());
            }
            dataCate.clear();
            dataFavo.clear();
            JSONObject jsonObject = new JSONObject(responseString);
            JSONArray arrFavo = new JSONArray(jsonObject.get("favourite").toString());
            for (int i = 0; i < arrFavo.length(); i++) {
                Category cate = new Category();
                JSONObject obj = new JSONObject(arrFavo.get(i).toString());
                cate.setId(obj.getInt("category_id"));
                cate.setProgress((float) obj.getDouble("progress"));
                cate.setName(obj.getString("name"));
                dataFavo.add(cate);

                final LinearLayout llChildContain = (LinearLayout) mInflater.inflate(R.layout.category_item_view, null);
                final int id = cate.getId();
                // The row's view id is the category id; onClick reads it back. A category listed
                // in both arrays gets the same id in both containers.
                llChildContain.setId(id);
                llChildContain.setOnClickListener(this);

                TextView cateName = (TextView) llChildContain.findViewById(R.id.category_name);
                Utils.setFontName(activity, cateName, Constants.FONT_GOTHAM_BOLD);
                cateName.setText(dataFavo.get(i).getName());

                RoundCornerProgressBar proBarCate = (RoundCornerProgressBar) llChildContain.findViewById(R.id.progress_value);
                proBarCate.setBackgroundColor(Color.TRANSPARENT);
                proBarCate.setProgress(dataFavo.get(i).getProgress());

                TextView tvPorgess = (TextView) llChildContain.findViewById(R.id.category_progress);
                // Progress is truncated for the label, so 87.6 shows as "87%".
                tvPorgess.setText((int) dataFavo.get(i).getProgress() + "%");

                ImageView ivClock = (ImageView) llChildContain.findViewById(R.id.iv_clock);

                // Only a favourite named exactly "All" shows the arrow icon.
                if (dataFavo.get(i).getName().equals("All")) {
                    ImageView ivArrow = (ImageView) llChildContain.findViewById(R.id.icon_arrow);
                    ivArrow.setVisibility(View.VISIBLE);
                }

                // Truncation sets the threshold: 99.9 becomes 99, keeps the clock and stays locked
                // in onClick, while 100 or more hides the clock and percent.
                if ((int) dataFavo.get(i).getProgress() >= 100) {
                    ivClock.setVisibility(View.INVISIBLE);
                    tvPorgess.setVisibility(View.INVISIBLE);
                }
                llFavoriteContaner.addView(llChildContain);
            }

            JSONArray arrCategories = new JSONArray(jsonObject.get("categories").toString());
            for (int i = 0; i < arrCategories.length(); i++) {
                Category cate = new Category();
                JSONObject obj = new JSONObject(arrCategories.get(i).toString());
                cate.setId(obj.getInt("category_id"));
                cate.setProgress((float) obj.getDouble("progress"));
                cate.setName(obj.getString("name"));
                dataCate.add(cate);
                final LinearLayout llChildContain = (LinearLayout) mInflater.inflate(R.layout.category_item_view, null);
                final int id = cate.getId();
                llChildContain.setId(id);
                llChildContain.setOnClickListener(this);

                TextView cateName = (TextView) llChildContain.findViewById(R.id.category_name);
                Utils.setFontName(activity, cateName, Constants.FONT_GOTHAM_BOLD);
                cateName.setText(dataCate.get(i).getName());

                RoundCornerProgressBar proBarCate = (RoundCornerProgressBar) llChildContain.findViewById(R.id.progress_value);
                proBarCate.setBackgroundColor(Color.TRANSPARENT);
                proBarCate.setProgress(dataCate.get(i).getProgress());

                TextView tvPorgess = (TextView) llChildContain.findViewById(R.id.category_progress);
                tvPorgess.setText((int) dataCate.get(i).getProgress() + "%");

                ImageView ivClock = (ImageView) llChildContain.findViewById(R.id.iv_clock);
                if ((int) dataCate.get(i).getProgress() >= 100) {
                    ivClock.setVisibility(View.INVISIBLE);
                    tvPorgess.setVisibility(View.INVISIBLE);
                }
                llCategoryContaner.addView(llChildContain);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Finds the tapped category by view id. If it is unlocked, it hides the toolbar and passes the
     * id, mode and name on. Speed and endless go to LOADING_QUESTIONS, friends goes to
     * LOADING_CHALLENGE with the friend's name, and any other mode goes to LOADING_OPPONENT. If it
     * is locked, a progress dialog opens. If no entry matches, getCateName returns null, the
     * resulting exception is caught and printed, and nothing happens.
     */
    @Override
    public void onClick(View v) {
        try {
            int cateId = v.getId();
            CateInfo cateName = getCateName(cateId);
            if (cateName.progress >= 100) {
                activity.hideToolbar();
                Bundle bundle = new Bundle();
                bundle.putInt(CATEGORY_ID, v.getId());
                bundle.putInt("mode", mode);
                bundle.putString("cate", cateName.cateName);
                if (mode == Constants.SG_SPEED_MODE || mode == Constants.SG_ENDLESS_MODE) {
                    activity.changeFragment(FragmentEnums.LOADING_QUESTIONS, false, bundle);
                } else if (mode == Constants.SG_FRIENDS_MODE) {
                    bundle.putString("usernameFriend", usernameFriend);
                    activity.changeFragment(FragmentEnums.LOADING_CHALLENGE, false, bundle);
                } else {
                    activity.changeFragment(FragmentEnums.LOADING_OPPONENT, false, bundle);
                }
            } else {
                final Dialog dialogCateClocked = new Dialog(activity);
                dialogCateClocked.requestWindowFeature(Window.FEATURE_NO_TITLE);
                WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
                Display display = windowManager.getDefaultDisplay();
                // The dialog takes 97% of the display width and 84% of its height; on a 1080x1920
                // display that is 1047 by 1612 pixels, since the cast truncates.
                int width = display.getWidth();
                int height = display.getHeight();

                int dialogWindowHeight = (int) (height * 0.84f);
                int dialogWindowWidth = (int) (width * 0.97f);
                dialogCateClocked.setContentView(R.layout.popup_locked_category);
                dialogCateClocked.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                // set the custom dialog components - text, image and button
                dialogCateClocked.getWindow().setLayout(dialogWindowWidth, dialogWindowHeight);

                ProgressBar pbCircle = (ProgressBar) dialogCateClocked.findViewById(R.id.progressbar);
                // The circular bar and the label both show the truncated integer progress.
                pbCircle.setProgress(cateName.progress);

                TextView tvPercent = (TextView) dialogCateClocked.findViewById(R.id.tv_persent);
                tvPercent.setText(cateName.progress + "%");

                View ivCancel = dialogCateClocked.findViewById(R.id.close);
                ivCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogCateClocked.dismiss();
                    }
                });
                View tvSubmit = dialogCateClocked.findViewById(R.id.submit_question);
                tvSubmit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogCateClocked.dismiss();
                        // The submission screen is opened with a null bundle, so it gets no
                        // category or mode.
                        activity.changeFragment(FragmentEnums.SUBMIT_QUESTION, false, null);
                    }
                });
                dialogCateClocked.show();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Searches the full category list first, then the favourites; the first id match wins, and
     * null is returned when neither has one. Progress is truncated to an int, so 99.9 becomes 99.
     */
    private CateInfo getCateName(int cateId) {
        for (Category cate : dataCate) {
            if (cate.getId() == cateId) {
                CateInfo cateInfo = new CateInfo();
                cateInfo.cateName = cate.getName();
                cateInfo.progress = (int) cate.getProgress();
                return cateInfo;
            }
        }

        for (Category cate : dataFavo) {
            if (cate.getId() == cateId) {
                CateInfo cateInfo = new CateInfo();
                cateInfo.cateName = cate.getName();
                cateInfo.progress = (int) cate.getProgress();
                return cateInfo;
            }
        }
        return null;
    }

    @Override
    public void takeScreenShot() {

    }

    @Override
    public Bitmap getBitmap() {
        return null;
    }

    /**
     * Holds a category's name and truncated progress, copied out by getCateName for use by
     * onClick.
     */
    class CateInfo {
        public String cateName = "";
        public int progress = 0;
    }
}
