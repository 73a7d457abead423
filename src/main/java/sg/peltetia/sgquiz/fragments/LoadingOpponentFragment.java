/*
 * Shows a searching animation while asking the server to pair the player with an opponent in a
 * category, then hands off to the multiplayer intro screen. onViewCreated starts the animations,
 * builds the AI fallback runnable and calls matchUpsStart. A "found" reply stores the response,
 * prefetches question images and sends an accept message to the opponent's channel through
 * WebSocketService. A "waiting" reply schedules the AI fallback for 20 s later. Socket messages
 * arrive as PlayerEvent through EventBus in onEvent, which answers "User1Ready" with "Ready" and
 * starts play on either state; responseSocketGameplay and mode carry data between these callbacks,
 * and the pending AI task is cancelled in onPause and onDestroy.
 */
package sg.peltetia.sgquiz.fragments;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import de.greenrobot.event.EventBus;

import java.util.Random;

import org.json.JSONObject;

import sg.peltetia.sgquiz.R;
import sg.peltetia.sgquiz.api.APIConnection;
import sg.peltetia.sgquiz.api.OkHttpResponseListener;
import sg.peltetia.sgquiz.app.AppController;
import sg.peltetia.sgquiz.base.BaseFragment;
import sg.peltetia.sgquiz.cache.ImageDownloader;
import sg.peltetia.sgquiz.model.MatchUpStart;
import sg.peltetia.sgquiz.model.PlayerEvent;
import sg.peltetia.sgquiz.service.WebSocketService;
import sg.peltetia.sgquiz.ulti.Constants;
import sg.peltetia.sgquiz.ulti.Utils;
import sg.peltetia.sgquiz.view.ShimmerFrameLayout;

public class LoadingOpponentFragment extends BaseFragment {

	public final static String TAG = "LoadingOpponentFragment";
	/**
	 * Parsed match from the latest "found" reply or "User1Ready" event; its player list decides
	 * which channel messages go to.
	 */
	private MatchUpStart matchUpStart = null;

	/**
	 * Created only when the fade-in ends, so it can still be null when onDestroy runs.
	 */
	private ObjectAnimator anim;
	protected RelativeLayout rltMain;

	private ShimmerFrameLayout mShimmerViewContainer;
	private EventBus bus = EventBus.getDefault();

