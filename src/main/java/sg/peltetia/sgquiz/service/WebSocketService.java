/*
 * Keeps one Faye client for the signed-in user and relays multiplayer game messages over it,
 * driven by start intents. Each intent carries a command: connect creates the client on a channel
 * named after the user name, disconnect tears it down, and push builds a JSON payload from the
 * intent's message body according to its "what" value and publishes it to another user's channel.
 * The mClient field is the shared state, and push does nothing until a connect has created it.
 * Incoming messages come back through the FayeListener callbacks and are posted on the default
 * EventBus as PlayerEvent objects.
 */
package sg.peltetia.sgquiz.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import de.greenrobot.event.EventBus;

import java.net.URI;

import org.json.JSONObject;

import sg.peltetia.sgquiz.api.OkHttpHelper;
import sg.peltetia.sgquiz.app.AppController;
import sg.peltetia.sgquiz.faye.FayeClient;
import sg.peltetia.sgquiz.model.MatchUpStart;
import sg.peltetia.sgquiz.model.PlayerEvent;
import sg.peltetia.sgquiz.ulti.Utils;

public class WebSocketService extends Service implements FayeClient.FayeListener{
	
	public final String TAG = getClass().getSimpleName();
	
	/**
	 * Values for the COMMAND_KEY extra; any other value, including the default -1, is only logged.
	 */
	public static final int CONNECT_TO_SERVER = 0;
	public static final int DISCONNECT_TO_SERVER = 1;
	public static final int PUSH_DATA_ORTHER_CHANNEL = 2;
	
	/**
	 * Values for the KEY_WHAT extra, which choose how a push payload is built.
	 */
	public static final int VALUE_READY = 0;
	public static final int VALUE_ACCEPT = 1;
	public static final int VALUE_ANWSER = 2;
	public static final int VALUE_ACCEPT_CHALLENGE = 3;
	
	public static final String COMMAND_KEY = "command";
	public static final String KEY_CHANNEL = "channel";
	public static final String KEY_WHAT = "what";
	public static final String KEY_MATCH_ID = "match_id";
	public static final String KEY_MATCHUP_ID = "matchup_id";
	public static final String KEY_PLAYER = "players";
	public static final String KEY_READY = "ready";
	public static final String KEY_QUESTIONS = "questions";
	public static final String KEY_STATE = "state";
	public static final String KEY_ACCEPT= "ready";
	public static final String KEY_ANSWER = "answer";
	public static final String MESSAGE_BODY = "message_body";
	
	private EventBus bus = EventBus.getDefault();	
	private FayeClient mClient;
	private String channel;
	
	@Override
	public void onCreate() {
		super.onCreate();
	}
	
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}
	
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {	
		try {
			// The URI is built on every command, but only CONNECT_TO_SERVER uses it.
			URI uri=URI.create(OkHttpHelper.url(String.format("http://%s:9292/faye", "quiz.example")));	
			int command = intent.getIntExtra(COMMAND_KEY, -1);
			switch (command) {
			case CONNECT_TO_SERVER:
				channel = AppController.getInstance(getApplicationContext()).getUserName();
				// For example, a user name of "alice" gives the channel "/alice".
				channel = String.format("/%s", channel);
				JSONObject payload = new JSONObject();
				// A repeated connect while a client exists is ignored, so only one connection is
				// open at a time.
				if (mClient == null){
					Log.i(TAG, "Starting Web Socket");
					mClient=new FayeClient(new Handler(), uri, channel);
					mClient.setFayeListener(this);
					mClient.connectToServer(payload);
				}
				break;
			case DISCONNECT_TO_SERVER:
				mClient.disconnectFromServer();
				mClient = null;
				break;	
			case PUSH_DATA_ORTHER_CHANNEL:
				// Pushes sent before a connect, or after a disconnect, are dropped without any
				// error.
				if (mClient == null){
					return START_STICKY;
				}
				String targetChannel = intent.getStringExtra(KEY_CHANNEL);
				String messageBody = intent.getStringExtra(MESSAGE_BODY);
				// A missing or malformed body throws here, and the outer catch abandons the whole
				// push.
				JSONObject mJsonObj = new JSONObject(messageBody);
				JSONObject mJsonObjectPush  = new JSONObject();
				int mState = intent.getIntExtra(KEY_WHAT, -1);
				switch (mState) {
				case VALUE_READY:
					// match_id is optional: if it is absent the failure is swallowed and only
					// state is sent.
					try {
						mJsonObjectPush.put("match_id", mJsonObj.getString("match_id"));
					} catch (Exception e) {
						
					}
					mJsonObjectPush.put("state", mJsonObj.getString("state"));
					break;

				case VALUE_ACCEPT:
					MatchUpStart matchUpStart = Utils.parseJsonMatchUpStart(messageBody);
					// The state is always "User1Ready", whatever the incoming body says.
					mJsonObjectPush.put("state", "User1Ready");
					mJsonObjectPush.put("matchup_id", matchUpStart.getMatchup_id());
					mJsonObjectPush.put("questions", mJsonObj.getJSONArray("questions"));
					mJsonObjectPush.putOpt("players", mJsonObj.getJSONArray("players"));
					break;
				// All four answer fields are required; if any one is missing, the exception skips
				// the publish.
				case VALUE_ANWSER:
					mJsonObjectPush.put("state", "answer");
					mJsonObjectPush.put("point", mJsonObj.getInt("point"));
					mJsonObjectPush.put("question_id", mJsonObj.getInt("question_id"));
					mJsonObjectPush.put("timeTaken", mJsonObj.getInt("timeTaken"));
					mJsonObjectPush.put("answer", mJsonObj.getString("answer"));
					break;
				case VALUE_ACCEPT_CHALLENGE:
					mJsonObjectPush.put("matchup_id", mJsonObj.getString("matchup_id"));
					mJsonObjectPush.put("state", mJsonObj.getString("state"));
					JSONObject mJsonObjAccept  = new JSONObject();
					mJsonObjAccept.put("matchup_id", mJsonObj.getString("matchup_id"));
					mJsonObjAccept.put("state", "accept");
					Log.i("SEND TO >>>>", targetChannel + " - " + mJsonObjAccept.toString());
					break;
				// An unknown what value still publishes an empty JSON object.
				default:
					break;
				}
				// Callers pass the bare channel name; the leading slash is added here.
				mClient.publishToChannel(mJsonObjectPush, null, "/"+targetChannel);
				Log.i("SOCKET", "SEND " + mJsonObjectPush.toString() + " TO CHANNEL " + targetChannel);
				break;
			default:
				Log.i(TAG, "do not thing ...");
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Errors are only printed, so the service keeps running and stays sticky.
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void connectedToServer() {
		Log.i(TAG, "Connected to Server");
	}

	@Override
	public void disconnectedFromServer() {
		Log.i(TAG, "Disonnected to Server");	
	}

	@Override
	public void subscribedToChannel(String subscription) {
		Log.i(TAG, String.format("Subscribed to channel %s on Faye", subscription));
	}

	@Override
	public void subscriptionFailedWithError(String error) {
		Log.i(TAG, String.format("Subscription failed with error: %s", error));
	}

	@Override
	public void messageReceived(JSONObject message) {
		Log.i("messageReceived", message.toString());
		PlayerEvent mEvent = new PlayerEvent();
		mEvent.setJson(message.toString());
		bus.post(mEvent);
	}
}
