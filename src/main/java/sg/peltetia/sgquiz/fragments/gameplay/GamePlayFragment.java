/*
 * Runs one quiz match on screen, from a short "Ready... 3 2 1 GO!" countdown through the last
 * question. The start-battle JSON from the arguments fills questionList. For the multiplayer modes
 * it also gives the two players shown in the top bar. Each round, getReady builds the question
 * view and a review record, animateAnswer slides the four answer buttons in, and showAnswer
 * reveals the right answer before it either loops back to getReady or ends the match. The rival's
 * answers come in as PlayerEvent messages on the EventBus, or are simulated when playing the AI,
 * and feed rivalScore and the moving star. Ending goes through AdmodActivity; its OK result leads
 * to goToResultActivity, which posts the results and opens a result screen.
 */
package sg.peltetia.sgquiz.fragments.gameplay;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sg.peltetia.sgquiz.R;
import sg.peltetia.sgquiz.activity.AdmodActivity;
import sg.peltetia.sgquiz.activity.MainActivity;
import sg.peltetia.sgquiz.activity.NewResultEndlessActivity;
import sg.peltetia.sgquiz.activity.NewResultMultiActivity;
import sg.peltetia.sgquiz.api.APIConnection;
import sg.peltetia.sgquiz.api.OkHttpResponseListener;
import sg.peltetia.sgquiz.app.AppController;
import sg.peltetia.sgquiz.base.BaseFragment;
import sg.peltetia.sgquiz.cache.ImageDownloader;
import sg.peltetia.sgquiz.interfaces.OnTimerTickListener;
import sg.peltetia.sgquiz.model.Answer;
import sg.peltetia.sgquiz.model.AnswerResult;
import sg.peltetia.sgquiz.model.MatchUpStart;
import sg.peltetia.sgquiz.model.Player;
import sg.peltetia.sgquiz.model.PlayerEvent;
import sg.peltetia.sgquiz.model.Question;
import sg.peltetia.sgquiz.model.QuestionResult;
import sg.peltetia.sgquiz.service.WebSocketService;
import sg.peltetia.sgquiz.ulti.AppAnimationUtils;
import sg.peltetia.sgquiz.ulti.Constants;
import sg.peltetia.sgquiz.ulti.SharedPreferenceHelper;
import sg.peltetia.sgquiz.ulti.TimeTicker;
import sg.peltetia.sgquiz.ulti.Utils;
import sg.peltetia.sgquiz.view.CircularImageView;
import sg.peltetia.sgquiz.view.CounterView;
import sg.peltetia.sgquiz.view.TickerView;

/**
 * As an OnTimerTickListener it receives the one-second ticks of timeTicker, which are ignored
 * here. As a View.OnClickListener it handles taps on the four answer buttons, which are
 * re-registered for every question.
 */
public class GamePlayFragment extends Fragment implements OnTimerTickListener, View.OnClickListener {

    public static final String TAG = "GamePlayFragment";
    // View Components
    protected RelativeLayout llModeContainer;
    /**
     * Layout that holds the current question and its four buttons. getReady removes it from
     * llModeContainer and inflates a new one for every question.
     */
    protected View questionContentView;
    protected TextView tvQuestionContent;
    /**
     * Countdown ring. Its maximum is limitTime, and getReady resets it to 0 before each question
     * except in speed mode.
     */
    protected TickerView donutProgress;
    /**
     * Rebound in getReady to the buttons of the newly inflated question layout, so these
     * references always point at the current question.
     */
    protected Button questionA;
    protected Button questionB;
    protected Button questionC;
    protected Button questionD;

    // 0,1: View for Endless Mode
    protected View topBarView;
    /**
     * Bound only in endless and speed modes; in the other modes these stay null.
     */
    protected TextView tvNumberQuestion;
    protected TextView tvQuestionLabel;
    protected TextView tvScoreLabel;
    /**
     * Bound in both branches of initView, so it is the one top-bar view that every mode has.
     */
    protected CounterView cvMyScore;
    /**
     * Shows the Ready/3/2/1/GO! sequence driven by prepareAnimate.
     */
    protected TextView tvAnimate;
    protected ImageView imgStar1;
    protected ImageView imgStar2;
    /**
     * Created in the layout callback of initView and added to llModeContainer on the star ticker's
     * first tick; it travels on an arc between the two avatar stars.
     */
    protected ImageView imgStar;

    // 2,3,4 : View Multiplayer Mode
    protected CircularImageView civMylAvt;
    /**
     * Bound only in friends, random and AI modes.
     */
    protected TextView txtMyName;
    protected TextView txtMyLevel;
    protected TextView txtAddMyScore;
    protected CircularImageView civRivalAvt;
    protected TextView txtRivalName;
    protected TextView txtRivalLevel;
    protected CounterView cvRivalScore;
    protected TextView txtAddRivalScore;

    // Score - number of corrects
    protected int myScore = 0;
    /**
     * Points earned on the current question, read by animateScore.
     */
    protected int scoreOneQuestion = 0;
    /**
     * Raised by ChallengeUserPoint inside the runnable of updateRivalScore, so it changes on the
     * UI thread, later than the event that caused it.
     */
    protected int rivalScore = 0;

    // Battle Info -data get from  Api: start-battle
    protected String questionListString = "";
    /**
     * Length of the ring in seconds: 60 in speed mode and 10 otherwise.
     */
    protected int limitTime = 10;
    protected int mode = -1;       // default mode -1
    /**
     * Seconds used on the current question. The rival's answer resets it to 0, speed mode ends
     * when it equals limitTime, and sendDatatoRival reports it as timeTaken.
     */
    protected int timeValue = 0;         // donutProgress of current time
    protected int timeClickSpeed = 0;
    /**
     * Index of the next question to show. getReady raises it at its very end, so while a question
     * is on screen that question sits at currentIndexQuestion - 1.
     */
    protected int currentIndexQuestion = 0;   // question number coming current
    /**
     * Set when the last answer button finishes sliding in, unless isDelayRival is set. Cleared at
     * the start of each question and when a rival's answer closes it.
     */
    protected boolean isReady = false;
    /**
     * My right answers. goToResultActivity uses it for the count shown and for the average answer
     * time.
     */
    protected int correctAnwser = 0;
    protected int correctAnwserOfRival = 0;
    /**
     * Seconds spent on wrong answers. It enters the average time in goToResultActivity, because
     * wrong answers earn no points to derive time from.
     */
    protected int timeForWrongAnswer = 0;
    protected int timeForWrongAnswerOfRival = 0;
    /**
     * Endless mode ends when this reaches 3.
     */
    protected int wrongAnwser = 0;
    /**
     * My results posted by goToResultActivity. Its matchup id comes from the start JSON in
     * onCreate.
     */
    protected AnswerResult answerResult;
    /**
     * Created only in AI mode; it holds the AI player's answers, posted as a second result.
     */
    protected AnswerResult answerResultAI;
    protected ArrayList<QuestionResult> lstQuestionResult;
    protected ArrayList<QuestionResult> lstQuestionResultAI;
    /**
     * One record per question shown, at index indexReviewQuestion. It is serialized with Gson into
     * the "REVIEW" extra of the result screen.
     */
    protected ArrayList<QuestionResult> lstReviewQuestion;
    /**
     * Registered in onCreate and unregistered in onDestroy; while registered, PlayerEvent posts
     * reach onEvent.
     */
    protected EventBus bus =  EventBus.getDefault();
    /**
     * getNextQuestion starts image downloads through it, and getReady reads the bitmaps back with
     * getBitmapFromUrl.
     */
    protected ImageDownloader imageDownloader;

    protected List<Question> questionList = new ArrayList<>();
    /**
     * Replaced in initView by the parsed start JSON, but only in the multiplayer modes. In endless
     * and speed it stays a fresh, empty MatchUpStart.
     */
    protected MatchUpStart matchUpStart = new MatchUpStart();
    protected TimeTicker timeTicker;
    /**
     * Ticks every 10 ms to move imgStar, and is stopped at the end of each sweep; showAnswer
     * restarts it when the lead changes.
     */
    protected TimeTicker timeTickerStar;
    /**
     * Wall-clock time taken in onCreate. The endless and speed result screens get the elapsed time
     * since then.
     */
    protected long start = 0;
    /**
     * Number of getReady calls, counted even when no question is left. It is the divisor of both
     * average answer times.
     */
    protected int questions = 0;
    /**
     * Whether the AI answers the current question correctly. It is set before indexAIChooseAnswer,
     * which reads it.
     */
    protected boolean isAIChooseAnswer = false;
    /**
     * Between 0 and 9 from the random branch, and at least 1 when the AI answers correctly. A
     * replayed challenge gives 10 minus the recorded time, or 10 when no record is found.
     */
    protected int indexAIChooseAnswer = -1;
    /**
     * Copied from the "Challenge" argument only when non-zero, else left at 0. The value 1 makes
     * the AI replay an opponent's recorded answers instead of drawing random ones.
     */
    protected int isChallenge;
    protected boolean isCallNextQuestions =false;
    /**
     * The star ticker moves the star only while this is true; it is cleared when a sweep reaches
     * either end.
     */
    protected boolean isPlayStar =false;
    /**
     * Starts at -1 so the first getReady raises it to 0, the index of the first review record.
     */
    protected int indexReviewQuestion = -1;