	/**
	 * Called by EventBus, registered in onCreate, for each PlayerEvent. A missing "state" key or
	 * any other parse failure throws, is caught below and only printed, so that event is dropped.
	 */
	public void onEvent(PlayerEvent evt) {
		try {
			Log.i("PlayerEvent",evt.getJson());
			JSONObject jsonObject = new JSONObject(evt.getJson());
			if (jsonObject.getString("state") != null) {
				if (jsonObject.getString("state").equals("User1Ready")) {
					// Kept so that a later "Ready" event can start play with the same match data.
					responseSocketGameplay = evt.getJson();
					matchUpStart = new MatchUpStart();
					matchUpStart = Utils.parseJsonMatchUpStart(evt.getJson());
					JSONObject jData = new JSONObject();
					jData.put("match_id", matchUpStart.getMatchup_id());
					jData.put("state", "Ready");
					Intent intent = new Intent(mActivity, WebSocketService.class);
					intent.putExtra("command", WebSocketService.PUSH_DATA_ORTHER_CHANNEL);
					// The message goes to whichever of the two players is not the local user. If
					// the user name equals player 1's channel, player 0's channel is used;
					// otherwise player 1's. With players [A, B] and user B, the target is A.
					if (AppController.getInstance(mActivity).getUserName()
							.equals(matchUpStart.getLstPlayers().get(1).getChannel())) {
						intent.putExtra("channel", matchUpStart.getLstPlayers().get(0).getChannel());
					} else {
						intent.putExtra("channel", matchUpStart.getLstPlayers().get(1).getChannel());
					}
					intent.putExtra("message_body", jData.toString());
					intent.putExtra("what", WebSocketService.VALUE_READY);
					mActivity.startService(intent);
					startGamePlay(evt.getJson());
				} else if (jsonObject.getString("state").equals("Ready")) {
					// Uses the stored "found" reply or "User1Ready" data; if neither arrived
					// first, the empty string is passed on.
					startGamePlay(responseSocketGameplay);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Posted to the UI thread and run 1500 ms later, unless the screen has been left by then.
	 * `mode` is read when the delayed runnable runs, so the AI path's change to 4 is carried in
	 * the bundle.
	 */
	private void startGamePlay(final String event) {
		try {
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					new Handler().postDelayed(new Runnable() {
						public void run() {
							if (!isAdded()) return;
							Bundle b = new Bundle();
							b.putString("responseString", event);
							b.putInt("mode", mode);
							mActivity.changeFragment(FragmentEnums.ANIMATE_MUTiPLAYER, false, b);
						}
					}, 1500);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Both come from the fragment arguments; mode is replaced by SG_AI_MODE when the AI match
	 * succeeds.
	 */
	private int cateID, mode;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		cateID = getArguments().getInt("CATEGORY_ID");
		mode = getArguments().getInt("mode");
		// Paired with unregister in onDestroy, so events reach this screen only while it exists.
		bus.register(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
		return inflater.inflate(R.layout.loading_opponent_fragment, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		rltMain = (RelativeLayout) view.findViewById(R.id.rlt_main);
		mShimmerViewContainer = (ShimmerFrameLayout) view.findViewById(R.id.shimmer_view_container);
		mShimmerViewContainer.setDuration(3000);

		final ImageView imgMapView = (ImageView) view.findViewById(R.id.map_view);
		final ImageView searchingBar = (ImageView) view.findViewById(R.id.searching_bar);
		final FrameLayout mapContainer = (FrameLayout) view.findViewById(R.id.map_container);
		// Load the animation like this
		Animation animFadein = AnimationUtils.loadAnimation(mActivity, R.anim.fade_in);
		animFadein.setDuration(1000);
		animFadein.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				// The bar appears only after the map has faded in.
				searchingBar.setVisibility(View.VISIBLE);
				Display dis = mActivity.getWindowManager().getDefaultDisplay();
				// Sweeps the bar from 300 px left of the screen to the display width, repeating
				// until the screen goes. The update listener below keys off its position.
				anim = ObjectAnimator.ofFloat(searchingBar, "translationX", -300, dis.getWidth());
				anim.setDuration(2500);
				anim.setRepeatCount(ValueAnimator.INFINITE);
				anim.start();

				// Map bounds are taken once, after the fade-in, when the view has its final
				// position and size.
				int[] location = new int[2];
				imgMapView.getLocationOnScreen(location);
				// Get the x, y location and store it in the location[] array
				// location[0] = x, location[1] = y.
				final int xMin = location[0];
				final int xMax = location[0] + imgMapView.getWidth();
				final int yMin = location[1];
				final int yMax = (int) (location[1]
						+ Utils.pixelsToSp(mActivity, imgMapView.getHeight()));
				// Drops map pins as the bar sweeps. While fewer than six exist and the bar is past
				// half the screen width, one pin is placed per frame. When the bar restarts at x
				// <= 0 with six placed, they are hidden and the count reset, so later sweeps reuse
				// the same six views instead of adding new ones.
				anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					private int w = Utils.getWidthScreen(mActivity);
					int number = 0;
					// Seeded with 0, so pins follow the same position sequence each time the
					// screen opens.
					Random random = new Random(0);
					ImageView[] listImgView = new ImageView[6];
					protected boolean isAddNewImg = true;

					@Override
					public void onAnimationUpdate(ValueAnimator animation) {

						int[] location = new int[2];
						searchingBar.getLocationOnScreen(location);
						// Get the x, y location and store it in the location[]
						// array
						// location[0] = x, location[1] = y.

						if (number < 6  && location[0] >w/2) {

							// The bar is past half the width here, so the bound is positive. For
							// example, xMin 20 and bar x 600 give X from 40 to 639.
							int X = xMin * 2 + random.nextInt(location[0]);
							// Vertical offset is a sixth of the scaled map height below its top,
							// plus a random amount below half of yMax.
							int Y = (int) ( yMin + Utils.pixelsToSp(mActivity, imgMapView.getHeight()) / 6 + random
									.nextInt(yMax/2));


							// Each pin is 30 by 40 px, positioned in rltMain through its margins.
							RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(30, 40);
							lp.topMargin = Y;
							lp.leftMargin = X;
							// The first sweep creates and adds the views; after a reset the same
							// views are moved and shown again.
							if (isAddNewImg) {
								listImgView[number] = new ImageView(mActivity);
								listImgView[number].setImageResource(R.drawable.bg_pin);
								rltMain.addView(listImgView[number], lp);
							} else {
								listImgView[number].setLayoutParams(lp);
								listImgView[number].setVisibility(View.VISIBLE);
							}
							number++;
						}

						// Each repeat starts the bar at -300, so x <= 0 marks the start of a new
						// sweep.
						if (location[0] <= 0) {
							if (number == 6) {
								try {
									for (int i = 0; i < number; i++) {
										listImgView[i].setVisibility(View.GONE);
									}
									number = 0;
									isAddNewImg = false;
								} catch (Exception e2) {
								}
							}
						}
					}
				});
			}
		});

		// The fade-in's end listener starts the bar sweep and pin logic.
		mShimmerViewContainer.startShimmerAnimation();
		mapContainer.startAnimation(animFadein);

		view.findViewById(R.id.cancle_request).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new Handler().removeCallbacks(playAI);
				mActivity.changeFragment(FragmentEnums.HOME, false, null);
			}
		});

