/*
 * Static request builders for the quiz backend; each call sends one POST and the reply goes to the
 * given OkHttpResponseListener. Most calls start from getParamsDefault, which reads the signed-in
 * email and auth token from AppController, add their own form fields and send through
 * OkHttpHelper.postRequest. updateAnswerResult, getHistory, submitQuestion, signIn and signUp
 * build a JSONObject and use postJSONRequest instead. Both paths copy the "email" and
 * "auth[auth_token]" entries into the Authorization header, so those keys must keep these exact
 * names. Calls return at once, and results arrive later on the main thread.
 */
package sg.peltetia.sgquiz.api;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sg.peltetia.sgquiz.app.AppController;
import sg.peltetia.sgquiz.model.AnswerResult;
import sg.peltetia.sgquiz.model.Question;
import sg.peltetia.sgquiz.model.QuestionResult;

public class APIConnection {

    // Login with Facebook
    public static void login(String auth_id, String auth_token, OkHttpResponseListener okHttpResponseListener) {

        // Only auth[fb_id] and auth[fb_token] are sent. With no email or auth[auth_token] key in
        // the map, postRequest writes the text null for both header values.
        HashMap<String, String> params = new HashMap<>();
        params.put("auth[fb_id]", auth_id);
        params.put("auth[fb_token]", auth_token);
        Log.e("auth_id", auth_id);
        OkHttpHelper.postRequest("https://trivia-api.example/api/v1/users/login_facebook", params, okHttpResponseListener);

    }

    public static void rejectChallenge(Context context, String matchup_id, OkHttpResponseListener okHttpResponseListener)  {
        HashMap<String,String> params = new HashMap<>();
        // getParamsDefault returns a new map holding the stored credentials, and matchup_id is
        // added to it; cancelChallenge below builds the same shape.
        params = getParamsDefault(context);
        params.put("matchup_id",matchup_id);

        OkHttpHelper.postRequest("https://trivia-api.example/api/v1/matchups/reject_challenge", params, okHttpResponseListener);

    }

    public static void cancelChallenge(Context context, String matchup_id, OkHttpResponseListener okHttpResponseListener)  {
        HashMap<String,String> params = new HashMap<>();
        params = getParamsDefault(context);
        params.put("matchup_id",matchup_id);

        OkHttpHelper.postRequest("https://trivia-api.example/api/v1/matchups/cancel_challenge", params, okHttpResponseListener);

    }

    //  Get the category

    public static void getCategories(Context context, String emailUser, String auth_token, OkHttpResponseListener okHttpResponseListener) {

        HashMap<String, String> params = new HashMap<>();
        // Sends only the stored email and token, with no other fields; the ranking, profile,
        // achievement, challenge, statistics and leaderboard reads below do the same.
        params = getParamsDefault(context);

        OkHttpHelper.postRequest("https://trivia-api.example/api/v1/categories/get_category", params, okHttpResponseListener);
    }


    public static void getRankingIndividual(Context context, String email, String auth_token, OkHttpResponseListener okHttpResponseListener) {

        HashMap<String, String> params = new HashMap<>();
        params = getParamsDefault(context);

        OkHttpHelper.postRequest("https://trivia-api.example/api/v1/users/get_ranking_individual", params, okHttpResponseListener);
    }

    public static void getRankingAll(Context context, String email, String auth_token, OkHttpResponseListener okHttpResponseListener) {

        HashMap<String, String> params = new HashMap<>();
        params = getParamsDefault(context);
        OkHttpHelper.postRequest("https://trivia-api.example/api/v1/users/get_ranking_all", params, okHttpResponseListener);
    }



    public static void getRankingFriends(Context context, String email, String auth_token, OkHttpResponseListener okHttpResponseListener) {

        HashMap<String, String> params = new HashMap<>();
        params = getParamsDefault(context);

        OkHttpHelper.postRequest("https://trivia-api.example/api/v1/users/get_ranking_friends", params, okHttpResponseListener);
    }


    public static void getStartUp(OkHttpResponseListener okHttpResponseListener) {

        OkHttpHelper.postRequest("https://trivia-api.example/api/v1/apps/start_up", null, okHttpResponseListener);

    }

