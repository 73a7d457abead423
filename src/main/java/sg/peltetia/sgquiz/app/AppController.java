/*
 * Gives the whole process one access point to the account and settings kept through
 * SharedPreferenceHelper, plus the shared FileCache. getInstance keeps one instance per
 * application context. Each getter reads the preference store directly, so a value set by one
 * caller is seen at once by every other. A login is written as logout followed by a series of
 * setters, and isLogged tests only the token. Titles are kept as two parallel JSON string arrays,
 * which setTitlesList writes together and getList reads back.
 */
package sg.peltetia.sgquiz.app;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sg.peltetia.sgquiz.cache.FileCache;
import sg.peltetia.sgquiz.ulti.Constants;
import sg.peltetia.sgquiz.ulti.SharedPreferenceHelper;

/**
 * The logged-in account and the app settings, kept in the Constants.SHARED_PRE file under the
 * Constants.PRE_* keys. Strings read as "" until set.
 */
public class AppController {
    /**
     * The account keys that logout removes. Settings stay.
     */
    private static final String[] ACCOUNT_KEYS = {Constants.PRE_USER_AUTH_USERNAME,
            Constants.PRE_USER_AUTH_TOKEN, Constants.PRE_USER_AUTH_NAME, Constants.PRE_USER_AUTH_EMAIL,
            Constants.PRE_USER_AUTH_SCORE, Constants.PRE_USER_AUTH_PLAY_SCORE, Constants.PRE_USER_AUTH_LEVEL,
            Constants.PRE_USER_AUTH_PROFILE_PICTURE, Constants.PRE_USER_AUTH_COVER_PICTURE,
            Constants.PRE_USER_AUTH_TITLES, Constants.PRE_USER_AUTH_TITLE_IDS,
            Constants.PRE_USER_AUTH_ACTIVE_TITLE, Constants.PRE_USER_AUTH_ACTIVE_TITLE_ID,
            Constants.PRE_FB_TOKEN, Constants.PRE_ACCOUNT_TYPE};

    /**
     * Static, so it outlives activities; it only ever holds an application context.
     */
    private static AppController instance;

    /**
     * The application context that built the store and the cache, also compared in getInstance.
     */
    private final Context context;
    private final SharedPreferenceHelper preference;
    private final FileCache cacheManager;

    private AppController(Context context) {
        this.context = context;
        preference = new SharedPreferenceHelper(context);
        cacheManager = new FileCache(context);
    }

