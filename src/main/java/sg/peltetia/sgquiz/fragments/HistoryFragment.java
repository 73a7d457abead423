/*
 * Shows the user's game history in a pull-to-refresh list. History is loaded from the server
 * through the shared HistoryList when the view is created and on each pull. When loading finishes,
 * the refresh indicator stops, the list either gets a new adapter or the empty text is shown, and
 * the new level is passed to MainActivity. Tapping a row opens the single-result screen with that
 * row's position.
 */
package sg.peltetia.sgquiz.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.yalantis.phoenix.PullToRefreshView;

import sg.peltetia.sgquiz.R;
import sg.peltetia.sgquiz.activity.MainActivity;
import sg.peltetia.sgquiz.adapter.HistoryAdapter;
import sg.peltetia.sgquiz.base.BaseFragment;
import sg.peltetia.sgquiz.model.HistoryList;
import sg.peltetia.sgquiz.ulti.SharedPreferenceHelper;

public class HistoryFragment extends BaseFragment {
    // Field
    public static final String TAG = "HistoryFragment";

    // View
    private ListView lvHistory;
    private TextView tvEmpty;
    private PullToRefreshView mPullToRefreshView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_history, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The toolbar is shown only when the stored "show_toolbar" value is exactly "false"; a
        // missing value leaves the toolbar as it is.
        String showBackBtnInHomeScreen = new SharedPreferenceHelper(mActivity).getString("show_toolbar", null);
        if (showBackBtnInHomeScreen != null && showBackBtnInHomeScreen.equals("false")) {
            mActivity.showToolbar();
        }

        lvHistory = (ListView) view.findViewById(R.id.lv_history);
        tvEmpty = (TextView) view.findViewById(R.id.empty);

        mPullToRefreshView = (PullToRefreshView) view.findViewById(R.id.pull_to_refresh);
        mPullToRefreshView.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // pull to refresh is called
                getHistory();
            }
        });

        getHistory();
    }

    /**
     * Get history
     */
    private void getHistory() {
        // An exception thrown while starting the load is only printed, and the list stays as it
        // was.
        try {
            HistoryList.getInstance().loadHistoryFromServer(mActivity, new HistoryList.LoadListener() {
                @Override
                public void onLoadCompleted(boolean isSuccess, final int newLevel) {
                    // Failures while filling the list are only printed, so the click listener and
                    // the level update below still run.
                    try {
                        // Stopping the indicator is posted to the UI thread; the list updates
                        // below are made directly in the callback.
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mPullToRefreshView.setRefreshing(false);
                            }
                        });

                        // A null or empty history shows the empty-state text instead of setting an
                        // adapter; a filled one hides it.
                        if (HistoryList.getInstance().getHistories() != null) {
                            if (HistoryList.getInstance().getHistories().size() > 0) {

                                HistoryAdapter adapter = new HistoryAdapter(mActivity, HistoryList.getInstance().getHistories());
                                lvHistory.setAdapter(adapter);
                                tvEmpty.setVisibility(View.GONE);
                            } else {
                                tvEmpty.setVisibility(View.VISIBLE);
                            }
                        } else {
                            tvEmpty.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The listener is set again after every load, replacing the previous one; the
                    // position it passes on indexes the same HistoryList the adapter shows.
                    lvHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view,
                                                int position, long id) {
                            // view single result
                            Bundle args = new Bundle();
                            args.putInt("position", position);
                            mActivity.changeFragment(FragmentEnums.HISTORY_RESULT, false, args);
                        }
                    });

                    ((MainActivity) mActivity).updateNewHistory(newLevel);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