    public static void getNextQuestion(Context context, String categoryID, String matchup_id, int currentQuestionCount,
                                       OkHttpResponseListener okHttpResponseListener)  {

        HashMap<String,String> params = new HashMap<>();
        params = getParamsDefault(context);
        params.put("matchup_id",matchup_id);
        // The count goes out as decimal text, so 3 is sent as "3".
        params.put("question_count",currentQuestionCount+"");
        params.put("category_id", categoryID);
        OkHttpHelper.postRequest("https://trivia-api.example/api/v1/matchups/get_next_questions", params, okHttpResponseListener);
    }

    public static void getUserProfile(Context context,String email,String auth_token,OkHttpResponseListener okHttpResponseListener){
        HashMap<String, String> param = new HashMap<>();
        param = getParamsDefault(context);

        OkHttpHelper.postRequest("https://trivia-api.example/api/v1/users/get_user_profile", param, okHttpResponseListener);

    }
    public static void updateUserProfile(Context context,String email,String auth_token,String name, String titlename, String titleid , String avatar, String cover ,OkHttpResponseListener okHttpResponseListener){
        HashMap<String, String> param = new HashMap<>();
        param = getParamsDefault(context);
        // Profile fields go under their server keys: name as user[name], titleid as title_id, and
        // the avatar and cover strings as user[avatar_encode] and user[cover_encode].
        param.put("user[name]", name);
        param.put("title_id",titleid);
        param.put("user[avatar_encode]", avatar);
        param.put("user[cover_encode]", cover);

        OkHttpHelper.postRequest("https://trivia-api.example/api/v1/users/update_user_profile", param, okHttpResponseListener);
    }

    public static void getAchievements(Context context,String email,String auth_token,OkHttpResponseListener okHttpResponseListener){
        HashMap<String, String> param = new HashMap<>();
        param = getParamsDefault(context);

        OkHttpHelper.postRequest("https://trivia-api.example/api/v1/achievements/get_achievements", param, okHttpResponseListener);
    }


    /**
     * Builds a new map on each call, so callers can add fields without touching shared state. Both
     * values are read from the AppController instance at call time, and the two key names are the
     * ones postRequest reads for the Authorization header.
     */
    private static HashMap<String, String> getParamsDefault(Context context) {
        HashMap<String, String> param = new HashMap<>();
        String email = AppController.getInstance(context).getEmail();
        String auth_token = AppController.getInstance(context).getToken();
        param.put("email", email);
        param.put("auth[auth_token]", auth_token);
        return param;
    }


    public static void matchUpsStart(Context context,String emailUser, String auth_token,String category_id,String username, OkHttpResponseListener okHttpResponseListener) {

        HashMap<String, String> param = new HashMap<>();
        param = getParamsDefault(context);

        // category_id is always sent. username is added only when it is not the empty string, so
        // an empty name leaves the key out.
        param.put("category_id", category_id);
        if(!username.equals("")) {
            param.put("username",username);
            Log.i("INFO",category_id + " / "+ username);
        }

        OkHttpHelper.postRequest("https://trivia-api.example/api/v1/matchups/start",param,okHttpResponseListener);
    }

    public static void getMatchUps(Context context, String emailUser, String auth_token,int category_id,int question_count,String play_mode,String matchup_id, OkHttpResponseListener okHttpResponseListener) {

        HashMap<String, String> param = new HashMap<>();
        param = getParamsDefault(context);

        // The int arguments go out as decimal strings, for example category 4 as "4".
        param.put("category_id", category_id+"");
        param.put("question_count", question_count+"");
        param.put("play_mode", play_mode);
        param.put("matchup_id", matchup_id);

        OkHttpHelper.postRequest("https://trivia-api.example/api/v1/matchups/get_matchup",param,okHttpResponseListener);
    }



    public static void getAllFriends(Context context, OkHttpResponseListener okHttpResponseListener) {

        HashMap<String, String> param = new HashMap<>();
        param = getParamsDefault(context);
        // Adds the fb_token stored in AppController to the default credentials.
        param.put("fb_token", AppController.getInstance(context).getFbToken());

        OkHttpHelper.postRequest("https://trivia-api.example/api/v1/users/get_playing_friends",param,okHttpResponseListener);
    }

