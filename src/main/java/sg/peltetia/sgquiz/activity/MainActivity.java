/*
 * Hosts the app's main screen: one content frame whose fragment is swapped by changeFragment and
 * switchContent, plus a right-side slide menu whose rows are built by ViewAnimator and whose taps
 * come back through onSwitch. onCreate starts the startup request (parsed by getData into the
 * static startUp), stores the username on the Parse installation, loads history from the device
 * and the server to drive the badge, and runs the version check. Between onStart and onStop two
 * receivers are registered: one reacts to connectivity changes and the other shows a challenge
 * popup, whose accept and reject buttons use the match fields it fills. Background music plays on
 * resume and stops on pause through SGSoundService.
 */
package sg.peltetia.sgquiz.activity;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.AlertDialogWrapper;
import com.facebook.login.LoginManager;
import com.parse.ParseAnalytics;
import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.ParsePushBroadcastReceiver;
import com.parse.SaveCallback;

import de.greenrobot.event.EventBus;

import io.codetail.animation.SupportAnimator;
import io.codetail.animation.ViewAnimationUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sg.peltetia.sgquiz.R;
import sg.peltetia.sgquiz.androidquery.service.MarketService;
import sg.peltetia.sgquiz.api.APIConnection;
import sg.peltetia.sgquiz.api.OkHttpResponseListener;
import sg.peltetia.sgquiz.app.AppController;
import sg.peltetia.sgquiz.base.BaseActivity;
import sg.peltetia.sgquiz.base.BaseFragment;
import sg.peltetia.sgquiz.database.SGDBHistory;
import sg.peltetia.sgquiz.fragments.AboutPeltetiaFragment;
import sg.peltetia.sgquiz.fragments.AchievementsFragment;
import sg.peltetia.sgquiz.fragments.AnimateVsMultiplayerFragment;
import sg.peltetia.sgquiz.fragments.CategoryFragment;
import sg.peltetia.sgquiz.fragments.ChallengeFriendsFragment;
import sg.peltetia.sgquiz.fragments.EditProfileFragment;
import sg.peltetia.sgquiz.fragments.HistoryFragment;
import sg.peltetia.sgquiz.fragments.HistoryResultFragment;
import sg.peltetia.sgquiz.fragments.HomeFragment;
import sg.peltetia.sgquiz.fragments.LoadingChallengeFragment;
import sg.peltetia.sgquiz.fragments.LoadingOpponentFragment;
import sg.peltetia.sgquiz.fragments.LoadingQuestionFragment;
import sg.peltetia.sgquiz.fragments.RankingFragment;
import sg.peltetia.sgquiz.fragments.SettingsFragment;
import sg.peltetia.sgquiz.fragments.SubmitQuestionFragment;
import sg.peltetia.sgquiz.fragments.gameplay.GamePlayFragment;
import sg.peltetia.sgquiz.fragments.gameplay.mode.AIFragment;
import sg.peltetia.sgquiz.fragments.gameplay.mode.EndlessFragment;
import sg.peltetia.sgquiz.fragments.gameplay.mode.MultiFragment;
import sg.peltetia.sgquiz.fragments.gameplay.mode.SpeedFragment;
import sg.peltetia.sgquiz.model.HistoryList;
import sg.peltetia.sgquiz.model.Question;
import sg.peltetia.sgquiz.model.Score;
import sg.peltetia.sgquiz.model.StartUp;
import sg.peltetia.sgquiz.service.SGSoundService;
import sg.peltetia.sgquiz.service.WebSocketService;
import sg.peltetia.sgquiz.sidemenu.interfaces.Resourceble;
import sg.peltetia.sgquiz.sidemenu.interfaces.ScreenShotable;
import sg.peltetia.sgquiz.sidemenu.model.SlideMenuItem;
import sg.peltetia.sgquiz.sidemenu.util.ViewAnimator;
import sg.peltetia.sgquiz.ulti.AppAnimationUtils;
import sg.peltetia.sgquiz.ulti.Constants;
import sg.peltetia.sgquiz.ulti.SharedPreferenceHelper;
import sg.peltetia.sgquiz.ulti.Utils;

public class MainActivity extends BaseActivity implements ViewAnimator.ViewAnimatorListener {

	/**
	 * Extra key read by SGSoundService; this class sends it with the value "PLAY" or "STOP".
	 */
	public static final String MAIN_SOUND_BACKGROUND = "MAIN_SOUND_BACKGROUND";

	private DrawerLayout drawerLayout;
	private LinearLayout linearLayout;
	private Toolbar toolbar;
	private ActionBarDrawerToggle drawerToggle;
	private ViewAnimator viewAnimator;
	private TextView tvScreenTitle;
	/**
	 * Holds the last title passed to setScreenTitle; onBackPressed compares it with the home title
	 * to choose between going home and finishing.
	 */
	private String screenTitle;
	private FrameLayout flNotifyHistory;
	private TextView menuBadgeText;

