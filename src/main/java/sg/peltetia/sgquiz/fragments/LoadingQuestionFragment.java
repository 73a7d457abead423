/*
 * Loads a single-player round for a category and mode and switches to the endless or speed screen
 * once the questions arrive. onViewCreated sets up the UI, showing the category name and a
 * spinner. It then calls getQuestionById, which picks the time limit and game name from saved
 * preferences and passes them to getQuestions for the request. On success the reply's question
 * images are prefetched and the raw reply, category, mode and matchup id are handed to the next
 * screen in a bundle. Cancel goes home, and onSuccess ignores replies that arrive after that.
 */
package sg.peltetia.sgquiz.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import org.json.JSONArray;
import org.json.JSONObject;

import sg.peltetia.sgquiz.R;
import sg.peltetia.sgquiz.api.APIConnection;
import sg.peltetia.sgquiz.api.OkHttpResponseListener;
import sg.peltetia.sgquiz.app.AppController;
import sg.peltetia.sgquiz.base.BaseFragment;
import sg.peltetia.sgquiz.cache.ImageDownloader;
import sg.peltetia.sgquiz.model.PlayerEvent;
import sg.peltetia.sgquiz.ulti.Constants;
import sg.peltetia.sgquiz.ulti.SharedPreferenceHelper;

public class LoadingQuestionFragment extends BaseFragment {
    private Button btnCancelRequest;
    private String cateName;
    private ProgressBar animLoadingAnimation;

    private EventBus bus = EventBus.getDefault();

    /**
     * Registers on EventBus already at construction, before any arguments are read.
     */
    public LoadingQuestionFragment() {
        super();
        bus.register(this);
    }

    public final static String TAG = "LoadingQuestionFragment";

    /**
     * Both stay -1 until onCreate reads the fragment arguments.
     */
    private int cateId = -1;
    private int mode = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cateId = getArguments().getInt("CATEGORY_ID");
        mode = getArguments().getInt("mode");
        cateName = getArguments().getString("cate");
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_question, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initialUI(view);
        fillData();
        getQuestionById(cateId, mode);
    }

    private void initialUI(View view) {
        btnCancelRequest = (Button) view.findViewById(R.id.cancle_request);
        animLoadingAnimation = (ProgressBar) view.findViewById(R.id.anim_loading_single_mode);
        btnCancelRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.changeFragment(FragmentEnums.HOME, false, null);
                // Leaves at once, so a reply on its way finds this screen gone (see onSuccess).
                mActivity.getSupportFragmentManager().executePendingTransactions();
            }

        });

        TextView cateTv = (TextView) view.findViewById(R.id.cate_name);
        cateTv.setText(cateName);

    }

    private void fillData() {

    }

    private void getQuestionById(int cateId, int mode) {
        String token = AppController.getInstance(mActivity).getToken();
        String username = AppController.getInstance(mActivity).getUserName();
        SharedPreferenceHelper sharePre = new SharedPreferenceHelper(mActivity);


        // Any mode other than endless or speed keeps timer 100 and an empty game name. The stored
        // endless value defaults to 100 and the speed value to 120 when absent.
        int timer = 100;
        String game = "";
        // mode 0 is endless, mode 1 is speed
        switch (mode) {
            case Constants.SG_ENDLESS_MODE:
                timer = sharePre.getInt("singleplayer_endless", 100);
                game = "endless";
                break;
            case Constants.SG_SPEED_MODE:
                timer = sharePre.getInt("singleplayer_speed", 120);
                game = "speed";
                break;
            default:
                break;
        }

        getQuestions(game, cateId, mode, token, username, timer);


    }

    private void getQuestions(String game, final int cateId, final int mode, String token, String username, int timer) {
        // Passes an empty string as the last text argument.
        APIConnection.getMatchUps(mActivity, username, token, cateId, timer, game, "", new OkHttpResponseListener() {
            @Override
            public void onError(final String message) {
                if (message != null) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mActivity.backToLogin(message);
                        }
                    });
                }
            }

            @Override
            public void onSuccess(final String response) {
                // After Cancel this screen is gone, and the round is not started.
                if (!isAdded()) return;
                try {
                    final ImageDownloader imgDownloader = new ImageDownloader(mActivity);
                    Bundle b = new Bundle();
                    b.putString("responseString", response);
                    // The category id is stored as a string here, while this screen reads it from
                    // its own arguments as an int.
                    b.putString("CATEGORY_ID", LoadingQuestionFragment.this.cateId + "");
                    b.putInt("mode", mode);
                    JSONObject jObj = new JSONObject(response);
                    // A missing "question" array or "matchup_id" throws, and the catch below
                    // leaves the screen on the spinner.
                    JSONArray resultQues = jObj.getJSONArray("question");
                    b.putString("matchup_id", jObj.getString("matchup_id"));
                    int listSize = resultQues.length();
                    for (int i = 0; i < listSize; i++) {
                        JSONObject childRes = resultQues.getJSONObject(i);
                        // Only non-empty image URLs are prefetched. A question without an "image"
                        // key throws and stops the whole handler before the screen changes.
                        if (!childRes.getString("image").equals("")) {
                            imgDownloader.download(childRes.getString("image"));
                        }

                    }


                    // Any other mode makes no screen change, so the spinner stays until Cancel.
                    switch (mode) {
                        case Constants.SG_ENDLESS_MODE:
                            mActivity.changeFragment(FragmentEnums.ENDLESS, false, b);
                            break;
                        case Constants.SG_SPEED_MODE:
                            mActivity.changeFragment(FragmentEnums.SPEED, false, b);
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Gives the subscriber registered in the constructor an onEvent method; incoming events are
     * ignored.
     */
    public void onEvent(PlayerEvent evt) {
    }
}