    public static void getChallenges(Context context, OkHttpResponseListener okHttpResponseListener ) {

        HashMap<String, String> param = new HashMap<>();
        param = getParamsDefault(context);

        OkHttpHelper.postRequest("https://trivia-api.example/api/v1/matchups/challenges",param,okHttpResponseListener);
    }

    public static void startWithAVirtualUser(Context context,int category_id, OkHttpResponseListener okHttpResponseListener ) {

        HashMap<String, String> param = new HashMap<>();
         param = getParamsDefault(context);
        // The category is sent as its decimal text, next to the stored credentials.
        param.put("category_id", category_id+"");

        OkHttpHelper.postRequest("https://trivia-api.example/api/v1/matchups/start_with_a_virtual_user",param,okHttpResponseListener);
    }

    public static void updateAnswerResult(Context context,String emailUser, String auth_token, AnswerResult answerResult, OkHttpResponseListener okHttpResponseListener) throws JSONException {
        // Here the credentials come from the emailUser and auth_token arguments. They are
        // top-level JSON keys, so postJSONRequest can find them for the header.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("email", emailUser);
        jsonObject.put("auth[auth_token]", auth_token);
        jsonObject.put("matchup_id",answerResult.getMatchup_id());

        JSONArray questions = new JSONArray();

        // Each question becomes one JSON object in the questions array, in list order, holding its
        // id, correctness flag, time, chosen answer id and score.
        for(int i = 0;i<answerResult.getQuestions().size();i++){
            JSONObject question = new JSONObject();

            question.put("question_id",answerResult.getQuestions().get(i).getQuestion_id());
            question.put("answer",answerResult.getQuestions().get(i).isAnswer());
            question.put("time",answerResult.getQuestions().get(i).getTime());
            question.put("answer_id",answerResult.getQuestions().get(i).getMyAnswer_id());
            question.put("score",answerResult.getQuestions().get(i).getScore());
            questions.put(question);
        }
        jsonObject.put("match_result",answerResult.getMatch_result());
        jsonObject.put("questions",questions);
        // An ai_id of 0 leaves the key out of the payload.
        if(answerResult.getAi_id() != 0)
            jsonObject.put("ai_id",answerResult.getAi_id());

        OkHttpHelper.postJSONRequest("https://trivia-api.example/api/v1/matchups/update_answer_results",jsonObject,okHttpResponseListener);
    }

    public static void getStatistics(Context context,OkHttpResponseListener okHttpResponseListener){
        HashMap<String, String> param = new HashMap<>();
        param = getParamsDefault(context);

        OkHttpHelper.postRequest("https://trivia-api.example/api/v1/statistics/get_statistics",param,okHttpResponseListener);
    }

    public static void getHistory(String emailUser, String auth_token,ArrayList<Integer> matchfupids, OkHttpResponseListener okHttpResponseListener) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("email", emailUser);
        jsonObject.put("auth[auth_token]", auth_token);

        JSONArray jsonArray = new JSONArray();