    // Challenger User Info
    protected int ChallengeUserPoint = 0;
    protected int ChallengeUserTimeTaken = 10;
    protected int ChallengeUserQuestionId = -1;
    protected String ChallengeUserAnswer= "";
    /**
     * True once the rival's answer to the current question has arrived; getReady clears it.
     */
    protected boolean rivalAnswer = false;

    /**
     * Extra points per right answer that sendDatatoRival reports: 0 in endless and speed, 10 in
     * the multiplayer modes.
     */
    protected int scoreBonusOneQuestion =0;
    /**
     * Bonus for finishing: 50 in endless and speed, 100 in multiplayer. In multiplayer it goes
     * only to whoever is strictly ahead at the end.
     */
    protected int scoreBonusFinish = 0;
    protected int scoreOneSpeed = 5;

    // Sound:
    protected MediaPlayer mediaPlayerForResult;
    protected MediaPlayer mediaPlayerForClockTick;
    protected MediaPlayer mediaPlayerForGamePlay;

    // Rival answer
    protected boolean isDelayRival = true;
    /**
     * In initView, player1 becomes the entry whose channel matches my user name and player2 the
     * other one.
     */
    private Player player1;
    private Player player2;

    /**
     * Which end of the arc the star is at: true for the first star placeholder, where it starts,
     * and false for the second.
     */
    protected boolean isLeftStar = true;
    /**
     * View id given to the top bar so that each question layout can be placed BELOW it.
     */
    private int resId = 123;

    /**
     * Step of the opening countdown: 4 shows "Ready...", 3 to 1 show the digit, 0 shows "GO!", and
     * any lower value starts the first question.
     */
    protected int index = 4;
    /**
     * Texts set on the four buttons for the current question.
     */
    protected String questionAString = "";
    protected String questionBString = "";
    protected String questionCString = "";
    protected String questionDString = "";
    /**
     * Text of the current question's correct answer. Answers are matched to buttons and to the
     * rival's choice by this text, not by id.
     */
    protected String anwserCorrect = "";
    /**
     * Text of the last wrong answer in list order. In a challenge it becomes the opponent's
     * recorded answer, or "" when that id matches none; it is what the AI picks when it answers
     * wrong.
     */
    protected String anwserWrong = "";
    /**
     * Set by onClick and cleared by getReady. It tells onEvent whether the rival's answer should
     * close the question.
     */
    protected boolean anwserClicked = false;
    /**
     * Makes goToResultActivity run its body at most once.
     */
    protected boolean isLeaveScreen =false;

