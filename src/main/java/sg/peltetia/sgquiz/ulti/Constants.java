/*
 * Holds the app's fixed values: a log tag, integer codes for fonts and game modes, screen labels,
 * answer percentages, server endpoint paths, the preferences file name with the keys stored in it,
 * and a table of answer orderings. It has only static final fields and no methods, so primitive
 * and String values are compile-time constants. Other classes just read them;
 * SharedPreferenceHelper, for one, opens its file by SHARED_PRE.
 */
package sg.peltetia.sgquiz.ulti;

public class Constants {
    public static final String TAG = "SG50_QUIZ";

    /**
     * Font codes run 0 to 6 with no gaps or repeats, but they are not grouped by family: the two
     * later Roboto styles come after the three Gotham ones.
     */
    public static final int FONT_ROBOTO_LIGHT = 0;
    public static final int FONT_ROBOTO_REGULAR = 1;
    public static final int FONT_GOTHAM_BOLD = 2;
    public static final int FONT_GOTHAM_BOOK = 3;
    public static final int FONT_GOTHAM_MEDIUM = 4;
    public static final int FONT_ROBOTO_ITALIC = 5;
    public static final int FONT_ROBOTO_BOLD = 6;
    /**
     * Name of the preferences file that SharedPreferenceHelper opens in MODE_PRIVATE; changing it
     * points the app at a new, empty file.
     */
    public static final String SHARED_PRE = "SHARED_PRE_SG50_QUIZ";
    public static final String SUBMIT_QUESTION = "Submit Question";
    public static final String SETTINGS = "Settings";
    public static final String ABOUT = "About";
    public static final String HOME = "Home";
    public static final String CATE = "cate";
    public static final String RANKING = "Ranking";
    public static final String ACHIEVEMENTS = "Achievements";
    public static final String PROFILE = "Profile";
    public static final String Challenge = "Challenge";
    /**
     * Mode codes are distinct consecutive ints 0 to 4, so any check on them must compare the exact
     * value.
     */
    public static final int SG_ENDLESS_MODE = 0;
    public static final int SG_SPEED_MODE = 1;
    public static final int SG_FRIENDS_MODE = 2;
    public static final int SG_RANDOM_MODE = 3;
    public static final int SG_AI_MODE = 4;
    /**
     * The correct and wrong percentages add up to 100.
     */
    public static final int AnswerCorrectPer = 80;
    public static final int AnswerWrongPer = 20;

    /**
     * API url
     */
    public static final String BASE_URL = "https://trivia.example/api/v1/";
    /**
     * Endpoint paths have no leading slash, and BASE_URL ends in one, so BASE_URL + API_SIGN_IN
     * gives exactly one slash before users/sign_in.
     */
    public static final String API_SIGN_UP = "users/sign_up";
    public static final String API_SIGN_IN = "users/sign_in";
    public static final String API_LOGIN = "users/login_facebook";
    public static final String API_LINK_TO_FACEBOOK = "users/link_to_facebook";
    public static final String API_RESET_PASSWORD = "users/reset_password";
    public static final String API_START_UP = "apps/start_up";
    public static final String API_GET_ACHIEVEMENTS = "achievements/get_achievements";
    public static final String API_GET_MATCHUP_INFO = "matchups/get_matchup_info";
    public static final String API_GET_STATISTICS = "statistics/get_statistics";
    public static final String API_GET_USER_PROFILE = "users/get_user_profile";
    public static final String API_UPDATE_USER_PROFILE = "users/update_user_profile";
    public static final String API_LEADERBOARD = "users/leaderboard";
    public static final String API_GET_RANKING_ALL = "users/get_ranking_all";
    public static final String API_GET_RANKING_FRIENDS = "users/get_ranking_friends";
    public static final String API_GET_RANKING_INDIVIDUAL = "users/get_ranking_individual";
    public static final String API_FLAG_QUESTION = "users/flag_question";
    public static final String API_SUBMIT_QUESTION = "questions/submit_question";
    public static final String API_GET_SCORE = "users/get_score";
    public static final String API_UPDATE_SCORE = "users/update_score";
    public static final String API_FAKE_ACCOUNT = "users/fake_account";
    public static final String API_GET_MATCH_UP = "matchups/get_matchup";
    public static final String API_MATCH_UPS_START = "matchups/start";
    public static final String API_GET_NEXT_QUESTION = "matchups/get_next_questions";
    public static final String API_UPDATE_ANSWER_RESULTS = "matchups/update_answer_results";
    public static final String API_START_WITH_A_VIRTUAL_USER = "matchups/start_with_a_virtual_user";
    public static final String API_GET_CHALLENGES = "matchups/challenges";
    public static final String API_REJECT_CHALLENGE = "matchups/reject_challenge";
    public static final String API_GET_HISTORY = "matchups/history";
    public static final String API_CANCEL_CHALLENGE = "matchups/cancel_challenge";
    public static final String API_GET_ALL_FRIENDS = "users/get_playing_friends";
    /**
     * A String holding "false", not a boolean, so it must be compared as text.
     */
    public static final String START_GAME_WITHOUT_FRIEND = "false";
    public static final int nChallenge = 1;
    /**
     * Names a local JSON file; it is separate from the API_GET_CATEGORY endpoint path below.
     */
    public static final String FILE_CATEGORY = "categories.json";
    public static final String API_GET_CATEGORY = "categories/get_category";