    /**
     * Made anew only when the application context changes.
     */
    public static AppController getInstance(Context context) {
        // Taking the application context lets callers pass any activity without the singleton
        // holding on to that activity.
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.context != appContext) {
            instance = new AppController(appContext);
        }
        return instance;
    }

    public SharedPreferenceHelper getSharedPreference() {
        return preference;
    }

    public FileCache getCacheManager() {
        return cacheManager;
    }

    /**
     * True exactly when a non-empty token is stored; logout removes the token, so this then turns
     * false.
     */
    public boolean isLogged() {
        return !getToken().equals("");
    }

    /**
     * True only when the stored account type is exactly "facebook"; an unset type reads as "" and
     * gives false.
     */
    public boolean checkLinkToFB() {
        return getAccType().equals("facebook");
    }

    /**
     * Only the keys in ACCOUNT_KEYS are removed; the music, sound effects and vibration settings
     * keep their values across accounts.
     */
    public void logout() {
        for (String key : ACCOUNT_KEYS) {
            preference.removeValue(key);
        }
    }

    public String getUserName() {
        return preference.getString(Constants.PRE_USER_AUTH_USERNAME, "");
    }

    public void setUserName(String userName) {
        preference.putString(Constants.PRE_USER_AUTH_USERNAME, userName);
    }

    public String getToken() {
        return preference.getString(Constants.PRE_USER_AUTH_TOKEN, "");
    }

    public void setToken(String token) {
        preference.putString(Constants.PRE_USER_AUTH_TOKEN, token);
    }

    public String getName() {
        return preference.getString(Constants.PRE_USER_AUTH_NAME, "");
    }

    public void setName(String name) {
        preference.putString(Constants.PRE_USER_AUTH_NAME, name);
    }

    public String getEmail() {
        return preference.getString(Constants.PRE_USER_AUTH_EMAIL, "");
    }

    public void setEmail(String email) {
        preference.putString(Constants.PRE_USER_AUTH_EMAIL, email);
    }

    /**
     * The total score as an integer string.
     */
    public String getScore() {
        return preference.getString(Constants.PRE_USER_AUTH_SCORE, "");
    }

    public void setScore(String score) {
        preference.putString(Constants.PRE_USER_AUTH_SCORE, score);
    }

    /**
     * Stored as an int, unlike score and level, and read as 0 when unset.
     */
    public int getPlayScore() {
        return preference.getInt(Constants.PRE_USER_AUTH_PLAY_SCORE, 0);
    }

    public void setPlayScore(int playScore) {
        preference.putInt(Constants.PRE_USER_AUTH_PLAY_SCORE, playScore);
    }

    /**
     * The level as an integer string.
     */
    public String getLevel() {
        return preference.getString(Constants.PRE_USER_AUTH_LEVEL, "");
    }

    public void setLevel(String level) {
        preference.putString(Constants.PRE_USER_AUTH_LEVEL, level);
    }

    public String getProfilePicture() {
        return preference.getString(Constants.PRE_USER_AUTH_PROFILE_PICTURE, "");
    }

    public void setProfilePicture(String profilePicture) {
        preference.putString(Constants.PRE_USER_AUTH_PROFILE_PICTURE, profilePicture);
    }

    public String getCoverPicture() {
        return preference.getString(Constants.PRE_USER_AUTH_COVER_PICTURE, "");
    }

    public void setCoverPicture(String coverPicture) {
        preference.putString(Constants.PRE_USER_AUTH_COVER_PICTURE, coverPicture);
    }

    public String getActiveTitle() {
        return preference.getString(Constants.PRE_USER_AUTH_ACTIVE_TITLE, "");
    }

    public void setActiveTitle(String activeTitle) {
        preference.putString(Constants.PRE_USER_AUTH_ACTIVE_TITLE, activeTitle);
    }

    public String getActiveTitleId() {
        return preference.getString(Constants.PRE_USER_AUTH_ACTIVE_TITLE_ID, "");
    }

    public void setActiveTitleId(String activeTitleId) {
        preference.putString(Constants.PRE_USER_AUTH_ACTIVE_TITLE_ID, activeTitleId);
    }

    /**
     * Takes the profile's titles_list, an array of {id, name}, and stores the names and the ids
     * as two JSON arrays of strings with the same order.
     */
    public void setTitlesList(JSONArray titlesList) throws JSONException {
        // Both arrays are built in full before anything is stored, so a title lacking id or name
        // throws before either key is written, and the previous lists stay. Example:
        // [{id:"3",name:"Rookie"},{id:"7",name:"Ace"}] stores ["Rookie","Ace"] and ["3","7"].
        JSONArray titles = new JSONArray();
        JSONArray titleIds = new JSONArray();
        for (int i = 0; i < titlesList.length(); i++) {
            JSONObject title = titlesList.getJSONObject(i);
            titleIds.put(title.getString("id"));
            titles.put(title.getString("name"));
        }
        preference.putString(Constants.PRE_USER_AUTH_TITLES, titles.toString());
        preference.putString(Constants.PRE_USER_AUTH_TITLE_IDS, titleIds.toString());
    }

    /**
     * Index i of this list names the title whose id is at index i of getTitleIds.
     */
    public ArrayList<String> getTitles() {
        return getList(Constants.PRE_USER_AUTH_TITLES);
    }

    public ArrayList<String> getTitleIds() {
        return getList(Constants.PRE_USER_AUTH_TITLE_IDS);
    }

    /**
     * A key never set reads as "[]" and gives an empty list; a stored value that cannot be parsed
     * as a JSON array is logged and also gives an empty list.
     */
    private ArrayList<String> getList(String key) {
        ArrayList<String> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(preference.getString(key, "[]"));
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    public boolean isMusicOn() {
        // Music, sound effects and vibration all default to on until set.
        return preference.getBool(Constants.PRE_SETTING_MUSIC, true);
    }

    public void setMusicOn(boolean on) {
        preference.putBool(Constants.PRE_SETTING_MUSIC, on);
    }

    public boolean isSoundEffectsOn() {
        return preference.getBool(Constants.PRE_SETTING_SOUND_EFFECTS, true);
    }

    public void setSoundEffectsOn(boolean on) {
        preference.putBool(Constants.PRE_SETTING_SOUND_EFFECTS, on);
    }

    public boolean isVibrationOn() {
        return preference.getBool(Constants.PRE_SETTING_VIBRATION, true);
    }

    public void setVibrationOn(boolean on) {
        preference.putBool(Constants.PRE_SETTING_VIBRATION, on);
    }

    /**
     * "guest" or "facebook".
     */
    public String getAccType() {
        return preference.getString(Constants.PRE_ACCOUNT_TYPE, "");
    }

    public void setAccType(String accType) {
        preference.putString(Constants.PRE_ACCOUNT_TYPE, accType);
    }

    /**
     * The Facebook token is among ACCOUNT_KEYS, so logout clears it along with the rest of the
     * account.
     */
    public String getFbToken() {
        return preference.getString(Constants.PRE_FB_TOKEN, "");
    }

    public void setFbToken(String fbToken) {
        preference.putString(Constants.PRE_FB_TOKEN, fbToken);
    }
}