    /**
     * EventBus calls methods named onEvent on the thread that posted the event, which is why the
     * view work below goes through runOnUiThread. Only messages whose "state" is "answer" are
     * acted on; a missing key or bad JSON ends in the catch, keeping whatever fields were already
     * set.
     */
    public void onEvent(final PlayerEvent message) {
        try {
            JSONObject jsonObject = new JSONObject(message.getJson());
            if (jsonObject.getString("state").equals("answer")) {
                rivalAnswer = true;

                ChallengeUserPoint = jsonObject.getInt("point");
                ChallengeUserQuestionId = jsonObject.getInt("question_id");
                ChallengeUserTimeTaken = jsonObject.getInt("timeTaken");
                ChallengeUserAnswer = jsonObject.getString("answer");

                String myAnwser_id = "";

                // The rival answered the question on screen, which sits at currentIndexQuestion -
                // 1. Its answer text is mapped to an answer id by exact text; with no match the id
                // stays "", and with duplicate texts the last one wins.
                for (int i=0;i< questionList.get(currentIndexQuestion-1).getLstAnswers().size();i++)
                {
                    if(checkCorrectAnswer(ChallengeUserAnswer,questionList.get(currentIndexQuestion-1).getLstAnswers().get(i).getName()))
                    {
                        myAnwser_id = questionList.get(currentIndexQuestion-1).getLstAnswers().get(i).getId()+"";
                    }
                }

                QuestionResult questionResult = lstReviewQuestion.get(indexReviewQuestion);
                questionResult.setRivalAnswer_id(myAnwser_id);

                lstReviewQuestion.set(indexReviewQuestion,questionResult);

                // A rival answer counts toward rivalScore with its reported point only when it is
                // right. A wrong answer adds its timeTaken to the rival's wrong time instead,
                // mirroring how my own average is computed.
                isDelayRival = false;
                if (checkCorrectAnswer(ChallengeUserAnswer, anwserCorrect)){
                    correctAnwserOfRival++;
                    updateRivalScore();                                         // Update Rival Score:
                }else
                {
                    timeForWrongAnswerOfRival += ChallengeUserTimeTaken;
                }

                Log.d("anwserClicked",anwserClicked+"" );

                if (anwserClicked)
                {
                        ChallengeUserAnswer();
                        timeValue = 0;
                        isReady = false;
                        showAnswer();
                }

            }
        }catch (Exception ex)
        {
            ex.printStackTrace();
        }

    }
    /**
     * Colours the first button whose text equals the rival's answer, green when it is right and
     * red when wrong, and adds the pick icon on its right. With no matching text, no button
     * changes.
     */
    protected void ChallengeUserAnswer()
    {

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if(questionA.getText().toString().equals(ChallengeUserAnswer))
                {
                    questionA.setTextColor(Color.WHITE);
                    setCompoundDrawablesWithIntrinsicBounds(questionA, false);
                    if (checkCorrectAnswer(ChallengeUserAnswer,anwserCorrect)) {
                        questionA.setBackgroundResource(R.drawable.btn_green_corners);
                    } else {
                        questionA.setBackgroundResource(R.drawable.btn_red_corners);
                    }
                }else if (questionB.getText().toString().equals(ChallengeUserAnswer))
                {
                    questionB.setTextColor(Color.WHITE);
                    setCompoundDrawablesWithIntrinsicBounds(questionB, false);
                    if (checkCorrectAnswer(ChallengeUserAnswer,anwserCorrect)) {
                        questionB.setBackgroundResource(R.drawable.btn_green_corners);
                    } else {
                        questionB.setBackgroundResource(R.drawable.btn_red_corners);
                    }
                }else if (questionC.getText().toString().equals(ChallengeUserAnswer))
                {
                    questionC.setTextColor(Color.WHITE);
                    setCompoundDrawablesWithIntrinsicBounds(questionC, false);
                    if (checkCorrectAnswer(ChallengeUserAnswer,anwserCorrect)) {
                        questionC.setBackgroundResource(R.drawable.btn_green_corners);
                    } else {
                        questionC.setBackgroundResource(R.drawable.btn_red_corners);
                    }
                }else if (questionD.getText().toString().equals(ChallengeUserAnswer))
                {
                    questionD.setTextColor(Color.WHITE);
                    setCompoundDrawablesWithIntrinsicBounds(questionD, false);
                    if (checkCorrectAnswer(ChallengeUserAnswer,anwserCorrect)) {
                        questionD.setBackgroundResource(R.drawable.btn_green_corners);
                    } else {
                        questionD.setBackgroundResource(R.drawable.btn_red_corners);
                    }
                }
            }
        });

    }

    /**
     * Loads one more batch of questions into questionList, passing 20 to the API. Because the
     * questions are appended, showAnswer's end check at questionList.size() sees the longer list.
     * It needs the "matchup_id" and "CATEGORY_ID" arguments.
     */
    protected void getNextQuestion()
    {

        String matchupId = getArguments().getString("matchup_id");
        String categoryId = getArguments().getString("CATEGORY_ID");


        APIConnection.getNextQuestion(getActivity(), categoryId,matchupId,20, new OkHttpResponseListener() {
            @Override
            public void onSuccess(String s) {
                if (s != null) {
                    // parse JSON
                    try {
                        JSONObject jsonObject = new JSONObject(s);

                        // This response uses the key "question", as in the endless and speed start
                        // JSON. Unlike parseJsonNew, it does not read a category.
                        JSONArray questions = jsonObject.getJSONArray("question");

                        for (int i = 0; i < questions.length(); i++) {
                            JSONObject questionObj = questions.getJSONObject(i);

                            Question question = new Question();
                            ArrayList<Answer> lstAnswers = new ArrayList<>();

                            question.setId(questionObj.getInt("id"));
                            question.setQuestion(questionObj.getString("question"));
                            question.setImage(questionObj.getString("image"));

                            // An image is fetched ahead of time, so getReady can later read it
                            // from the downloader by the same URL.
                            if(!questionObj.getString("image").equals("")) {
                                Log.i("DOWNLOAD", questionObj.getString("image"));
                                imageDownloader.download(questionObj.getString("image"));
                            }

                            JSONArray answers = questionObj.getJSONArray("answers");
                            for (int k = 0; k < answers.length(); k++) {
                                JSONObject answerObj = answers.getJSONObject(k);
                                Answer answer = new Answer();
                                answer.setId(answerObj.getInt("id"));
                                answer.setName(answerObj.getString("name"));
                                answer.setCorrect(answerObj.getBoolean("correct"));

                                lstAnswers.add(answer);
                                Log.i("NEXT","load more");
                            }
                            question.setLstAnswers(lstAnswers);

                            questionList.add(question);
                            // Set after each appended question, so it turns true only when at
                            // least one question was parsed.
                            isCallNextQuestions =true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(final String s) {
                // An error with a message sends the user back to login through MainActivity.
                if (s != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ((MainActivity) getActivity()).backToLogin(s);
                        }
                    });
                }
            }
        });
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The bus is registered here, before the countdown starts, so rival events can arrive from
        // the first question on.
        super.onCreate(savedInstanceState);
        ((MainActivity) getActivity()).closeMenuBar();
        bus.register(this);
        imageDownloader = new ImageDownloader(getActivity());
        questionListString = getArguments().getString("responseString");
        mode = getArguments().getInt("mode");
        // Endless and speed fetch their next batch as they go; only they have its matchup and category.
        isCallNextQuestions = mode == Constants.SG_ENDLESS_MODE || mode == Constants.SG_SPEED_MODE;
        // Bundle.getInt gives 0 for a missing key, so isChallenge keeps its default of 0 unless
        // the argument is present and non-zero.
        if(getArguments().getInt("Challenge")!= 0)
        {
            isChallenge = getArguments().getInt("Challenge");
        }

        answerResult = new AnswerResult();
        lstQuestionResult = new ArrayList<>();
        // The AI result holders exist only in AI mode; goToResultActivity touches them only in AI
        // mode too.
        if (mode == Constants.SG_AI_MODE) {
            answerResultAI = new AnswerResult();
            lstQuestionResultAI = new ArrayList<>();
        }
        // On a parse failure the matchup id stays unset and the stack trace is printed; the match
        // still goes on.
        try {
            JSONObject jsonObject = new JSONObject(questionListString);
            answerResult.setMatchup_id(jsonObject.getString("matchup_id"));
            if (mode == Constants.SG_AI_MODE) {
                answerResultAI.setMatchup_id(jsonObject.getString("matchup_id"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        lstReviewQuestion = new ArrayList<>();

        isDelayRival = false;

        // Get time Donut Time Depends on Mode
        switch (mode) {
            case Constants.SG_ENDLESS_MODE:           // endless
                limitTime = 10;
                break;
            case Constants.SG_SPEED_MODE:           // one minute
                limitTime = 60;
                break;
            case Constants.SG_FRIENDS_MODE:
            case Constants.SG_RANDOM_MODE:
            case Constants.SG_AI_MODE:
                limitTime = 10;
                break;
            default:
                break;

        }

        // timer start
        timeTicker = new TimeTicker();
        timeTicker.setInterval(1000);
        timeTicker.addOnTimeTickerListener(this);
        timeTicker.start();

        start = System.currentTimeMillis();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // One layout serves every mode; initView adds the top bar that fits the mode.
        return inflater.inflate(R.layout.fragment_singleplayer, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        tvAnimate = (TextView) view.findViewById(R.id.animte_ready);

        // store data in Question List to parse
        switch (mode)
        {
            case Constants.SG_ENDLESS_MODE:           // endless
            case Constants.SG_SPEED_MODE:           // one minute
                scoreBonusOneQuestion = 0;
                scoreBonusFinish = 50;
                parseJsonNew(questionListString, false);
                break;
            case Constants.SG_FRIENDS_MODE:
            case Constants.SG_RANDOM_MODE:
            case Constants.SG_AI_MODE:
                scoreBonusOneQuestion = 10;
                scoreBonusFinish = 100;
                parseJsonNew(questionListString,true);
                break;
            default:
                break;

        }
        initView(view);
        fillData();
        prepareAnimate();
        playGamePlaySound();

    }

    /**
     * A java.util.Timer fires every second after one second, on its own thread. The Handler, made
     * here on the main thread, posts each step back to the main thread. That puts "Ready..." at 1
     * s, then 3, 2, 1 and "GO!", and calls getReady and cancels the timer at 6 s. index keeps
     * falling past -1 to -2.
     */
    protected void prepareAnimate() {
        final Handler handler = new Handler();
        final Animation animation = AnimationUtils.loadAnimation(getActivity(),R.anim.fade_in);
        animation.setDuration(1000);
        final Timer timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (index < 0) {
                            timer.cancel();
                            tvAnimate.setVisibility(View.INVISIBLE);
                            getReady();
                        } else {
                            if (index == 4) {
                                tvAnimate.setText("Ready...");
                            } else if (index == 0) {
                                tvAnimate.setText("GO!");
                            } else {
                                tvAnimate.setText(index + "");
                            }
                            tvAnimate.startAnimation(animation);
                        }
                        index--;
                    }
                });

            }
        };
        timer.scheduleAtFixedRate(timerTask,1000,1000);
    }

    protected void initView(View view) {

        // The top bar of either kind is added at the top of this container with id resId, so the
        // question layout can be placed below it.
        llModeContainer = (RelativeLayout) view.findViewById(R.id.mode_container);
        switch (mode) {
            case Constants.SG_ENDLESS_MODE:           // endless
            case Constants.SG_SPEED_MODE:           // one minute
                // Inflated with no parent, so explicit RelativeLayout params are supplied when it
                // is added.
                topBarView = getActivity().getLayoutInflater().inflate(R.layout.layout_endless_mode, null);
                RelativeLayout.LayoutParams lp_topBarView = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp_topBarView.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                topBarView.setId(resId);
                llModeContainer.addView(topBarView, lp_topBarView);
                tvNumberQuestion = (TextView) topBarView.findViewById(R.id.number_question);
                tvQuestionLabel = (TextView) topBarView.findViewById(R.id.question_label);
                tvScoreLabel = (TextView) topBarView.findViewById(R.id.score_label);
                Utils.setFontName(getActivity(), tvNumberQuestion, Constants.FONT_GOTHAM_BOLD);
                Utils.setFontName(getActivity(), tvScoreLabel, Constants.FONT_GOTHAM_BOLD);
                Utils.setFontName(getActivity(), tvQuestionLabel, Constants.FONT_GOTHAM_BOLD);
                cvMyScore = (CounterView) topBarView.findViewById(R.id.score);
                Utils.setFontName(getActivity(), cvMyScore, Constants.FONT_GOTHAM_BOLD);
                cvMyScore.setIncrement(1);
                cvMyScore.setTimeInterval(10);

                // Speed mode reuses the endless bar with a yellow background and darker labels,
                // and hides the hearts that handleWrongAnswer fills in endless mode.
                if (mode == Constants.SG_SPEED_MODE) {
                    topBarView.setBackgroundColor(0xffffc82f);
                    topBarView.findViewById(R.id.heart_container).setVisibility(View.GONE);
                    ((TextView) topBarView.findViewById(R.id.score_label)).setTextColor(0xff974400);
                    ((TextView) topBarView.findViewById(R.id.question_label)).setTextColor(0xff974400);
                }
                break;
            case Constants.SG_FRIENDS_MODE:
            case Constants.SG_RANDOM_MODE:
            case Constants.SG_AI_MODE:
                topBarView = getActivity().getLayoutInflater().inflate(R.layout.layout_multiplayer_mode, null);
                RelativeLayout.LayoutParams lp_topBarView2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp_topBarView2.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                topBarView.setId(resId);
                llModeContainer.addView(topBarView, lp_topBarView2);
                // avatar 1
                civMylAvt = (CircularImageView) topBarView.findViewById(R.id.layout_multiplayer_mode_civ_my_avt);
                txtMyName = (TextView) topBarView.findViewById(R.id.layout_multiplayer_mode_txt_my_name);
                txtMyLevel = (TextView) topBarView.findViewById(R.id.layout_multiplayer_mode_txt_my_level);
                cvMyScore = (CounterView) topBarView.findViewById(R.id.layout_multiplayer_mode_cv_my_score);
                txtAddMyScore = (TextView) topBarView.findViewById(R.id.layout_multiplayer_mode_txt_add_my_score);
                // avatar 2
                civRivalAvt = (CircularImageView) topBarView.findViewById(R.id.layout_multiplayer_mode_civ_rival_avt);
                txtRivalName = (TextView) topBarView.findViewById(R.id.layout_multiplayer_mode_txt_rival_name);
                txtRivalLevel = (TextView) topBarView.findViewById(R.id.layout_multiplayer_mode_txt_rival_level);
                cvRivalScore = (CounterView) topBarView.findViewById(R.id.layout_multiplayer_mode_cv_rival_score);
                txtAddRivalScore = (TextView) topBarView.findViewById(R.id.layout_multiplayer_mode_txt_add_rival_score);

                imgStar1 = (ImageView) topBarView.findViewById(R.id.imgStar1);
                imgStar2 = (ImageView) topBarView.findViewById(R.id.imgStar2);

             // Screen positions are known only after layout, so the star path is computed in a
             // global layout callback. The callback removes itself at once so it runs once.
             // donutProgress is assigned further down in initView, before any layout pass can call
             // this.
             llModeContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                 @Override
                 public void onGlobalLayout() {
                     llModeContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                     final int[] locStar1 = new int[2];
                     imgStar1.getLocationOnScreen(locStar1);
                     final int[] locStar2 = new int[2];
                     imgStar2.getLocationOnScreen(locStar2);
                     imgStar2.setVisibility(View.GONE);
                     imgStar1.setVisibility(View.GONE);

                     final int[] locTickerView = new int[2];
                     donutProgress.getLocationOnScreen(locTickerView);

                     // The ticker's x is moved to the midpoint of the two stars, and the second
                     // star is mirrored about it so the arc is symmetric. For example, stars at x
                     // 100 and 301 give a midpoint of 200, and the second star becomes 300.
                     locTickerView[0] = (locStar1[0]+locStar2[0])/2;
                     locStar2[0] = locTickerView[0]*2-locStar1[0];

                     // origin is the arc's center on the ticker's vertical, and radius is the
                     // square root of its squared distance to the first star.
                     final int[]  origin = findY(locStar1,locStar2,locTickerView);

                     final int radius = (int) Math.sqrt(distance(origin,locStar1));
                     angleA(origin, locTickerView, locStar1);
                     angleA(origin, locTickerView, locStar2);

                     // draw the star moving on an arc between both avatars
                     imgStar = new ImageView(getActivity());
                     imgStar.setImageResource(R.drawable.star);
                     timeTickerStar = new TimeTicker();
                     timeTickerStar.setInterval(10);
                     // Angles are whole degrees. rad = radMax puts the star at the first star's x
                     // and radMin = -angle at the second. delta starts at 1, so the first sweep
                     // runs from the first star to the second at 1 degree per 10 ms tick.
                     timeTickerStar.addOnTimeTickerListener(new OnTimerTickListener() {
                         int delta = 1;
                         int radMin = -angleA(origin,locTickerView,locStar1);
                         int radMax = angleA(origin,locTickerView,locStar2);
                         int rad = radMax;
                         int tempX = locStar1[0];
                         int tempY = 0;
                         int time = 0;
                         int temp = delta;
                         @Override
                         public void onTimerTick() {
                             RelativeLayout.LayoutParams paramsStarr = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                             // The star counts as already added once the container holds more than
                             // two children. Otherwise the else branch adds it at the first star's
                             // position, scales it in and stops the ticker until showAnswer
                             // restarts it.
                             if (llModeContainer.getChildCount() > 2) {
                                 // Passing either end closes the sweep. rad is set to that end,
                                 // delta flips so the next sweep goes back, tempX is clamped to
                                 // the end, and the ticker stops.
                                 if (tempX < locStar1[0] || tempX > locStar2[0]) {
                                     if (tempX > locStar2[0]) {
                                         rad = radMin;
                                     } else {
                                         rad = radMax;
                                     }
                                     delta = delta * -1;
                                     AppAnimationUtils.turnoffAnimation(imgStar);
                                     isPlayStar = false;
                                     if(tempX>locStar2[0])
                                     {
                                         tempX = locStar2[0];
                                     }else
                                     {
                                         tempX = locStar1[0];
                                     }
                                     timeTickerStar.stop();
                                 }

                                 if (isPlayStar){
                                     rad = rad - delta;
                                     // The position is read off the circle around origin. For
                                     // example, origin (500, 600), radius 200 and rad 30 give top
                                     // |600 - 173| = 427 and left |500 - 100| = 400.
                                     paramsStarr.topMargin = (int) Math.abs(origin[1] - (radius * Math.cos(rad * (Math.PI / 180))));
                                     paramsStarr.leftMargin = (int) Math.abs(origin[0] - (radius * Math.sin(rad * (Math.PI / 180))));

                                     tempX = paramsStarr.leftMargin;
                                     tempY = paramsStarr.topMargin;

                                     imgStar.setLayoutParams(paramsStarr);
                                 }

                             } else {
                                 paramsStarr.topMargin = locStar1[1];
                                 paramsStarr.leftMargin = locStar1[0];
                                 tempX = paramsStarr.leftMargin;
                                 tempY = paramsStarr.topMargin;
                                 llModeContainer.addView(imgStar, paramsStarr);

                                 AppAnimationUtils.scaleXY(imgStar);
                                 timeTickerStar.stop();
                             }

                         }
                     });
                     timeTickerStar.start();
                 }
             });

                matchUpStart = Utils.parseJsonMatchUpStart(questionListString);

                int myIndex = 0;
                if (!AppController.getInstance(getActivity()).getUserName().equals(matchUpStart.getLstPlayers().get(0).getChannel())){
                    myIndex = 1;
                }

                player1 = matchUpStart.getLstPlayers().get(myIndex);
                player2 = matchUpStart.getLstPlayers().get(1- myIndex);

                // init view for first question

                Glide.with(this)
                        .load(player1.getAvatar())
                        .centerCrop()
                        .fitCenter()
                        .error(R.drawable.avatar)
                        .into(civMylAvt);

                txtMyName.setText(player1.getName());
                txtMyLevel.setText(player1.getTitle());

                Glide.with(this)
                        .load(player2.getAvatar())
                        .centerCrop()
                        .fitCenter()
                        .error(R.drawable.avatar)
                        .into(civRivalAvt);
                txtRivalName.setText(player2.getName());
                // A rival title that is null, blank or the text "null" is shown as empty.
                txtRivalLevel.setText(player2.getTitle() == null || player2.getTitle().trim().equals("") || player2.getTitle().equals("null") ? "" : player2.getTitle());

                cvMyScore.setIncrement(1);
                cvMyScore.setTimeInterval(60);
                cvRivalScore.setIncrement(1);
                cvRivalScore.setTimeInterval(60);

                break;
        }


        // Bound after the mode switch but before any layout pass, so the star callback above can
        // read its position.
        donutProgress = (TickerView) view.findViewById(R.id.ticker_view);
        donutProgress.setMaxProgressBar(limitTime);
        donutProgress.setProgress(0, limitTime);
        Animation mAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_down);
        topBarView.startAnimation(mAnimation);
    }
    /**
     * The center of the circle through all three points: the point on the vertical x = circle[0]
     * (which second mirrors first about) whose squared distances to first and to circle are
     * equal. A ticker level with the stars has no such circle and gives Integer.MAX_VALUE.
     */
    protected int[] findY(int[] first, int[] second, int[] circle)
    {
        // The difference of the squared distances falls by 2 * (first[1] - circle[1]) per pixel of
        // y, so it is zero this far from y = 0.
        int i = (int) ((distance(new int[]{circle[0],0},first) - distance(new int[]{circle[0],0},circle)) / (2.0 * (first[1] - circle[1])));
        return new int[]{circle[0],i};
    }
    /**
     * Returns the squared distance, cast to int, without a square root; (0,0) and (3,4) give 25.
     * Callers that want a length take Math.sqrt themselves.
     */
    protected int distance(int[] first, int[] second)
    {
        return (int) (Math.pow((second[0]-first[0]),2)+ Math.pow((second[1]-first[1]),2));
    }
    /**
     * Returns the angle at origin between circle and point in whole degrees, by the law of
     * cosines. The three distance values are already squared, so only the denominator takes roots.
     * For example, origin (0,0), circle (0,-10) and point (10,0) give (100 + 100 - 200) / 200 = 0,
     * which is 90 degrees. A ratio pushed just outside [-1, 1] by rounding makes acos NaN, which
     * the int cast turns into 0.
     */
    protected int angleA(int[] origin, int[] circle, int[] point)
    {
        int BC = distance(circle,point);
        int AB = distance(origin,point);
        int AC = distance(circle,origin);
        double result = ((AB+AC-BC))/(2*Math.sqrt(AB)*Math.sqrt(AC));
        double arc = Math.acos(result);

        return (int)(arc*(180/Math.PI));
    }
    /**
     * Appends the questions from the start JSON to questionList in server order. The first bad
     * entry ends parsing and keeps the questions before it, and the exception goes no further.
     * Unlike getNextQuestion, each question also gets its category.
     */
    protected void parseJsonNew(String jsonString, boolean isLevel)
    {

        try {

            JSONObject jsonObject = new JSONObject(jsonString);

            // isLevel picks the array key: "questions" in the multiplayer JSON, "question" in
            // endless and speed.
            JSONArray questions = jsonObject.getJSONArray(isLevel == true ? "questions" : "question");

            for (int i=0;i<questions.length();i++){
                JSONObject questionObj = questions.getJSONObject(i);

                Question question = new Question();
                ArrayList<Answer> lstAnswers = new ArrayList<>();

                question.setId(questionObj.getInt("id"));
                question.setCategory(questionObj.getString("category"));
                question.setQuestion(questionObj.getString("question"));
                question.setImage(questionObj.getString("image"));

                JSONArray answers = questionObj.getJSONArray("answers");
                for (int k = 0;k<answers.length();k++){
                    JSONObject answerObj =  answers.getJSONObject(k);
                    Answer answer = new Answer();
                    answer.setId(answerObj.getInt("id"));
                    answer.setName(answerObj.getString("name"));
                    answer.setCorrect(answerObj.getBoolean("correct"));

                    lstAnswers.add(answer);
                }
                question.setLstAnswers(lstAnswers);

                questionList.add(question);
            }

        }catch (Exception ex)
        {
            ex.getMessage();
        }

    }
    protected void getReady()
    {
        try {

            // Both counters and the per-question flags move on even when no question is left. In
            // that case the check below skips all the rest.
            indexReviewQuestion++;
            QuestionResult questionResult = new QuestionResult();
            rivalAnswer = false;
            anwserClicked = false;
            questions++;

            if (currentIndexQuestion < questionList.size()) {

                switch (mode) {
                    case Constants.SG_ENDLESS_MODE:           // endless
                    case Constants.SG_SPEED_MODE:           // one minute
                        // In endless and speed the shown number is the count of getReady calls,
                        // with a leading space.
                        tvNumberQuestion.setText(" " + questions);      // question number
                        break;
                    case Constants.SG_AI_MODE:
                        // The AI's correctness must be drawn before its timing, because
                        // randomOptionAnswer reads isAIChooseAnswer.
                        isAIChooseAnswer = randomResultAnswer();
                        indexAIChooseAnswer = randomOptionAnswer();
                        break;
                    default:
                        break;

                }

                // Get Question
                Question question = questionList.get(currentIndexQuestion);

                questionResult.setQuestion_id(question.getId());
                questionResult.setQuestionContent(question.getQuestion());

                // Handle Flag
                isReady = false;

                // Animate Time
                if (mode != Constants.SG_SPEED_MODE) {
                    donutProgress.setProgress(0, limitTime);
                }

                ArrayList<String> lstAnswers = new ArrayList<>();
                ArrayList<Integer> lstAnswersID = new ArrayList<>();

                // The answer texts and ids are kept in server order for the buttons and the review
                // record. With more than one answer marked correct, the last one becomes
                // anwserCorrect.
                for (int i = 0; i < question.getLstAnswers().size(); i++) {
                    lstAnswers.add(question.getLstAnswers().get(i).getName());
                    lstAnswersID.add(question.getLstAnswers().get(i).getId());

                    if (question.getLstAnswers().get(i).isCorrect()) {
                        anwserCorrect = question.getLstAnswers().get(i).getName();
                        questionResult.setAnwserCorrect_id(question.getLstAnswers().get(i).getId()+"");
                    } else {
                        anwserWrong = question.getLstAnswers().get(i).getName();
                        // In a challenge, the opponent is the listed player whose isMe is false.
                        // If it has a result for this question, anwserWrong becomes the text of
                        // its recorded answer id, even when that id is the correct one, or "" when
                        // the id matches none.
                        if(isChallenge ==1)
                        {
                            Player player = matchUpStart.getLstPlayers().get(0).isMe()
                                    ? matchUpStart.getLstPlayers().get(1)
                                    : matchUpStart.getLstPlayers().get(0);

                            for(int j = 0; j < player.getLstQuestionResult().size();j++)
                            {
                                if(player.getLstQuestionResult().get(j).getQuestion_id() == question.getId())
                                {
                                    boolean isChecked = false;
                                    for (int k=0;k<question.getLstAnswers().size();k++)
                                    {
                                        if(player.getLstQuestionResult().get(j).getMyAnswer_id().equals(question.getLstAnswers().get(k).getId()+""))
                                        {
                                            anwserWrong =question.getLstAnswers().get(k).getName();
                                            isChecked = true;
                                        }
                                    }
                                    if(!isChecked)
                                    {
                                        anwserWrong ="";
                                    }
                                }
                            }
                        }
                    }
                }

                questionResult.setLstAnswers(lstAnswers);
                questionResult.setLstAnswersID(lstAnswersID);

                // The AI's chosen text is mapped back to an answer id by exact text. The id goes
                // in as the rival's answer in my review record and as the AI's own answer. An
                // empty choice matches nothing and leaves both ids unset.
                if(mode == Constants.SG_AI_MODE){
                    QuestionResult questionResultAI = new QuestionResult();
                    questionResultAI.setQuestion_id(questionList.get(currentIndexQuestion).getId());

                    String answer = isAIChooseAnswer ? anwserCorrect : anwserWrong;

                    // check anwser of AI with answer_id
                    for (int i=0;i<questionList.get(currentIndexQuestion).getLstAnswers().size();i++)
                    {
                        if (checkCorrectAnswer(answer,questionList.get(currentIndexQuestion).getLstAnswers().get(i).getName()))
                        {
                            questionResult.setRivalAnswer_id(questionList.get(currentIndexQuestion).getLstAnswers().get(i).getId()+"");
                            questionResultAI.setMyAnswer_id(questionList.get(currentIndexQuestion).getLstAnswers().get(i).getId()+"");
                        }
                    }
                    questionResultAI.setAnswer(isAIChooseAnswer);
                    // indexAIChooseAnswer is the time left when the AI answers (AIFragment), so
                    // answering at 3 seconds scores 7 + 10 = 17, the points shown on screen. A
                    // wrong answer scores 0.
                    questionResultAI.setScore(isAIChooseAnswer ? indexAIChooseAnswer + 10 : 0);
                    // With indexAIChooseAnswer 7, the recorded time is 3 seconds; a wrong answer
                    // still records 10 minus the index.
                    questionResultAI.setTime(10 - indexAIChooseAnswer);

                    lstQuestionResultAI.add(questionResultAI);
                }

                // remove layout

                if (questionContentView != null) {
                    llModeContainer.removeView(questionContentView);
                }

                // Add new layout question content
                if (question.getImage().equals("")) {
                    questionContentView = getActivity().getLayoutInflater().inflate(R.layout.layout_answer_one_col, null);
                    questionResult.setImgLink(question.getImage());
                } else {
                    questionContentView = getActivity().getLayoutInflater().inflate(R.layout.layout_answer_two_col, null);
                    questionResult.setImgLink(question.getImage());
                    Glide.with(this).load(imageDownloader.getBitmapFromUrl(question.getImage()))
                            .into((ImageView) questionContentView.findViewById(R.id.img_question));
                }

                // While questions remain, each call adds one record and raises indexReviewQuestion
                // by one, so that index names this record for onEvent.
                lstReviewQuestion.add(questionResult);

                tvQuestionContent = (TextView) questionContentView.findViewById(R.id.question_content);
                Utils.setFontName(getActivity(), tvQuestionContent, Constants.FONT_ROBOTO_REGULAR);
                tvQuestionContent.setText(question.getQuestion());

                RelativeLayout.LayoutParams lp_questionContent =
                        new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Placement below the top bar depends on the id set from resId in initView.
                lp_questionContent.addRule(RelativeLayout.BELOW, topBarView.getId());

                llModeContainer.addView(questionContentView, lp_questionContent);
                // Set question answers
                String tempString = Utils.getOrderAnswer();
                int ansA = Integer.parseInt("" + tempString.charAt(0));
                int ansB = Integer.parseInt("" + tempString.charAt(1));
                int ansC = Integer.parseInt("" + tempString.charAt(2));
                int ansD = Integer.parseInt("" + tempString.charAt(3));

                questionA = (Button) questionContentView.findViewById(R.id.answer_a);
                Utils.setFontName(getActivity(), questionA, Constants.FONT_ROBOTO_REGULAR);
                questionAString = lstAnswers.get(ansA);
                questionA.setText(questionAString);
                questionA.setOnClickListener(this);

                questionB = (Button) questionContentView.findViewById(R.id.answer_b);
                Utils.setFontName(getActivity(), questionB, Constants.FONT_ROBOTO_REGULAR);
                questionBString = lstAnswers.get(ansB);
                questionB.setText(questionBString);
                questionB.setOnClickListener(this);

                questionC = (Button) questionContentView.findViewById(R.id.answer_c);
                Utils.setFontName(getActivity(), questionC, Constants.FONT_ROBOTO_REGULAR);
                questionCString = lstAnswers.get(ansC);
                questionC.setText(questionCString);
                questionC.setOnClickListener(this);

                questionD = (Button) questionContentView.findViewById(R.id.answer_d);
                Utils.setFontName(getActivity(), questionD, Constants.FONT_ROBOTO_REGULAR);
                questionDString = lstAnswers.get(ansD);
                questionD.setText(questionDString);
                questionD.setOnClickListener(this);

                // The answer buttons slide in only after the question text has faded in for 900
                // ms.
                Animation questionLoadAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);
                questionLoadAnimation.setDuration(900);
                questionLoadAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        animateAnswer();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                questionContentView.findViewById(R.id.question_content).startAnimation(questionLoadAnimation);

                // Raised last, so from here until the next getReady the question on screen is at
                // currentIndexQuestion - 1.
                currentIndexQuestion++;

            }
        }catch (Exception ex){
            ex.getMessage();
        }

    }
    /**
     * The four slide-ins start together with lengths of 300, 400, 500 and 600 ms, so they finish
     * one after another from A to D. Each button is made visible as its animation ends.
     */
    protected void animateAnswer(){

        Animation a = AppAnimationUtils.inFromBottom();
        a.setDuration(300);

        Animation b = AppAnimationUtils.inFromBottom();
        b.setDuration(400);

        Animation c = AppAnimationUtils.inFromBottom();
        c.setDuration(500);

        Animation d = AppAnimationUtils.inFromBottom();
        d.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // D finishes last, so answering counts as ready only once every button is in
                // place, and not while isDelayRival holds.
                if(!isDelayRival)
                {
                    isReady = true;
                }
                questionD.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        d.setDuration(600);

        c.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                questionC.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        b.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                questionB.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        a.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                questionA.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        questionA.startAnimation(a);
        questionB.startAnimation(b);
        questionC.startAnimation(c);
        questionD.startAnimation(d);

    }
    /**
     * An exact, case-sensitive text match; a null first argument throws a NullPointerException.
     */
    protected boolean checkCorrectAnswer(String checkString, String CorrectString) {

        if (checkString.equals(CorrectString)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Called every second by timeTicker; it does nothing here.
     */
    @Override
    public void onTimerTick() {
    }

    @Override
    public void onClick(View view) {

        // Setting anwserClicked lets a rival answer that arrives later close the question in
        // onEvent. Detaching all four listeners makes any further tap do nothing.
        anwserClicked = true;
        questionA.setOnClickListener(null);
        questionB.setOnClickListener(null);
        questionC.setOnClickListener(null);
        questionD.setOnClickListener(null);

        //Stop clock tick sound
        try {

                // The clock tick player is released but keeps its reference, so a later non-null
                // check still sees it.
                if (mediaPlayerForClockTick != null) {
                    mediaPlayerForClockTick.release();
                }
        } catch (Exception e)
        {
            e.getMessage();
        }
    }
    /**
     * A "+N" label rises from the score counter's y to -530 over 800 ms while the counter scales.
     * Only when the scale ends does myScore grow. For example, myScore 40 with scoreOneQuestion 17
     * counts the counter from 40 to 57. Reading myScore before that still gives the old value.
     */
    protected void animateScore(View view)
    {

        getView().findViewById(R.id.score_plus).setVisibility(View.VISIBLE);
        TextView txtAddScore = (TextView) getView().findViewById(R.id.score_plus);
        txtAddScore.setText("+"+ scoreOneQuestion);
        ObjectAnimator moveXAnimator = ObjectAnimator.ofFloat(getView().findViewById(R.id.score_plus),"translationY",
                cvMyScore.getY(),-530);
        moveXAnimator.setDuration(800);

        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.scale_score);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        getView().findViewById(R.id.score_plus).setVisibility(View.INVISIBLE);
                        cvMyScore.setStartValue(myScore);
                        myScore += scoreOneQuestion;
                        cvMyScore.setEndValue(myScore);
                        cvMyScore.start();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
        cvMyScore.startAnimation(animation);
        moveXAnimator.start();

    }
    /**
     * Empty here; onViewCreated calls it after initView and before the countdown starts.
     */
    protected void fillData()
    {

    }
    /**
     * Counts the rival counter from the old score up by ChallengeUserPoint on the UI thread.
     * rivalScore itself changes only when the runnable runs.
     */
    protected void updateRivalScore()
    {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.v("Score","CHOOSE: "+rivalScore+" "+ChallengeUserPoint);
                cvRivalScore.setStartValue(rivalScore);
                rivalScore += ChallengeUserPoint;
                cvRivalScore.setEndValue(rivalScore);
                cvRivalScore.start();
            }
        });

    }
    /**
     * Sends my answer to the other player through WebSocketService, with keys that the receiving
     * side's onEvent reads. point is 10 - timeValue plus the per-question bonus: answering after 3
     * seconds in multiplayer reports 10 - 3 + 10 = 17.
     */
    protected void sendDatatoRival(String anwserFinal)
    {

        try {
            Intent myIntent = new Intent(getActivity(), WebSocketService.class);
            myIntent.putExtra("command", WebSocketService.PUSH_DATA_ORTHER_CHANNEL);
            JSONObject data = new JSONObject();
            data.put("state", "answer");
            data.put("point", (10 - timeValue + scoreBonusOneQuestion));
            data.put("question_id", questionList.get(currentIndexQuestion -1).getId());
            data.put("timeTaken", timeValue);
            data.put("answer", anwserFinal);

            myIntent.putExtra("what", WebSocketService.VALUE_ANWSER);
            myIntent.putExtra("message_body", data.toString());

            // If my user name is the second player's channel, the message goes to the first
            // player's channel; in every other case it goes to the second's.
            if (AppController.getInstance(getActivity()).getUserName().equals(matchUpStart.getLstPlayers().get(1).getChannel()))
                myIntent.putExtra("channel", matchUpStart.getLstPlayers().get(0).getChannel());
            else
                myIntent.putExtra("channel", matchUpStart.getLstPlayers().get(1).getChannel());

            getActivity().startService(myIntent);
        }catch (Exception e)
        {
            e.printStackTrace();
        }

    }
    protected void goToResultActivity()
    {
        try {
            // Both the normal end and a repeated result from AdmodActivity pass through here, and
            // only the first call does anything.
            if(!isLeaveScreen)
            {
                isLeaveScreen =true;
                timeTicker.stop();

                if (mediaPlayerForGamePlay != null) {
                    mediaPlayerForGamePlay.release();
                }

                // With isDelayRival set, the posted result carries no questions and the match
                // result "win".
                if(isDelayRival)
                {
                    answerResult.setQuestions(new ArrayList<QuestionResult>());
                    answerResult.setMatch_result("win");

                }else {
                    answerResult.setQuestions(lstQuestionResult);

                }
                // Update Score of me
                String email = AppController.getInstance(getActivity()).getEmail();
                String token = AppController.getInstance(getActivity()).getToken();

                APIConnection.updateAnswerResult(getActivity(), email,token, answerResult, new OkHttpResponseListener() {
                    @Override
                    public void onSuccess(String s) {

                    }

                    @Override
                    public void onError(final String s) {
                        if (s != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ((MainActivity) getActivity()).backToLogin(s);
                                }
                            });
                        }
                    }
                });


                // Only an AI match that is not a replayed challenge posts a second result, for the
                // AI player whose isMe is false.
                if(mode == Constants.SG_AI_MODE && isChallenge != 1)
                {
                    Player player = matchUpStart.getLstPlayers().get(0).isMe() ? matchUpStart.getLstPlayers().get(1) : matchUpStart.getLstPlayers().get(0);
                    answerResultAI.setAi_id(player.getId());
                    answerResultAI.setQuestions(lstQuestionResultAI);
                    // Update Score of AI_id
                    APIConnection.updateAnswerResult(getActivity(),email,token, answerResultAI, new OkHttpResponseListener() {
                        @Override
                        public void onSuccess(String s) {

                        }

                        @Override
                        public void onError(final String s) {
                            if (s != null) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ((MainActivity) getActivity()).backToLogin(s);
                                    }
                                });
                            }
                        }
                    });
                }

                switch (mode)
                {
                    case Constants.SG_ENDLESS_MODE:           // endless
                    case Constants.SG_SPEED_MODE:           // one minute
                        Intent endlessIntent = new Intent(getActivity(), NewResultEndlessActivity.class);
                        endlessIntent.putExtra("TIME_TAKEN", Utils.msToString(System.currentTimeMillis() - start));
                        // The 50 added here equals the scoreBonusFinish set for these two modes in
                        // onViewCreated.
                        endlessIntent.putExtra("SCORE", myScore+ 50 + "");
                        endlessIntent.putExtra("CORRECT", correctAnwser+"");
                        endlessIntent.putExtra("QUESTIONS", questions+"");
                        endlessIntent.putExtra("MODE", mode);
                        endlessIntent.putExtra("REVIEW",new Gson().toJson(lstReviewQuestion));
                        startActivity(endlessIntent);
                        ((MainActivity) getActivity()).changeFragment(BaseFragment.FragmentEnums.HOME, false, null);
                        break;
                    default:
                        Intent newResultMultiIntent = new Intent(getActivity(), NewResultMultiActivity.class);
                        int avgTimeByQuestion = 0;
                        if(myScore > rivalScore) {
                            myScore += scoreBonusFinish;
                            // The bonus is subtracted again so it does not count toward time.
                            // A right answer at t seconds scores 20 - t, so the seconds taken are
                            // 20 per right answer less the points, plus the wrong answers' time,
                            // over the questions shown. Integer division truncates before the
                            // float cast: 10 right at 2 s (180 points) give (200 - 180) / 10 = 2,
                            // sent as "2.0".
                            avgTimeByQuestion = (20 * correctAnwser - (myScore - scoreBonusFinish) + timeForWrongAnswer) / questions;
                        }else
                        {
                            // Without the bonus the same formula applies to myScore as it stands.
                            avgTimeByQuestion = (20 * correctAnwser - myScore + timeForWrongAnswer) / questions;
                        }
                        newResultMultiIntent.putExtra("AVG_ANSWER_PLAYER1", "" + (float) avgTimeByQuestion);
                        newResultMultiIntent.putExtra("SCORE_PLAYER1", "" +  (myScore));
                        newResultMultiIntent.putExtra("NUMBER_CORRECT_ANSWER_PLAYER1", "" + correctAnwser);
                        // The value stored under the key "false" is passed on once and then
                        // removed.
                        newResultMultiIntent.putExtra("START_GAME_WITHOUT_FRIENDS", new SharedPreferenceHelper(getActivity()).getString("false", null));
                        new SharedPreferenceHelper(getActivity()).removeValue("false");
                        // Rematch: the AI stands in for a random opponent, and a friend is challenged again.
                        newResultMultiIntent.putExtra("MODE", mode == Constants.SG_AI_MODE ? Constants.SG_RANDOM_MODE : mode);
                        newResultMultiIntent.putExtra("usernameFriend", player2.getChannel());
                        // calculate time for Rival
                        if(myScore < rivalScore) {
                            rivalScore += scoreBonusFinish;
                            avgTimeByQuestion = (20 * correctAnwserOfRival - (rivalScore  - scoreBonusFinish) + timeForWrongAnswerOfRival) / questions;
                        }else
                        {
                            avgTimeByQuestion = (20 * correctAnwserOfRival - rivalScore + timeForWrongAnswerOfRival) / questions;
                        }
                        newResultMultiIntent.putExtra("AVG_ANSWER_PLAYER2", "" + (float) avgTimeByQuestion);
                        newResultMultiIntent.putExtra("SCORE_PLAYER2", "" + (rivalScore  ));
                        newResultMultiIntent.putExtra("NUMBER_CORRECT_ANSWER_PLAYER2", "" + correctAnwserOfRival);
                        newResultMultiIntent.putExtra("AVATAR_OF_RIAL", player2.getAvatar());
                        newResultMultiIntent.putExtra("RIVAL_NAME", player2.getName());
                        newResultMultiIntent.putExtra("RIVAL_TITLE",player2.getTitle());
                        newResultMultiIntent.putExtra("REVIEW",new Gson().toJson(lstReviewQuestion));
                        startActivity(newResultMultiIntent);
                        ((MainActivity) getActivity()).changeFragment(BaseFragment.FragmentEnums.HOME, false, null);

                        break;
                }
            }

        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * Fills heart 1, 2 or 3 of the endless top bar; any other num changes nothing. Speed mode
     * hides these hearts.
     */
    protected void handleWrongAnswer(final int num)
    {
        switch (num) {
            case 1:
                ((ImageView) topBarView.findViewById(R.id.heart_01)).setImageResource(R.drawable.heart_green);
                break;
            case 2:
                ((ImageView) topBarView.findViewById(R.id.heart_02)).setImageResource(R.drawable.heart_green);
                break;
            case 3:
                ((ImageView) topBarView.findViewById(R.id.heart_03)).setImageResource(R.drawable.heart_green);

                break;
        }
    }
    protected void showAnswer()
    {


        if((mode == Constants.SG_FRIENDS_MODE  ||mode == Constants.SG_RANDOM_MODE || mode == Constants.SG_AI_MODE)) {
            if(myScore > rivalScore && isLeftStar == false) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AppAnimationUtils.turn360(getActivity(),imgStar,false);
                        isPlayStar =true;
                        isLeftStar = true;
                        timeTickerStar.start();
                    }
                });
            }
            if(myScore < rivalScore && isLeftStar==true)
            {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        isLeftStar = false;
                        AppAnimationUtils.turn360(getActivity(),imgStar,true);
                        isPlayStar = true;
                        timeTickerStar.start();

                    }
                });
            }
        }

            // The listeners are detached again because showAnswer can be reached from a rival's
            // answer without any tap of mine.
            questionA.setOnClickListener(null);
            questionB.setOnClickListener(null);
            questionC.setOnClickListener(null);
            questionD.setOnClickListener(null);

            final Animation questionFadeOutAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out);

            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Created inside runOnUiThread, this Handler posts to the main thread, so the
                    // delayed view changes run there.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if(questionA.getText().toString().equals(anwserCorrect)){
                                questionB.startAnimation(questionFadeOutAnimation);
                                questionC.startAnimation(questionFadeOutAnimation);
                                questionD.startAnimation(questionFadeOutAnimation);

                                questionB.setVisibility(View.INVISIBLE);
                                questionC.setVisibility(View.INVISIBLE);
                                questionD.setVisibility(View.INVISIBLE);
                                questionA.setVisibility(View.VISIBLE);
                                questionA.setTextColor(Color.WHITE);
                                questionA.setBackgroundResource(R.drawable.btn_green_corners);
                            }else if(questionB.getText().toString().equals(anwserCorrect)){
                                questionA.startAnimation(questionFadeOutAnimation);
                                questionC.startAnimation(questionFadeOutAnimation);
                                questionD.startAnimation(questionFadeOutAnimation);

                                questionA.setVisibility(View.INVISIBLE);
                                questionC.setVisibility(View.INVISIBLE);
                                questionD.setVisibility(View.INVISIBLE);
                                questionB.setVisibility(View.VISIBLE);
                                questionB.setTextColor(Color.WHITE);
                                questionB.setBackgroundResource(R.drawable.btn_green_corners);
                            }else if(questionC.getText().toString().equals(anwserCorrect)){
                                questionA.startAnimation(questionFadeOutAnimation);
                                questionB.startAnimation(questionFadeOutAnimation);
                                questionD.startAnimation(questionFadeOutAnimation);

                                questionA.setVisibility(View.INVISIBLE);
                                questionB.setVisibility(View.INVISIBLE);
                                questionD.setVisibility(View.INVISIBLE);
                                questionC.setVisibility(View.VISIBLE);
                                questionC.setBackgroundResource(R.drawable.btn_green_corners);
                                questionC.setTextColor(Color.WHITE);
                            }else if(questionD.getText().toString().equals(anwserCorrect)){
                                questionA.startAnimation(questionFadeOutAnimation);
                                questionB.startAnimation(questionFadeOutAnimation);
                                questionC.startAnimation(questionFadeOutAnimation);

                                questionA.setVisibility(View.INVISIBLE);
                                questionB.setVisibility(View.INVISIBLE);
                                questionC.setVisibility(View.INVISIBLE);
                                questionD.setVisibility(View.VISIBLE);
                                questionD.setBackgroundResource(R.drawable.btn_green_corners);
                                questionD.setTextColor(Color.WHITE);
                            }

                            // The match ends when the list is used up, when endless reaches 3
                            // wrong answers, or when speed mode's time equals limitTime. Each
                            // ending first opens AdmodActivity with request code 9999.
                            if (currentIndexQuestion == questionList.size()) {  // no more questions

                                Intent intent = new Intent(getActivity(), AdmodActivity.class);
                                startActivityForResult(intent, 9999);

                            } else  if (mode == Constants.SG_ENDLESS_MODE && wrongAnwser == 3) {
                                Intent intent = new Intent(getActivity(), AdmodActivity.class);
                                startActivityForResult(intent, 9999);
                            } else if (timeValue == limitTime && mode == Constants.SG_SPEED_MODE) {
                                Intent intent = new Intent(getActivity(), AdmodActivity.class);
                                startActivityForResult(intent, 9999);
                            }
                            else {
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        getReady();
                                    }
                                }, 2000);
                            }
                        }
                    }, 2000);
                }
            });


    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK for request 9999 leads to the result screen; any other result code leaves
        // this screen as it is.
        if (requestCode == 9999) {
            if (resultCode == Activity.RESULT_OK) {
                goToResultActivity();
            }
        }
    }

    /**
     * A game screen that is gone stops its clock and gets no more of the rival's events.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        timeTicker.stop();
        bus.unregister(this);
    }
    /**
     * The tick sound restarts on each completion while timeValue is under 10 and is released after
     * that. The bound is a fixed 10, not limitTime.
     */
    protected void playClockTickSound() {
        if (AppController.getInstance(getActivity()).isSoundEffectsOn()) {
            mediaPlayerForClockTick = MediaPlayer.create(getActivity(), R.raw.sound_clock_tick);
            mediaPlayerForClockTick.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                public void onCompletion(MediaPlayer mp) {
                    if (timeValue < 10) {
                        mp.start();
                    } else {
                        if (mediaPlayerForClockTick != null) {
                            mediaPlayerForClockTick.release();
                        }
                    }
                }
            });
            mediaPlayerForClockTick.start();
        }
    }
    /**
     * The main activity's background music stops even when sound effects are off. With sound on,
     * the asset track is prepared synchronously and restarted from its completion listener so it
     * loops. goToResultActivity releases it.
     */
    protected void playGamePlaySound() {

        try{

            stopMainSoundBackground();
            AssetFileDescriptor gamePlayBgMusic;

            if (AppController.getInstance(getActivity()).isSoundEffectsOn()) {
                if (mediaPlayerForGamePlay == null) {
                    mediaPlayerForGamePlay = new MediaPlayer();
                }
                gamePlayBgMusic = getActivity().getAssets().openFd("sound_bg_music_play.mp3");
                mediaPlayerForGamePlay.setDataSource(gamePlayBgMusic.getFileDescriptor(), gamePlayBgMusic.getStartOffset(), gamePlayBgMusic.getLength());
                mediaPlayerForGamePlay.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                    public void onCompletion(MediaPlayer mp) {
                        mediaPlayerForGamePlay.start();
                    }
                });
                // The descriptor can be closed once setDataSource has read it.
                gamePlayBgMusic.close();
                mediaPlayerForGamePlay.prepare();
                mediaPlayerForGamePlay.start();
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }

    }
    /**
     * Only the wrong-answer sound also vibrates for 500 ms, when vibration is on. Each call
     * creates its own player and releases it when playback completes.
     */
    protected void playResultSound(final int resourceId) {
        if (AppController.getInstance(getActivity()).isVibrationOn() && resourceId == R.raw.sound_answer_wrong) {
            Vibrator groupVibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
            groupVibrator.vibrate(500);
        }
        if (AppController.getInstance(getActivity()).isSoundEffectsOn()) {
            mediaPlayerForResult = MediaPlayer.create(getActivity(), resourceId);
            mediaPlayerForResult.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                public void onCompletion(MediaPlayer mp) {
                    if (mediaPlayerForResult != null) {
                        mediaPlayerForResult.release();
                    }
                }
            });
            mediaPlayerForResult.start();
        }
    }
    protected void stopMainSoundBackground()
    {
        ((MainActivity) getActivity()).stopMainSoundBackground();
    }
    /**
     * In a challenge, the AI repeats the opponent's recorded right or wrong for the current
     * question; a missing record gives false. Otherwise, about 80 percent of draws are right: a
     * draw of 0.75 gives 75 - 80 = -5 < 0, which is true.
     */
    protected boolean randomResultAnswer(){

        // not random for real VS, rival notify answer result
        if(isChallenge ==1)
        {
            Player player = matchUpStart.getLstPlayers().get(0).isMe() ? matchUpStart.getLstPlayers().get(1) : matchUpStart.getLstPlayers().get(0);
            for(int i=0; i < player.getLstQuestionResult().size();i++)
            {
                if(player.getLstQuestionResult().get(i).getQuestion_id()
                        == questionList.get(currentIndexQuestion).getId())
                {
                    return player.getLstQuestionResult().get(i).isAnswer();
                }
            }
        }
        else {
            // at around 80% the AI will choose the true answer
            double ratio = (Math.random() * 100) - 80.0;
            return ratio < 0 ? true : false;
        }
        return false;
    }
    /**
     * In a challenge, the value is 10 minus the opponent's recorded time, or 10 when no record
     * exists. Otherwise it is a whole number from 0 to 9, and a draw of 0.04 gives 0, which
     * becomes 1 when the AI answers correctly.
     */
    protected int randomOptionAnswer(){

        // not random for real VS, rival notify answer time(option -> second)
        if(isChallenge == 1)
        {
            Player player = matchUpStart.getLstPlayers().get(0).isMe() ? matchUpStart.getLstPlayers().get(1) : matchUpStart.getLstPlayers().get(0);
            for(int i=0; i < player.getLstQuestionResult().size();i++)
            {
                if(player.getLstQuestionResult().get(i).getQuestion_id()
                        == questionList.get(currentIndexQuestion).getId())
                {
                    return 10 - player.getLstQuestionResult().get(i).getTime();
                }
            }
        }else {
            Double ratio = Math.random() * 10;
            int a = ratio.intValue();
            // avoid an instant answer when the AI answers correctly
            if (isAIChooseAnswer && a == 0) {
                a = 1;
            }
            return a;
        }

        return 10;
    }
    /**
     * A true flag puts the pick icon on the left and keeps the right icon; a false flag puts it on
     * the right and keeps the left. Top and bottom icons are cleared either way, and both sides
     * get equal padding.
     */
    protected void setCompoundDrawablesWithIntrinsicBounds(Button button, boolean iscorrect) {
        Drawable[] drawables = button.getCompoundDrawables();
        if (iscorrect) {
            button.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.pick_3x), null, drawables[2], null);
            int padding = (int) Utils.pixelsToSp(getActivity(), 10);
            button.setPadding(padding, 0, padding, 0);
        } else {
            button.setCompoundDrawablesWithIntrinsicBounds(drawables[0], null, getResources().getDrawable(R.drawable.pick_3x), null);
            int padding = (int) Utils.pixelsToSp(getActivity(), 10);
            button.setPadding(padding, 0, padding, 0);
        }
    }

    /**
     * Colours the text of the first button whose text is the correct answer red; with no match,
     * nothing changes.
     */
    protected void showResult() {

        if (questionA.getText().toString().equals(anwserCorrect)) {
            questionA.setTextColor(Color.RED);
        } else if (questionB.getText().toString().equals(anwserCorrect)) {
            questionB.setTextColor(Color.RED);
        } else if (questionC.getText().toString().equals(anwserCorrect)) {
            questionC.setTextColor(Color.RED);
        } else if (questionD.getText().toString().equals(anwserCorrect)) {
            questionD.setTextColor(Color.RED);

        }
    }

    /**
     * True when first lies within interval of second, ends included. For example, (7, 10, 3) is
     * true and (6, 10, 3) is false. With a negative interval, only equal values pass.
     */
    protected boolean compare(int first, int second, int interval)
    {
        if(first == second || (second - interval <= first && first <= second + interval))
        {
            return true;
        }
        return false;
    }
}