    public static final String RESPONSE_STRING = "responseString";

    /**
     * Shared preference key
     */
    public static final String PRE_USER_AUTH_NAME = "name";
    /**
     * These keys, and the ones below, are all different strings, so no two of them overwrite each
     * other when they are stored in the one SHARED_PRE file.
     */
    public static final String PRE_USER_AUTH_TOKEN = "token";
    public static final String PRE_USER_AUTH_PROFILE_PICTURE = "profile_picture";
    public static final String PRE_USER_AUTH_COVER_PICTURE = "cover_picture";
    public static final String PRE_USER_AUTH_EMAIL = "email";
    public static final String PRE_USER_AUTH_SCORE = "score";
    public static final String PRE_USER_AUTH_PLAY_SCORE = "play_score";
    public static final String PRE_USER_AUTH_LEVEL = "level";
    public static final String PRE_USER_AUTH_TITLES = "titles";
    public static final String PRE_USER_AUTH_TITLE_IDS = "title_ids";
    public static final String PRE_USER_AUTH_ACTIVE_TITLE = "active_title";
    public static final String PRE_USER_AUTH_ACTIVE_TITLE_ID = "active_title_id";
    public static final String PRE_USER_AUTH_USERNAME = "username";


    /**
     * Keys for the on/off settings for music, sound effects and vibration.
     */
    public static final String PRE_SETTING_MUSIC = "music_on";
    public static final String PRE_SETTING_SOUND_EFFECTS = "sound_effects_on";
    public static final String PRE_SETTING_VIBRATION = "vibration_on";
    public static final String PRE_CATEGORY_ID = "categoryID";
    public static final String PRE_FB_TOKEN = "fb_token";
    public static final String PRE_ACCOUNT_TYPE = "acc_type";
    /**
     * Keys for the configured number of questions in the speed, endless and multiplayer modes.
     */
    public static final String PRE_CONFIG_QUESTION_NUMBER_FOR_SGSPEED = "singleplayer_speed";
    public static final String PRE_CONFIG_QUESTION_NUMBER_FOR_SGENDLESS = "singleplayer_endless";
    public static final String PRE_CONFIG_QUESTION_NUMBER_FOR_MUTIPLAYER = "multiplayer";

    /**
     * 24 strings, each an ordering of the digits 0 to 3; since 4! = 24, every ordering appears
     * exactly once, so an index from 0 to 23 picks any of them, e.g. index 0 gives "1230" and
     * index 23 gives "0123".
     */
    public static final String[] ORDERANSWER = {"1230", "2130", "2310", "3210", "1320", "3120", "3201", "2301", "2031", "0231",
            "3021", "0321", "1302", "3102", "3012", "0312",
            "1032", "0132", "1203", "2103", "2013", "0213", "1023", "0123"};

    /**
     * One key for the question, one for the correct answer and three for the wrong ones, so four
     * answers in all.
     */
    public static final String PRE_QUESTION = "question";
    public static final String PRE_ANSWER_CORRECT = "answer_correct";
    public static final String PRE_ANSWER_WRONG1 = "answer_wrong1";
    public static final String PRE_ANSWER_WRONG2 = "answer_wrong2";
    public static final String PRE_ANSWER_WRONG3 = "answer_wrong3";



    public static final String PRE_SHOW_TOOLBAR = "show_toolbar";
    public static final String MODE = "mode";
    public static final String isSkip = "isSkip";
    public static final String isLoginSkip = "isLoginSkip";
}
