/*
 * Stateless static helpers for a quiz client, grouped by task: reading server JSON (an error list
 * and a match-up start with its questions, answers and players), reading and writing text in the
 * app's internal files and assets, formatting dates and durations, small UI tasks (fonts,
 * keyboard, bitmaps, unit conversion), and level arithmetic from a score. No fields are kept, so
 * calls share no state and need no order. The internal-storage loaders read the same
 * files-directory path that saveJsonToInternalMemory writes. getLevelByScore sums scoreToNextLevel
 * step by step, and getMinScoreOfLevel gives the same thresholds in closed form.
 */
package sg.peltetia.sgquiz.ulti;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sg.peltetia.sgquiz.base.BaseActivity;
import sg.peltetia.sgquiz.model.Answer;
import sg.peltetia.sgquiz.model.MatchUpStart;
import sg.peltetia.sgquiz.model.Player;
import sg.peltetia.sgquiz.model.Question;
import sg.peltetia.sgquiz.model.QuestionResult;

public class Utils {

    /**
     * Joins each entry of the "errors" array with " / " after every item, so ["a","b"] gives "a /
     * b / ". Returns "" when the key is missing or the response is not a JSON object.
     */
    public static String getErrorString(String response) {
        String error = "";
        try {
            JSONObject jsonError = new JSONObject(response);
            if (jsonError.has("errors")) {
                JSONArray errors = jsonError.getJSONArray("errors");
                for (int x = 0; x < errors.length(); x++) {
                    error += errors.get(x).toString() + " / ";
                }
                return error;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static boolean isValidEmail(String email) {
        // Empty input is rejected before the regex runs; a null argument throws
        // NullPointerException here because equals is called on it.
        if (email.equals("")) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(email).matches();
        }
    }

    public static boolean isVaidPassword(String password) {
        // Returns true only for 8 or more characters; no other rule about the content is checked.
        if (password.length() > 0 && password.length() >= 8) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * The Constants.FONT_* codes select a bundled font asset.
     */
    public static void setFontName(Context context, TextView textView, int fontType) {
        String typeFace = "";
        switch (fontType) {
            case Constants.FONT_ROBOTO_LIGHT:
                typeFace = "fonts/Roboto-Light.ttf";
                break;
            case Constants.FONT_ROBOTO_REGULAR:
                typeFace = "fonts/Roboto-Regular.ttf";
                break;
            case Constants.FONT_GOTHAM_BOLD:
                typeFace = "fonts/Gotham-Bold.otf";
                break;
            case Constants.FONT_GOTHAM_BOOK:
                typeFace = "fonts/Gotham-Book.otf";
                break;
            case Constants.FONT_GOTHAM_MEDIUM:
                typeFace = "fonts/Gotham-Medium.otf";
                break;
            case Constants.FONT_ROBOTO_ITALIC:
                typeFace = "fonts/Roboto-Italic.ttf";
                break;
            case Constants.FONT_ROBOTO_BOLD:
                typeFace = "fonts/Roboto-Bold.ttf";
                break;
        }
        // An unmatched fontType leaves typeFace as the initial value, so every supported code must
        // have a case above.
        Typeface font = Typeface.createFromAsset(context.getAssets(), typeFace);
        textView.setTypeface(font);
    }

    public static String getAppVersion(Context context) {
        // Fallback string, returned only when the package lookup throws.
        String versionName = "1.0.5";
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = pInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return versionName;
    }

    public static void hideSoftKeyboard(BaseActivity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager)
                activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View focus = activity.getCurrentFocus();
        // With no focused view there is no window token to pass, so nothing is hidden;
        // HIDE_NOT_ALWAYS leaves a keyboard that was shown with SHOW_FORCED open.
        if (focus != null) {
            inputMethodManager.hideSoftInputFromWindow(
                    focus.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public static void hideSoftKeyboard(Context context, View view) {
        // Unlike the overload above, the caller picks the view whose window token is used, and
        // flag 0 hides the keyboard without that condition.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Returns null when the file is missing, unreadable or not a JSON object; every failure is
     * swallowed, so callers must check for null.
     */
    public static JSONObject loadJsonObjectFromInternalMemory(String filename, Context context) {
        JSONObject jsonObject = null;
        try {
            // Load saved json from android internal memory
            BufferedReader bufferedReader = new BufferedReader(
                    new InputStreamReader(
                            new FileInputStream(
                                    context.getFilesDir() + File.separator + filename), "UTF-8"));

            String jsonString = "";
            StringBuilder stringBuilder = new StringBuilder();
            // Lines are joined with no separator, which is harmless for JSON because a line break
            // is only whitespace between tokens.
            while ((jsonString = bufferedReader.readLine()) != null) {
                stringBuilder.append(jsonString);
            }
            bufferedReader.close();
            jsonObject = new JSONObject(stringBuilder.toString());
        } catch (Exception e) {
        }
        return jsonObject;
    }

    /**
     * Does the same as loadJsonObjectFromInternalMemory: reads the file as UTF-8 and returns null
     * on any failure.
     */
    public static JSONObject loadJsonFromInternalMemory(String filename, Context context) {
        JSONObject jsonObject = null;
        try {
            // Load saved json from android internal memory
            BufferedReader bufferedReader = new BufferedReader(
                    new InputStreamReader(
                            new FileInputStream(
                                    context.getFilesDir() + File.separator + filename), "UTF-8"));

            String jsonString = "";
            StringBuilder stringBuilder = new StringBuilder();
            while ((jsonString = bufferedReader.readLine()) != null) {
                stringBuilder.append(jsonString);
            }
            bufferedReader.close();
            jsonObject = new JSONObject(stringBuilder.toString());
        } catch (Exception e) {
        }
        return jsonObject;
    }

    public static void saveJsonToInternalMemory(String jsonString, String filename, Context context) {
        // Save json to android internal memory
        try {
            // FileOutputStream without append truncates, so each call replaces the whole file;
            // failures leave no trace for the caller.
            BufferedWriter bufferedWriter = new BufferedWriter(
                    new OutputStreamWriter(
                            new FileOutputStream(
                                    context.getFilesDir() + File.separator + filename)));
            bufferedWriter.write(jsonString);
            bufferedWriter.close();
        } catch (Exception e) {
        }
    }

    public static Date timeStampToDate(long timeStamp) {
        // The argument is in seconds since the epoch; Date wants milliseconds, hence the factor of
        // 1000.
        return new Date(timeStamp * 1000);
    }

    private static String formatHour(long date) {
        // Hour and minute followed by day of month, in the device's default locale.
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm, dd", Locale.getDefault());
        return dateFormat.format(timeStampToDate(date));
    }

    public static String convertDate(String date, String formatIn, String formatOut) {
        // A null pattern means no conversion, so the input passes through untouched.
        if (formatIn == null || formatOut == null) {
            return date;
        }
        SimpleDateFormat format1 = new SimpleDateFormat(formatIn, Locale.getDefault());
        try {
            Date date1 = format1.parse(date);
            SimpleDateFormat format2 = new SimpleDateFormat(formatOut, Locale.getDefault());
            date = format2.format(date1);
            return date;
        } catch (ParseException e) {
            e.printStackTrace();
            return date;
        }
    }

    public static String md5(String s) {
        try {
            // Create MD5 Hash
            MessageDigest digest = java.security.MessageDigest
                    .getInstance("MD5");
            // getBytes() uses the platform default charset, so non-ASCII input hashes according to
            // that encoding.
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++)
                hexString.append(String.format("%02x", 0xFF & messageDigest[i]));
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String toString(Date date, String format) {
        // A new formatter per call, because SimpleDateFormat instances are not thread-safe.
        SimpleDateFormat dateFormat = new SimpleDateFormat(format, Locale.getDefault());
        return dateFormat.format(date);
    }

    public static int dp2pixel(Context context, int dp) {
        // Truncates toward zero, so 16dp at density 2.0 gives 32 and 10dp at density 1.5 gives 15.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static float pixelsToSp(Context context, float px) {
        // Inverse of the sp scaling: 48px with scaledDensity 3.0 gives 16sp; the font-size setting
        // is included in scaledDensity.
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        return px / scaledDensity;
    }

    public static int getWidthScreen(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        // Width in pixels of the default display as reported by the window manager.
        return display.getWidth();
    }

    public static int getHeightScreen(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        return display.getHeight();
    }

    public static String encodeBitmapToBase64(Bitmap bitmap) {
        String result = "";
        if (bitmap == null) {
            return result;
        }
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // JPEG at quality 90 drops any alpha channel; Base64.DEFAULT inserts line breaks in
            // the encoded text.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, baos);

            byte[] b = baos.toByteArray();
            result = Base64.encodeToString(b, Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public static String msToString(long ms) {
        // Minutes are not wrapped at 60, so 125000 ms gives "02:05" and 3725000 ms gives "62:05".
        return String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(ms),
                TimeUnit.MILLISECONDS.toSeconds(ms) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(ms))
        );
    }

    public static String convertSecondToTime(int seconds) {
        // Going through milliseconds in int arithmetic limits the input to about 2.1 million
        // seconds before overflow.
        int milliseconds = seconds * 1000;
        int sec = (milliseconds / 1000) % 60;
        int min = (milliseconds / (1000 * 60)) % 60;
        // Hours wrap at 24, so whole days are dropped.
        int hour = (milliseconds / (1000 * 60 * 60)) % 24;

        String time = "";
        // The hour is shown only when nonzero and is not zero-padded: 3725 gives "1:02:05", 125
        // gives "02:05".
        if (hour != 0) {
            time = hour + ":";
        }

        time += min < 10 ? "0" + min + ":" : min + ":";
        time += sec < 10 ? "0" + sec : sec;

        return time;
    }

    public static String readAsset(AssetManager mgr, String path) {
        // An empty asset makes the first readLine return null, so the method returns null rather
        // than "". It also returns null if the asset cannot be opened.
        String contents = null;
        InputStream is = null;
        BufferedReader br = null;

        try {
            is = mgr.open(path);
            br = new BufferedReader(new InputStreamReader(is));
            // Lines are joined with "\n", without a trailing newline
            contents = br.readLine();
            String line = br.readLine();
            while (line != null) {
                contents += "\n" + line;
                line = br.readLine();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Both the reader and the raw stream are closed; a failing close is ignored so the
            // second still runs.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                }
            }
        }
        return contents;
    }

    /**
     * Copies in 1024-byte chunks until read returns -1; neither stream is closed or flushed, so
     * the caller owns both, and a read or write failure just ends the copy early.
     */
    public static void CopyStream(InputStream is, OutputStream os) {
        final int buffer_size = 1024;
        try {
            byte[] bytes = new byte[buffer_size];
            for (; ; ) {
                int count = is.read(bytes, 0, buffer_size);
                if (count == -1)
                    break;
                os.write(bytes, 0, count);
            }
        } catch (Exception ex) {
        }
    }

    public static String getOrderAnswer() {
        Random rand = new Random();
        // Uniform pick from Constants.ORDERANSWER; an empty array makes nextInt throw
        // IllegalArgumentException.
        int n = rand.nextInt(Constants.ORDERANSWER.length);
        return Constants.ORDERANSWER[n];
    }

    /**
     * Expects an object with "questions" (each with id, category, question, image and an answers
     * array of id, name, correct), "matchup_id" and "players". A missing key throws JSONException,
     * caught below, and the object built so far is returned.
     */
    public static MatchUpStart parseJsonMatchUpStart(String result) {
        ArrayList<Question> lstQuestion = new ArrayList<Question>();
        MatchUpStart matchUpStart = new MatchUpStart();

        try {
            JSONObject jMatchUp = new JSONObject(result);
            JSONArray jQuestions = jMatchUp.getJSONArray("questions");

            for (int x = 0; x < jQuestions.length(); x++) {
                JSONObject jQuestion = jQuestions.getJSONObject(x);

                Question question = new Question();

                ArrayList<Answer> lstAnswers = new ArrayList<Answer>();

                question.setId(jQuestion.getInt("id"));
                question.setCategory(jQuestion.getString("category"));
                question.setQuestion(jQuestion.getString("question"));
                question.setImage(jQuestion.getString("image"));

                JSONArray jAnswers = jQuestion.getJSONArray("answers");
                for (int y = 0; y < jAnswers.length(); y++) {
                    JSONObject jAnswer = jAnswers.getJSONObject(y);

                    Answer answer = new Answer();
                    answer.setId(jAnswer.getInt("id"));
                    answer.setName(jAnswer.getString("name"));
                    answer.setCorrect(jAnswer.getBoolean("correct"));

                    lstAnswers.add(answer);
                }
                question.setLstAnswers(lstAnswers);

                lstQuestion.add(question);
            }
            // Questions are attached only after all of them parse, so a bad question leaves the
            // result with no question list and no players.
            matchUpStart.setLstQuestions(lstQuestion);
            matchUpStart.setMatchup_id(jMatchUp.getString("matchup_id"));

            JSONArray jPlayers = jMatchUp.getJSONArray("players");
            ArrayList<Player> lstPlayer = new ArrayList<Player>();
            for (int x = 0; x < jPlayers.length(); x++) {
                JSONObject jPlayer = jPlayers.getJSONObject(x);

                Player player = new Player();
                player.parseData(jPlayer);

                if (jPlayer.has("answers")) {
                    JSONArray answers = jPlayer.getJSONArray("answers");
                    ArrayList<QuestionResult> lstQuestionResult = new ArrayList<QuestionResult>();

                    for (int y = 0; y < answers.length(); y++) {
                        JSONObject jAnswer = answers.getJSONObject(y);
                        QuestionResult questionResult = new QuestionResult();
                        // Missing fields here are skipped per answer, so a partly filled
                        // QuestionResult is still added and keeps the list in step with the
                        // server's answers.
                        try {
                            questionResult.setQuestion_id(jAnswer.getInt("question_id"));
                            questionResult.setAnswer(jAnswer.getBoolean("answer"));
                            // answer_id is read as a string, unlike the integer ids elsewhere.
                            questionResult.setMyAnswer_id(jAnswer.getString("answer_id"));
                            questionResult.setTime(jAnswer.getInt("time"));
                            questionResult.setScore(jAnswer.getInt("score"));
                        } catch (Exception e) {
                        }
                        lstQuestionResult.add(questionResult);
                    }

                    player.setLstQuestionResult(lstQuestionResult);
                }
                lstPlayer.add(player);
            }
            matchUpStart.setLstPlayers(lstPlayer);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return matchUpStart;
    }

    public static Bitmap roundCornerImage(Bitmap src, float round) {

        //Now create a new bitmap
        Bitmap result = null;
        try {
            result = Bitmap.createBitmap(src.getWidth(),
                    src.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);
            Paint paint = new Paint();


            // Clears the new bitmap to fully transparent so the area outside the rounded rectangle
            // stays see-through.
            canvas.drawARGB(0, 0, 0, 0);
            final int rgbColor = 0xff000000;
            paint.setAntiAlias(true);
            paint.setColor(rgbColor);
            Rect rect = new Rect(0, 0, src.getWidth(), src.getHeight());
            RectF rectF = new RectF(rect);

            // Opaque black rounded rectangle used only as a mask; round is the corner radius in
            // pixels on both axes.
            canvas.drawRoundRect(rectF, round, round, paint);

            // SRC_IN keeps source pixels only where the mask is already drawn, so the corners come
            // out transparent.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(src, rect, rect, paint);

        } catch (Exception e) {
            // Any failure, including a null src, yields null instead of a bitmap.
            e.printStackTrace();
            return null;
        }


        return result;
    }
    public static String getDateDifference(Date eventDate){
        Calendar c1 = Calendar.getInstance();
        Calendar c2 = Calendar.getInstance();
        Date date = new Date();
        c1.setTime(date);
        c2.setTime(eventDate);
        // Positive when eventDate is in the past; every unit below is truncated, so 119 minutes
        // gives "1 hour ago".
        long diff = c1.getTimeInMillis() - c2.getTimeInMillis();
        long minutes = diff / (1000 * 60);
        long hours = diff / (1000 * 60 * 60);
        long days = diff / (1000 * 60 * 60 * 24);

        // A future eventDate gives a negative minute count, which is below 60, so it prints like
        // "-5 minutes ago".
        if ( minutes < 60) {
            if(minutes == 1) {
                return (minutes + " minute ago");
            } else {
                return (minutes + " minutes ago");
            }
        } else if (hours < 24) {
            if(hours == 1) {
                return (hours + " hour ago");
            } else {
                return (hours + " hours ago");
            }
        } else if (days < 30) {
            if(days == 1) {
                return (days + " day ago");
            } else {
                return (days + " days ago");
            }
        }
        return ("a long time ago..");


    }

    /**
     * getActiveNetworkInfo needs the ACCESS_NETWORK_STATE permission.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // if no network is available networkInfo will be null, otherwise check if we are connected
        if (networkInfo != null && networkInfo.isConnected()) {
            return true;
        }
        return false;
    }

    /**
     * Adds scoreToNextLevel(1), (2)... until the running total exceeds the score; thresholds are
     * 200 for level 2 and 670 for level 3. A score of 199 gives 1, 200 gives 2.
     */
    public static int getLevelByScore(int score) {
        int level = 1;
        int count = 0;

        int i = 1;

        while (score >= count) {
            count += scoreToNextLevel(i);
            i++;
        }

        // The loop leaves i one past the last level whose threshold was reached; a negative score
        // skips the loop and gives 0, which max lifts to 1.
        level = i - 1;

        return Math.max(1, level);
    }

    public static int getMinScoreOfLevel(int level) {
        // Closed form of the sum of scoreToNextLevel(k) for k below level: level 1 gives 0, 2
        // gives 200, 3 gives 670, the same thresholds getLevelByScore uses. L(L+1)(2L+1) is always
        // divisible by 6, so the division is exact.
        return level * 35 * (level + 1) * (2 * level + 1) / 6 + level * 95 * (level + 1) / 2 - level * 130;
    }

    public static int scoreToNextLevel(int level) {
        // Points needed to go from level to level+1, 35n²+95n-130 with n = level+1: 200 for level
        // 1, 470 for level 2, 810 for level 3.
        return (level + 1) * 35 * (level + 1) + (level + 1) * 95 - 130;
    }
}