		// Token and user name are read once here and passed to the match request.
		String token = AppController.getInstance(mActivity).getToken();
		String username = AppController.getInstance(mActivity).getUserName();
		// Asks the server for a match against a virtual user; it is only scheduled when the match
		// request answers "waiting".
		playAI = new Runnable() {
			public void run() {
				APIConnection.startWithAVirtualUser(mActivity, cateID, new OkHttpResponseListener() {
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
					public void onSuccess(String response) {
						mode = Constants.SG_AI_MODE;
						ImageDownloader imgDownloader = new ImageDownloader(mActivity);
						synchronized (new Object()) {
							MatchUpStart tempData = Utils.parseJsonMatchUpStart(response);
							// Only questions with a non-empty image URL are prefetched before the
							// round starts.
							final int listSize = tempData.getLstQuestions().size();
							for (int i = 0; i < listSize; i++) {
								if (!tempData.getLstQuestions().get(i).getImage().equals("")) {
									imgDownloader.download(tempData.getLstQuestions().get(i).getImage());
								}
							}
						}
						startGamePlay(response);
					}
				});
			}
		};
		// Sent with an empty friend id.
		matchUpsStart(cateID, token, username, "");
	}

	/**
	 * Bound to the looper of the thread that creates the fragment; playAI is posted to it, which
	 * lets onPause and onDestroy remove it.
	 */
	private Handler handler = new Handler();
	/**
	 * Empty until a "found" reply or "User1Ready" event sets it.
	 */
	private String responseSocketGameplay = "";

	private Runnable playAI;

	/**
	 * Any state other than "found" or "waiting" leaves the screen searching with nothing
	 * scheduled. Parse failures are printed and dropped.
	 */
	private void matchUpsStart(int cateID, String token, String username, String friend_id) {
		APIConnection.matchUpsStart(mActivity, username, token, cateID + "", friend_id, new OkHttpResponseListener() {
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
			public void onSuccess(String response) {
				try {
					JSONObject result = new JSONObject(response);
					if (result.getString("state").equals("found")) {
						responseSocketGameplay = response;
						Log.i("matchUpsStart","found");
						matchUpStart = new MatchUpStart();
						matchUpStart = Utils.parseJsonMatchUpStart(response);
						synchronized (new Object()) {
							ImageDownloader imgDownloader = new ImageDownloader(mActivity);
							final int listSize = matchUpStart.getLstQuestions().size();
							for (int i = 0; i < listSize; i++) {
								if (!matchUpStart.getLstQuestions().get(i).getImage().equals("")) {
									imgDownloader.download(matchUpStart.getLstQuestions().get(i).getImage());
								}
							}
						}
						Intent intent = new Intent(mActivity, WebSocketService.class);
						intent.putExtra("command", WebSocketService.PUSH_DATA_ORTHER_CHANNEL);
						if (AppController.getInstance(mActivity).getUserName()
								.equals(matchUpStart.getLstPlayers().get(1).getChannel())) {
							intent.putExtra("channel", matchUpStart.getLstPlayers().get(0).getChannel());
						} else {
							intent.putExtra("channel", matchUpStart.getLstPlayers().get(1).getChannel());
						}
						// The whole match reply is forwarded to the opponent, tagged VALUE_ACCEPT.
						intent.putExtra("message_body", response);
						intent.putExtra("what", WebSocketService.VALUE_ACCEPT);
						mActivity.startService(intent);

					} else if (result.getString("state").equals("waiting")) {
						// The 20 s wait starts from this reply; if the screen is paused or
						// destroyed first, the AI match never starts.
						mActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								handler.postDelayed(playAI, 20000);
							}
						});

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	public void onPause() {
		super.onPause();
		// Nothing reschedules playAI on resume, so after a pause the AI fallback no longer happens
		// on this screen.
		handler.removeCallbacks(playAI);
	}

	public void onDestroy() {
		super.onDestroy();
		mShimmerViewContainer.stopShimmerAnimation();
		if (anim != null) {
			anim.cancel();
		}
		handler.removeCallbacks(playAI);
		bus.unregister(this);
	}
}