        // An empty id list is sent as [0], so matchup_ids is never an empty array; a list of 3 and
        // 7 is sent as [3, 7].
        if(matchfupids.size() <= 0){
            jsonArray.put(0);
        }else {
            for (int i = 0; i < matchfupids.size(); i++) {
                jsonArray.put(matchfupids.get(i));
            }
        }
       jsonObject.put("matchup_ids",jsonArray);
        OkHttpHelper.postJSONRequest("https://trivia-api.example/api/v1/matchups/history",jsonObject,okHttpResponseListener);

    }
    public static void getMatchUpInfo(Context context,String matchup_id,OkHttpResponseListener okHttpResponseListener){
        HashMap<String, String> param = new HashMap<>();
        param = getParamsDefault(context);
        param.put("matchup_id",matchup_id);

        OkHttpHelper.postRequest("https://trivia-api.example/api/v1/matchups/get_matchup_info",param,okHttpResponseListener);
    }

    public static void submitQuestion(String emailUser, String auth_token,Question question, OkHttpResponseListener okHttpResponseListener) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("email", emailUser);
        jsonObject.put("auth[auth_token]", auth_token);

        JSONObject withQuestion = new JSONObject();
        // Question fields are nested under question, and the correct answer with its three wrong
        // ones under answer.
        withQuestion.put("category",question.getCategoryID());
        withQuestion.put("content",question.getQuestion());
        withQuestion.put("image",question.getImage());
        jsonObject.put("question",withQuestion);

        JSONObject withAnswer = new JSONObject();
        withAnswer.put("correct",question.getCorrect_answer());
        withAnswer.put("wrong1",question.getWrong_answer1());
        withAnswer.put("wrong2",question.getWrong_answer2());
        withAnswer.put("wrong3",question.getWrong_answer3());
        jsonObject.put("answer",withAnswer);

        OkHttpHelper.postJSONRequest("https://trivia-api.example/api/v1/questions/submit_question",jsonObject,okHttpResponseListener);
    }

    public static void signIn(String email, String password,OkHttpResponseListener okHttpResponseListener) {
        // Email and password are nested under user, so there is no top-level email or
        // auth[auth_token] key and postJSONRequest puts empty strings in the header. If building
        // fails, the error is printed and the request still goes out with whatever was built.
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject jsonObjectUser = new JSONObject();
            jsonObjectUser.put("password", password);
            jsonObjectUser.put("email", email);

            jsonObject.put("user", jsonObjectUser);
        }catch (Exception e){
            e.printStackTrace();
        }
        OkHttpHelper.postJSONRequest("https://trivia-api.example/api/v1/users/sign_in",jsonObject,okHttpResponseListener);
    }

    public static void signUp(String name,String email, String password,OkHttpResponseListener okHttpResponseListener){
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject jsonObjectUser = new JSONObject();
            jsonObjectUser.put("name", name);
            // The email is sent twice, as the username field and as the email field.
            jsonObjectUser.put("username", email);
            jsonObjectUser.put("password", password);
            jsonObjectUser.put("email", email);

            jsonObject.put("user", jsonObjectUser);
        }catch (Exception e){
            e.printStackTrace();
        }
        OkHttpHelper.postJSONRequest("https://trivia-api.example/api/v1/users/sign_up",jsonObject,okHttpResponseListener);
    }

    public static void linkToFacebook(Context context,String facebook_token, OkHttpResponseListener okHttpResponseListener){

        try{
            HashMap<String, String> param = new HashMap<>();
            // Sends the stored credentials with the new token under auth[fb_token]. Any exception
            // while building or queuing is printed and swallowed, and the listener is then never
            // called.
            param = getParamsDefault(context);
            param.put("auth[fb_token]",facebook_token);

            OkHttpHelper.postRequest("https://trivia-api.example/api/v1/users/link_to_facebook",param,okHttpResponseListener);
        }catch (Exception e){
e.printStackTrace();
        }

    }
    public static void resetPassword(String email,OkHttpResponseListener okHttpResponseListener){
        try{
            HashMap<String,String> param = new HashMap<>();
            // The address goes under user[email], not email, so postRequest writes null for both
            // Authorization header values.
            param.put("user[email]",email);
            OkHttpHelper.postRequest("https://trivia-api.example/api/v1/users/reset_password",param,okHttpResponseListener);
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    public static void fakeAccount(OkHttpResponseListener okHttpResponseListener){
        try{
            // Posted with null params, so postRequest adds no form fields and puts empty strings
            // in the header.
            OkHttpHelper.postRequest("https://trivia-api.example/api/v1/users/fake_account",null,okHttpResponseListener);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void getLeaderboard(Context context,OkHttpResponseListener okHttpResponseListener){
        HashMap<String,String> param = new HashMap<>();
        param = getParamsDefault(context);
        OkHttpHelper.postRequest("https://trivia-api.example/api/v1/users/leaderboard",param,okHttpResponseListener);
    }

    public static void flagQuestion(Context context, String question_id,OkHttpResponseListener okHttpResponseListener){
        HashMap<String,String> param = new HashMap<>();
        param = getParamsDefault(context);
        // The question id is sent as given, next to the stored credentials.
        param.put("question_id", question_id);
        OkHttpHelper.postRequest("https://trivia-api.example/api/v1/users/flag_question",param,okHttpResponseListener);
    }
}