	private boolean shouldLoadCateFromCache = false;

	/**
	 * Static, so the lists outlive any single activity instance; startUp keeps its
	 * default-constructed values until getData parses a successful startup response.
	 */
	public static ArrayList<Question> questions = new ArrayList<Question>(); // hold question to send
	public static StartUp startUp = new StartUp(); // hold  data from server to send

	public boolean shouldLoadCateFromCache() {
		return shouldLoadCateFromCache;
	}

	@Override
	public void setLoadCateFromCache(boolean shouldLoadCateFromCache) {
		super.setLoadCateFromCache(shouldLoadCateFromCache);
		this.shouldLoadCateFromCache = shouldLoadCateFromCache;
	}

	/**
	 * Rows of the slide menu, filled by createMenuList; onCreate fills it before handing it to
	 * ViewAnimator.
	 */
	private List<SlideMenuItem> list = new ArrayList<SlideMenuItem>();

	private EventBus bus = EventBus.getDefault();
	/**
	 * Makes sure each outage opens only one internet dialog; only connected() clears it.
	 */
	private boolean hasDialogInternet = false;

	private BroadcastReceiver connectionReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			//check coonect to internet
			if(intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)){

				if(!Utils.isOnline(context)){

					// Example: two offline broadcasts in a row open the dialog once, because the
					// second finds the flag set; after an online broadcast clears it, the next
					// outage opens the dialog again.
					if(!hasDialogInternet){
						Log.d("BroadcastReceiver","Disconnected");
						hasDialogInternet = true;
						disconnected(context);
					}

				}else{
					Log.d("BroadcastReceiver","Connected");
					connected();
				}
			}
		}

	};

	//for notify
	private String usernameFriend = "";
	/**
	 * Set by retrieveNotify from the push payload and read later by the accept and reject
	 * handlers, so they always refer to the most recent challenge received.
	 */
	private String matchup_id = "";
	private String alert = "";
	private LinearLayout popupChallenge;
	private Button btnAccept;
	private Button btnReject;
	/**
	 * Assigned only inside retrieveNotify.onReceive; the accept handler uses it inside a try block
	 * that prints anything thrown.
	 */
	private NotificationManager mNotificationManager;
	/**
	 * Stays 0 in this class, so accepting cancels the notification with id 0.
	 */
	private int notification_id = 0;

	/**
	 * CLEAR_TOP brings back an existing InternetDialogActivity instead of stacking a second one;
	 * any failure to start it is only printed.
	 */
	public void disconnected(Context context){	    

		try {
			Intent intent = new Intent(context, InternetDialogActivity.class);	
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_up);
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}

	private void connected(){
		hasDialogInternet = false;
	}

	private Context context;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		ParseAnalytics.trackAppOpened(getIntent());

		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		flNotifyHistory = (FrameLayout) findViewById(R.id.notify_history);

		drawerLayout.setScrimColor(Color.TRANSPARENT);
		tvScreenTitle = (TextView) findViewById(R.id.tvScreenTitle);
		menuBadgeText = (TextView) findViewById(R.id.menu_badge_text);

		// Runs asynchronously; a successful body goes straight to getData, which fills the static
		// startUp used by other screens.
		APIConnection.getStartUp(new OkHttpResponseListener() {

			@Override
			public void onSuccess(String mResponse) {
				getData(mResponse);
			}

			@Override
			public void onError(String error) {
				if (error != null) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {

						}
					});
				}
			}

		});

		//popup notify change challenge
		popupChallenge = (LinearLayout) findViewById(R.id.popup_challenge);
		btnAccept = (Button) findViewById(R.id.accept);
		btnReject = (Button) findViewById(R.id.reject);

		linearLayout = (LinearLayout) findViewById(R.id.left_drawer);
		// A tap on the empty area of the menu container closes the drawer.
		linearLayout.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				drawerLayout.closeDrawers();
			}
		});

		//button accept
		btnAccept.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View arg0) {

				try {
					// Accept first asks WebSocketService to connect, then slides the popup up over
					// 600 ms; the screen switch waits for that animation to end.
					Intent intent=new Intent(MainActivity.this, WebSocketService.class);
					intent.putExtra("command", WebSocketService.CONNECT_TO_SERVER);
					startService(intent);

					//animation hide challenge notify to top
					Animation downAnimation =  AnimationUtils.loadAnimation(MainActivity.this, R.anim.slide_out_up);
					downAnimation.setDuration(600);
					downAnimation.setAnimationListener(new Animation.AnimationListener(){
						@Override
						public void onAnimationStart(Animation arg0) {
							
						}

						@Override
						public void onAnimationEnd(Animation arg0) {
							// INVISIBLE rather than GONE, so the popup keeps its layout space and
							// can slide back in on the next push.
							popupChallenge.setVisibility(View.INVISIBLE);

							hideToolbar(); // hide toolbar when load challenge

							Bundle bundle=new Bundle();
							bundle.putString("matchup_id", matchup_id);
							bundle.putString("usernameFriend", usernameFriend);
							bundle.putString("have_challenge", "yes");
							// Passes the stored match id and opponent name to the loading screen;
							// the "yes" flag marks it as an accepted challenge, and the fragment
							// is not added to the stack.
							changeFragment(BaseFragment.FragmentEnums.LOADING_CHALLENGE, false, bundle);
						}

						@Override
						public void onAnimationRepeat(Animation animation) {

						}

					});

					popupChallenge.startAnimation(downAnimation);
					mNotificationManager.cancel(notification_id); // remove notification
				}
				catch(Exception e) {
					e.printStackTrace();
				}
			}
		});

		//button reject challenge
		btnReject.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View arg0) {				
				//animation hide notify now
				Animation upAnimation =  AnimationUtils.loadAnimation(MainActivity.this, R.anim.slide_out_up);
				// Unlike accept, reject hides the popup right away, without waiting for the
				// animation to finish.
				popupChallenge.startAnimation(upAnimation);
				popupChallenge.setVisibility(View.INVISIBLE);

				// Tells the server about the rejection; success needs no action here and errors
				// are only logged.
				APIConnection.rejectChallenge(MainActivity.this, matchup_id, new OkHttpResponseListener() {
					@Override
					public void onSuccess(String mResponse) {

					}

					@Override
					public void onError(String error) {
						if (error != null) {
							Log.d("ERROR : ", error);
						}
					}
				});
			}
		});


		// Order matters: the toolbar and drawerToggle must exist before ViewAnimator and
		// onPostCreate use them, and the menu list must be filled before ViewAnimator receives it.
		setActionBar();
		createMenuList();

		//first load
		changeFragment(BaseFragment.FragmentEnums.HOME, false, null);			

		// Receives this activity as listener, so menu row taps arrive in onSwitch and rows are
		// added through addViewToContainer.
		viewAnimator = new ViewAnimator<SlideMenuItem>(
				this, list, drawerLayout, this
				);

		//On click navigation
		flNotifyHistory.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeFragment(BaseFragment.FragmentEnums.HISTORY, false, null);
			}
		});

		//save data to parse service
		saveUserInfoToParseService();

		//load history saved on device
		HistoryList.getInstance().loadHistoryFromDatabase(this);

		try{
		
			// The score is turned into text and back; when it is 0, 0 is written back through
			// setPlayScore. Any exception in this block, including one from starting the server
			// history load, is only printed.
			String score_single = AppController.getInstance(getApplicationContext()).getPlayScore() + "";
			if(Integer.parseInt(score_single) == 0) {
				score_single = "0";
				AppController.getInstance(getApplicationContext()).setPlayScore(Integer.parseInt(score_single));
			}

			// Only a successful load updates the badge; on failure the badge keeps whatever state
			// it had.
			HistoryList.getInstance().loadHistoryFromServer(this, new HistoryList.LoadListener() {				
				@Override
				public void onLoadCompleted(boolean success, int number_history) {
					if(success) {
						updateNewHistory(number_history);
					}
				}
			});

		}catch(Exception e){e.printStackTrace();}


		//check app new version to do something like update new release
		checkNewVersion();

		//handle again
		String status = getIntent().getStringExtra("Again");
		Bundle data = getIntent().getExtras();
		// When another screen restarts this activity with "Again", its whole extras bundle goes to
		// the category screen, which replaces the Home fragment loaded earlier in onCreate.
		if(status != null && status.equals("Again")) {
			changeFragment(BaseFragment.FragmentEnums.CATEGORY, false, data);
		}
	}


	/**
	 * Zero or negative counts hide the badge; any positive count is shown as text, for example 3
	 * gives "3".
	 */
	public void updateNewHistory(int number_history) {
		try{
			if(number_history <= 0) {
				menuBadgeText.setVisibility(View.INVISIBLE);
			} else {
				menuBadgeText.setVisibility(View.VISIBLE);
				menuBadgeText.setText(String.valueOf(number_history));
			}			
		}catch(Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Both receivers work only while the activity is started. onStop unregisters the same two
		// objects, so the register and unregister calls must stay paired or unregisterReceiver
		// throws.
		IntentFilter intentFilter = new IntentFilter("com.parse.push.intent.RECEIVE");
		IntentFilter intentFilter2 = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(retrieveNotify, intentFilter);
		registerReceiver(connectionReceiver, intentFilter2);
	}

	@Override
	protected void onStop() {
		super.onStop();
		//unregister receiver
		unregisterReceiver(retrieveNotify);
		unregisterReceiver(connectionReceiver);
	}

	/**
	 * Puts the current username on the Parse installation under "username" and saves it in the
	 * background; a failed save is only printed.
	 */
	private void saveUserInfoToParseService() {
		ParseAnalytics.trackAppOpened(getIntent());
		String userName = AppController.getInstance(getApplicationContext()).getUserName();
		ParseInstallation.getCurrentInstallation().put("username",userName);
		ParseInstallation.getCurrentInstallation().saveInBackground(new SaveCallback() {
			@Override
			public void done(ParseException e) {
				if (e == null) {
					//success
					Log.i("Parse","done register installcation");
				}
				else {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Row order here sets the order on screen, and each name must match a string compared in
	 * onSwitch, or tapping that row does nothing. Only Profile carries the user's picture.
	 */
	private void createMenuList() {
		SlideMenuItem menuProfile = new SlideMenuItem("Profile", R.drawable.avatar,
				AppController.getInstance(this).getProfilePicture());
		list.add(menuProfile);

		SlideMenuItem menuHome = new SlideMenuItem("Home", R.drawable.menu_icon_home, null);
		list.add(menuHome);

		SlideMenuItem menuAchievements = new SlideMenuItem("Achievements", R.drawable.menu_icon_achievement, null);
		list.add(menuAchievements);

		SlideMenuItem menuRanking = new SlideMenuItem("Ranking", R.drawable.menu_icon_ranking, null);
		list.add(menuRanking);

		SlideMenuItem menuSubmitQuestion = new SlideMenuItem("Submit Question", R.drawable.menu_icon_question, null);
		list.add(menuSubmitQuestion);

		SlideMenuItem menuAbout = new SlideMenuItem("About", R.drawable.menu_icon_about, null);
		list.add(menuAbout);

		SlideMenuItem menuSettings = new SlideMenuItem("Settings", R.drawable.menu_icon_settings, null);
		list.add(menuSettings);
	}

	/**
	 * The built-in title is hidden because tvScreenTitle shows the screen title in a custom font.
	 */
	private void setActionBar() {
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// hide default title
		getSupportActionBar().setDisplayShowTitleEnabled(false);

		//Navigatin
		drawerToggle = new ActionBarDrawerToggle(
				this, drawerLayout, toolbar,
				R.string.drawer_open,
				R.string.drawer_close) {


			@Override
			public void onDrawerClosed(View view) {
				super.onDrawerClosed(view);

				// Rows are discarded on close and rebuilt by onDrawerSlide, so ViewAnimator
				// replays its row animation on each opening.
				linearLayout.removeAllViews();
				linearLayout.invalidate();
			}

			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {
				super.onDrawerSlide(drawerView, slideOffset);
				// Example: a slide event at offset 0.7 with an empty container builds the rows
				// once; later events find children and skip.
				if (slideOffset > 0.6 && linearLayout.getChildCount() == 0)
					viewAnimator.showMenuContent();
			}

			@Override
			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);
			}

			@Override
			public boolean onOptionsItemSelected(MenuItem item) {
				// The home button toggles the right-hand drawer; returning false leaves the item
				// unconsumed.
				if (item != null && item.getItemId() == android.R.id.home) {
					if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
						drawerLayout.closeDrawer(Gravity.RIGHT);
					} else {
						drawerLayout.openDrawer(Gravity.RIGHT);
					}
				}
				return false;
			}
		};
		drawerLayout.setDrawerListener(drawerToggle);
		drawerToggle.syncState();

	}

	/**
	 * Removing the listener stops the toggle's callbacks, including the menu rebuild on slide and
	 * cleanup on close; openMenuBar puts the same toggle back.
	 */
	public void closeMenuBar() {
		drawerLayout.setDrawerListener(null);
	}

	@Override
	public void openMenuBar() {
		drawerLayout.setDrawerListener(drawerToggle);
	}

	@Override
	public void onBackPressed() {
		// Back is ignored while the main fragment is a GamePlayFragment or any subclass of it.
		if(mainFragment instanceof GamePlayFragment)
			return;

		Utils.hideSoftKeyboard(this);
		// With more than one stacked fragment, the top one is paused and removed and the one
		// beneath is resumed and shown. Otherwise back leads Home, and from Home it finishes.
		// Example: every changeFragment call in this class passes false, so from Ranking one back
		// press goes Home and the next closes the activity.
		int stackSize = fragmentStack.size();
		FragmentTransaction ft = fragmentManager.beginTransaction();
		if (stackSize > 1) {
			fragmentStack.lastElement().onPause();
			ft.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
			ft.remove(fragmentStack.pop());
			fragmentStack.lastElement().onResume();
			ft.show(fragmentStack.lastElement());
			ft.commit();
			mainFragment = fragmentStack.lastElement();
		} else {
			if (!getScreenTitle().equals(getString(R.string.screen_home))) {
				changeFragment(BaseFragment.FragmentEnums.HOME, false, null);
			} else {
				finish();
			}
		}
	}

	@Override
	public void changeFragment(final BaseFragment.FragmentEnums fragment, boolean isAddToStack, Bundle b) {

		// The base implementation runs before the new fragment is built.
		super.changeFragment(fragment, isAddToStack, b);

		String tag = "";

		// Each case clears the stack, sets the title, builds a new fragment carrying bundle b, and
		// picks the tag that switchContent uses. Loading and gameplay screens get an empty title.
		switch (fragment) {

		case CATEGORY:
			removeBackStack();
			setScreenTitle("");
			mainFragment = new CategoryFragment();
			mainFragment.setArguments(b); // transfer to category fragment for back button			
			tag = "CategoryFragment";
			break;

		case LOADING_QUESTIONS:
			removeBackStack();
			setScreenTitle("");
			mainFragment = new LoadingQuestionFragment();
			mainFragment.setArguments(b);
			tag = "LoadingQuestionFragment";
			break;

		case SINGLEPLAYER:
			removeBackStack();
			setScreenTitle("");
			mainFragment = new GamePlayFragment();
			mainFragment.setArguments(b);
			tag = "GamePlayFragment";
			break;

		case ENDLESS:
			removeBackStack();
			setScreenTitle("");
			mainFragment = new EndlessFragment();
			mainFragment.setArguments(b);
			tag = "EndlessFragment";
			break;

		case SPEED:
			removeBackStack();
			setScreenTitle("");
			mainFragment = new SpeedFragment();
			mainFragment.setArguments(b);
			tag = "SpeedFragment";
			break;

		case MULTI:
			removeBackStack();
			setScreenTitle("");
			mainFragment = new MultiFragment();
			mainFragment.setArguments(b);
			tag = "MultiFragment";
			break;

		case AI:
			removeBackStack();
			setScreenTitle("");
			mainFragment = new AIFragment();
			mainFragment.setArguments(b);
			tag = "AIFragment";
			break;				

		case CHALLENGE:
			removeBackStack();

			setScreenTitle(getString(R.string.screen_challenge));
			mainFragment = new ChallengeFriendsFragment();
			mainFragment.setArguments(b);
			tag = "ChallengeFriendsFragment";
			break;

		case RANKING:
			removeBackStack();
			setScreenTitle(getString(R.string.screen_ranking));
			mainFragment = new RankingFragment();
			mainFragment.setArguments(b);
			tag = "RankingFragment";
			break;

		case ACHIEVEMENTS:
			removeBackStack();
			setScreenTitle("ACHIEVEMENTS");
			mainFragment = new AchievementsFragment();
			mainFragment.setArguments(b);
			tag = "AchievementsFragment";
			break;

		case SETTINGS:
			removeBackStack();
			setScreenTitle(getString(R.string.screen_setting));
			mainFragment = new SettingsFragment();
			mainFragment.setArguments(b);
			tag = "SettingsFragment";
			break;

		case EDIT_PROFILE:
			removeBackStack();
			setScreenTitle(getString(R.string.screen_edit_profile));
			mainFragment = new EditProfileFragment();
			mainFragment.setArguments(b);
			tag = "EditProfileFragment";
			break;

		case ABOUT:
			removeBackStack();
			setScreenTitle(getString(R.string.screen_about));
			mainFragment = new AboutPeltetiaFragment();
			mainFragment.setArguments(b);
			tag = "AboutFragment";
			break;

		case SUBMIT_QUESTION:
			// Setting resetColor before setToolbarColor(0) makes the toolbar take the fixed reset
			// color rather than 0.
			resetColor = true;
			setToolbarColor(0);
			removeBackStack();
			setScreenTitle(getString(R.string.screen_submit_question));
			mainFragment = new SubmitQuestionFragment();
			mainFragment.setArguments(b);
			tag = "SubmitQuestionFragment";
			break;

		case HISTORY:
			resetColor = true;
			setToolbarColor(0);
			removeBackStack();
			setScreenTitle("HISTORY");
			mainFragment = new HistoryFragment();
			mainFragment.setArguments(b);
			tag = "HistoryFragment";
			break;

		case HISTORY_RESULT:
			removeBackStack();
			setScreenTitle("HISTORY");
			mainFragment = new HistoryResultFragment();
			mainFragment.setArguments(b);
			tag = "HistoryResultFragment";
			break;

		case LOADING_OPPONENT:
			removeBackStack();
			setScreenTitle("");
			mainFragment = new LoadingOpponentFragment();
			mainFragment.setArguments(b);
			tag = "LoadingOpponentFragment";
			break;

		case LOADING_CHALLENGE:
			removeBackStack();
			setScreenTitle("");
			mainFragment = new LoadingChallengeFragment();
			mainFragment.setArguments(b);
			tag = "LoadingChallengeFragment";
			break;

		case ANIMATE_MUTiPLAYER:
			removeBackStack();
			setScreenTitle("");
			mainFragment = new AnimateVsMultiplayerFragment();
			mainFragment.setArguments(b);
			tag = "AnimateVsMultiplayerFragment";
			break;

		// Unknown values fall through to Home as well.
		case HOME:
		default:
			removeBackStack();
			setScreenTitle(getString(R.string.screen_home));
			mainFragment = new HomeFragment();
			mainFragment.setArguments(b);
			tag = "HomeFragment";
			break;
		}

		switchContent(mainFragment, isAddToStack, tag);
	}

	/**
	 * Returns early when this same instance is already stacked. Otherwise it replaces the content
	 * frame, drops stacked fragments of the same class, pauses the current top, and pushes the new
	 * fragment only when addToStack is true.
	 */
	public void switchContent(Fragment fragment, boolean addToStack,
			String tag) {
		if (fragment != null) {

			if (fragmentStack.contains(fragment)) {
				return;
			}

			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.fade_out);
			ft.replace(R.id.content_frame, fragment, tag);

			// Only the Home fragment is shown without the fade transition.
			if(!tag.equals("HomeFragment"))
				ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);

			removeBackStack(fragment.getClass().getSimpleName());

			if (fragmentStack.size() > 0) {
				fragmentStack.lastElement().onPause();
			}

			if (addToStack) {
				fragmentStack.push(fragment);
			}

			// commitAllowingStateLoss avoids the exception a commit after onSaveInstanceState
			// would throw, at the cost of that change possibly not being restored.
			ft.commitAllowingStateLoss();
		}
	}

	/**
	 * Pops every stacked fragment and removes them all in one transaction; an empty stack commits
	 * an empty transaction.
	 */
	public void removeBackStack() {
		int stackCount = fragmentStack.size();
		FragmentTransaction ft = fragmentManager.beginTransaction();
		for (int i = 0; i < stackCount; i++) {
			ft.remove(fragmentStack.pop());
		}
		ft.commit();
	}

	/**
	 * Matches on the simple class name, so every stacked instance of that class is removed.
	 * Removing through the iterator avoids a ConcurrentModificationException.
	 */
	public void removeBackStack(String hiddenTag) {
		FragmentTransaction ft = fragmentManager.beginTransaction();
		for (Iterator<Fragment> it = fragmentStack.iterator(); it.hasNext(); ) {
			Fragment item = it.next();
			if (item.getClass().getSimpleName()
					.equals(hiddenTag)) {
				ft.remove(item);
				it.remove();
			}
		}
		ft.commit();
	}

	public String getScreenTitle() {
		return screenTitle;
	}

	@Override
	public void setScreenTitle(String screenTitle) {
		super.setScreenTitle(screenTitle);
		this.screenTitle = screenTitle;

		Utils.setFontName(this, tvScreenTitle, Constants.FONT_GOTHAM_MEDIUM);
		tvScreenTitle.setText(screenTitle);
	}

	//parse data reponse from server
	private void getData(String response) {
		try {
			JSONObject obj = new JSONObject(response);

			startUp.setStableAppVersion(obj.getString("stable_app_version"));

			// funfact
			JSONArray funfactArray = new JSONArray(obj.get("funfact").toString());

			ArrayList<String> arrFunfact = new ArrayList<String>();
			for (int i = 0; i < funfactArray.length(); i++) {
				JSONObject funfactObj = new JSONObject(funfactArray.get(i).toString());
				arrFunfact.add(funfactObj.getString("funfact"));
			}

			startUp.setFunFact(arrFunfact);

			// score
			JSONObject scoreObj = new JSONObject(obj.get("score").toString());

			// multiplayer
			JSONObject multiplayerObj = new JSONObject(scoreObj.get("multiplayer").toString());
			Score multiplayer = new Score();
			multiplayer.setBase(multiplayerObj.getInt("base"));
			multiplayer.setQuestionBonus(multiplayerObj.getInt("question_bonus"));
			multiplayer.setFinishBonus(multiplayerObj.getInt("finish_bonus"));
			startUp.setMultiPlayer(multiplayer);

			// singleplayer_speed
			JSONObject speedObj = new JSONObject(scoreObj.get("singleplayer_speed").toString());
			Score singleplayer_speed = new Score();
			singleplayer_speed.setBase(speedObj.getInt("base"));
			singleplayer_speed.setQuestionBonus(speedObj.getInt("question_bonus"));
			singleplayer_speed.setFinishBonus(speedObj.getInt("finish_bonus"));
			startUp.setSinglePlayerSpeed(singleplayer_speed);

			// singleplayer_endless
			JSONObject endlessObj = new JSONObject(scoreObj.get("singleplayer_endless").toString());
			Score singleplayer_endless = new Score();
			singleplayer_endless.setBase(endlessObj.getInt("base"));
			singleplayer_endless.setQuestionBonus(endlessObj.getInt("question_bonus"));
			singleplayer_endless.setFinishBonus(endlessObj.getInt("finish_bonus"));
			startUp.setSinglePlayerEndless(singleplayer_endless);

			// question_count
			JSONObject questionCountObj = new JSONObject(obj.get("question_count").toString());
			startUp.setQuestionCountMultiPlayer(questionCountObj.getInt("multiplayer"));
			startUp.setQuestionCountSinglePlayerEndless(questionCountObj.getInt("singleplayer_endless"));
			startUp.setQuestionCountSinglePlayerSpeed(questionCountObj.getInt("singleplayer_speed"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void hideToolbar() { // hide when into mode

		Animation outToTop = AppAnimationUtils.outToTop();
		outToTop.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				toolbar.setVisibility(View.GONE);
			}

		});
		toolbar.startAnimation(outToTop);
	}

	@Override
	public void showToolbar() {
		// Made visible before the slide-in starts so the animation can be seen; "show_toolbar" is
		// recorded as "true" in shared preferences.
		toolbar.setVisibility(View.VISIBLE);

		Animation inFromTop = AnimationUtils.loadAnimation(this, R.anim.slide_in_down);
		toolbar.startAnimation(inFromTop);

		SharedPreferenceHelper helper = new SharedPreferenceHelper(getApplicationContext());
		helper.putString("show_toolbar", "true");
	}


	//stop sound when exit 
	@Override
	public void stopMainSoundBackground() {
		// Sends a STOP command to SGSoundService; startService delivers it to the running service
		// or starts one to receive it.
		final Intent mainSound = new Intent(this, SGSoundService.class);
		mainSound.putExtra(MAIN_SOUND_BACKGROUND, "STOP");
		startService(mainSound);
	}

	@Override
	public void playMainSoundBackground() {
		final Intent mainSound = new Intent(this, SGSoundService.class);
		mainSound.putExtra(MAIN_SOUND_BACKGROUND, "PLAY");
		startService(mainSound);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Syncs the drawer icon once the drawer state has been restored after onCreate.
		drawerToggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		drawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	public ScreenShotable onSwitch(final Resourceble slideMenuItem, ScreenShotable screenShotable, final int position) {

		try{
			// circular reveal of the content from the selected menu row
			final View contentView = findViewById(R.id.content_frame);
			SupportAnimator animator = ViewAnimationUtils.createCircularReveal(contentView, 0, position, 0, Math.max(contentView.getWidth(), contentView.getHeight()));

			animator.setInterpolator(new AccelerateInterpolator());
			animator.setDuration(700);
			animator.start();

			// When already on the UI thread this runs at once; an unmatched name such as an empty
			// one changes nothing.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {

					if (slideMenuItem.getName().equals("Settings")) {

						// Every branch first arms resetColor so the toolbar goes back to the fixed
						// color before the screen changes.
						resetColor = true;
						setToolbarColor(0);
						changeFragment(BaseFragment.FragmentEnums.SETTINGS, false, null);

					} else if (slideMenuItem.getName().equals("Home")) {

						resetColor = true;
						setToolbarColor(0);
						changeFragment(BaseFragment.FragmentEnums.HOME, false, null);

					} else if (slideMenuItem.getName().equals("About")) {

						resetColor = true;
						setToolbarColor(0);
						changeFragment(BaseFragment.FragmentEnums.ABOUT, false, null);

					} else if(slideMenuItem.getName().equals("Ranking")){

						resetColor = true;
						setToolbarColor(0);
						changeFragment(BaseFragment.FragmentEnums.RANKING, false, null);

					} else if(slideMenuItem.getName().equals("Achievements")){

						resetColor = true;
						setToolbarColor(0);
						changeFragment(BaseFragment.FragmentEnums.ACHIEVEMENTS, false, null);

					} else if(slideMenuItem.getName().equals("Profile")){

						resetColor = true;
						setToolbarColor(0);
						changeFragment(BaseFragment.FragmentEnums.EDIT_PROFILE, false, null);

					}
					
					else if(slideMenuItem.getName().equals("Submit Question")){

						resetColor = true;
						setToolbarColor(0);
						changeFragment(BaseFragment.FragmentEnums.SUBMIT_QUESTION, false, null);

					}				
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public void disableHomeButton() {
		getSupportActionBar().setHomeButtonEnabled(false);
	}

	@Override
	public void enableHomeButton() {
		getSupportActionBar().setHomeButtonEnabled(true);
		drawerLayout.closeDrawers();
	}

	@Override
	public void addViewToContainer(View view) {
		linearLayout.addView(view);
	}

	/**
	 * Music stops whenever the activity leaves the foreground and starts again in onResume.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		stopMainSoundBackground();
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		playMainSoundBackground(); // return state as begin
		
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		try {

			if(data.getData() != null){
				Uri uri = data.getData();
				String[] filePathColumn = {MediaStore.Images.Media.DATA};

				Cursor cursor = getContentResolver().query(uri, filePathColumn, null, null, null);

				cursor.moveToFirst();

				int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
				String imagePath = cursor.getString(columnIndex);

				bus.post(imagePath);

				// Closed only after a successful read; an exception before this line skips the
				// close.
				cursor.close();
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void backToLogin(String code) {
		try {
			if(code.equals("401") || code.equals("304")) {
				
				Toast.makeText(MainActivity.this, "Your account has been logged in from other device, please login again", Toast.LENGTH_LONG).show();

				//force logout account facebook
				LoginManager.getInstance().logOut();

				SharedPreferenceHelper helper = new SharedPreferenceHelper(MainActivity.this);
				helper.putBool("isSkip", false);// when logout reset status to false				
				helper.putBool("isLoginSkip", false);

				//remove history at device
				SGDBHistory sGDBHistory = new SGDBHistory(MainActivity.this);
				sGDBHistory.deleteAll();

				AppController.getInstance(MainActivity.this).logout();

				finish();

				startActivity(new Intent(MainActivity.this, LoginActivity.class));
			}
			else {				

				new AlertDialogWrapper.Builder(this)
				.setTitle("Error Response")
				.setMessage("An internal error occurred")
				.setNegativeButton("Close", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int id) {

						try {
							resetColor = true;
							setToolbarColor(0);
							changeFragment(BaseFragment.FragmentEnums.HOME, false, null);
						}
						catch(Exception ex) {
							ex.printStackTrace();
						}
					}
				}).show();

			}
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}

	}	

	//handler all request from notify to do something off board
	private BroadcastReceiver retrieveNotify = new ParsePushBroadcastReceiver(){

		private static final String TAG = "com.parse.push.intent.RECEIVE";

		@Override
		public void onReceive(Context context, Intent intent) {

			try{
				// Stored so that the accept button can later cancel the notification.
				mNotificationManager = (NotificationManager) context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

				super.onReceive(context, intent);

				if (intent.getAction().equals(TAG)) {
					JSONObject json = new JSONObject(intent.getExtras().getString("com.parse.Data"));

					// getString throws when the key is missing; the empty catch below then
					// swallows it, so no popup appears and fields set earlier in this call keep
					// their new values.
					matchup_id = json.getString("matchup_id"); // receive match paramenter to next stage get back data from server

					if(matchup_id != null) { //notify new challenge					

						alert = json.getString("alert"); // message say something to other users

						//parse player object
						JSONObject player = json.getJSONObject("player");
						// The player's channel is used as the opponent's username for the loading
						// challenge screen.
						usernameFriend = player.getString("channel");

						TextView textView = (TextView) popupChallenge.findViewById(R.id.challenge_text);
						textView.setText(alert);

						// The popup slides down over 1200 ms and is made visible only once the
						// slide ends.
						Animation downAnimation =  AnimationUtils.loadAnimation(MainActivity.this, R.anim.slide_in_down);
						downAnimation.setDuration(1200);			
						downAnimation.setAnimationListener(new Animation.AnimationListener(){

							@Override
							public void onAnimationStart(Animation animation) {							
							}

							@Override
							public void onAnimationEnd(Animation animation) {
								popupChallenge.setVisibility(View.VISIBLE);
							}

							@Override
							public void onAnimationRepeat(Animation animation) {

							}

						});

						popupChallenge.startAnimation(downAnimation);

					}

				}
			}catch(JSONException e){}
		}

		@Override
		protected void onPushOpen(Context context, Intent intent) {			
			super.onPushOpen(context, intent);
			Toast.makeText(MainActivity.this, "open", Toast.LENGTH_SHORT).show();
			Log.d("onPushOpen", "Clicked");
		}

		@Override
		protected Notification getNotification(Context context, Intent intent) {
			// Returns null in place of building a notification for the push.
			return null;
		}

	};

	@Override
	public void setToolbarColor(int color) {
		// While resetColor is set, the argument is ignored and the fixed color is applied, and the
		// flag is cleared. Example: after resetColor is set, setToolbarColor(0) applies the fixed
		// color, and a later setToolbarColor(Color.RED) applies red.
		if(resetColor){
			toolbar.setBackgroundColor(-1029551);
			resetColor = false;
		}else{
			toolbar.setBackgroundColor(color);
		}
	}

	//this func check new version
	public void checkNewVersion(){
		 MarketService service = new MarketService(this);

		 // Delegates the version check to MarketService at level 1 with this activity as its
		 // context.
		 service.level(1).checkVersion();
	}

}
