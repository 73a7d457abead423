/*
 * Persists finished two-player quiz results in one SQLite table, flattening each History into a
 * single row: the history fields, then five columns per player and five per summary. The _1
 * columns hold list index 0 and the _2 columns hold index 1. insertHistory and createHistory write
 * that mapping, and getHistory and getAllHistory rebuild History objects from it in the same
 * order, so both sides must change together. The read and write methods open the database through
 * the SQLiteOpenHelper base, which creates or upgrades the table on first open.
 */
package sg.peltetia.sgquiz.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import sg.peltetia.sgquiz.model.History;
import sg.peltetia.sgquiz.model.Player;
import sg.peltetia.sgquiz.model.Summary;

/**
 * insertHistory and getAllHistory close the database after use, while deleteAll, createHistory and
 * getHistory leave it open for the helper's next caller.
 */
public class SGDBHistory extends SQLiteOpenHelper {

    /**
     * Log tag used when the select statements are logged; the database file name comes from
     * DATABASE_NAME instead.
     */
    private static final String LOG = "DatabaseHistory.db";

    // Database Version
    public static final int DATABASE_VERSION = 19;

    // Database Name
    public static final String DATABASE_NAME = "HistoryDB";

    // Table Names
    private static final String TABLE_HISTORY = "history";

    // Common column names
    private static final String KEY_ID = "id";

    // HISTORY Table - column names
    private static final String HISTORY_CATEGORY = "history_category";
    /**
     * Stored as TEXT. Both readers parse it back with Long.parseLong, so it must hold a decimal
     * long, and getAllHistory sorts on it in descending order.
     */
    private static final String HISTORY_UPDATE_AT = "history_update_at";
    /**
     * Declared INTEGER PRIMARY KEY, so SQLite uses it as the rowid: inserting a History with id 42
     * returns 42, and a second row with id 42 is a key conflict.
     */
    private static final String HISTORY_ID = "history_id";

    // Player 1 - column names
    private static final String PLAYER_ID_1 = "player_id_1";
    private static final String PLAYER_NAME_1 = "player_name_1";
    private static final String PLAYER_AVATAR_1 = "player_avatar_1";
    private static final String PLAYER_TITLE_1 = "player_title_1";
    /**
     * Holds the text "true" or "false" produced by String.valueOf(isMe()); readers treat only the
     * exact text "true" as true.
     */
    private static final String PLAYER_IS_ME_1 = "player_is_me1";

    // Player 2 - column names
    private static final String PLAYER_ID_2 = "player_id_2";
    private static final String PLAYER_NAME_2 = "player_name_2";
    private static final String PLAYER_AVATAR_2 = "player_avatar_2";
    private static final String PLAYER_TITLE_2 = "player_title_2";
    /**
     * Same text encoding as PLAYER_IS_ME_1, here for the player at list index 1.
     */
    private static final String PLAYER_IS_ME_2 = "player_is_me2";

    // Summary user 1
    private static final String SUMMARY_ID_USER_1 = "summary_id_user_1";
    /**
     * Summary columns for list index 0: the result is free text, and the average time is stored as
     * FLOAT and read back with getFloat.
     */
    private static final String SUMMARY_CORRECT_ANSWER_COUNT_USER_1 = "summary_correct_answer_count_user_1";
    private static final String SUMMARY_RESULT_USER_1 = "summary_result_user_1";
    private static final String SUMMARY_SCORE_USER_1 = "summary_score_user_1";
    private static final String SUMMARY_AVG_TIME_USER_1 = "summary_avg_time_user_1";
    // Summary user 2
    private static final String SUMMARY_ID_USER_2 = "summary_id_user_2";
    /**
     * Summary columns for list index 1, with the same types as the index 0 set.
     */
    private static final String SUMMARY_CORRECT_ANSWER_COUNT_USER_2 = "summary_correct_answer_count_user_2";
    private static final String SUMMARY_RESULT_USER_2 = "summary_result_user_2";
    private static final String SUMMARY_SCORE_USER_2 = "summary_score_user_2";
    private static final String SUMMARY_AVG_TIME_USER_2 = "summary_avg_time_user_2";
    // Table Create Statements
    private static final String CREATE_TABLE_HISTORY = "CREATE TABLE "
            + TABLE_HISTORY + "(" + HISTORY_ID + " INTEGER PRIMARY KEY," + HISTORY_CATEGORY
            + " TEXT," + HISTORY_UPDATE_AT + " TEXT," +
            PLAYER_ID_1 + " INTEGER," + PLAYER_NAME_1
            + " TEXT," + PLAYER_AVATAR_1 + " TEXT," + PLAYER_TITLE_1
            + " TEXT," + PLAYER_IS_ME_1 + " TEXT," +

            PLAYER_ID_2 + " INTEGER," + PLAYER_NAME_2
            + " TEXT," + PLAYER_AVATAR_2 + " TEXT," + PLAYER_TITLE_2
            + " TEXT," + PLAYER_IS_ME_2 + " TEXT," +

            SUMMARY_ID_USER_1 + " INTEGER," + SUMMARY_CORRECT_ANSWER_COUNT_USER_1
            + " INTEGER," + SUMMARY_RESULT_USER_1 + " TEXT," + SUMMARY_SCORE_USER_1
            + " INTEGER," + SUMMARY_AVG_TIME_USER_1 + " FLOAT," +

            SUMMARY_ID_USER_2 + " INTEGER," + SUMMARY_CORRECT_ANSWER_COUNT_USER_2
            + " INTEGER," + SUMMARY_RESULT_USER_2 + " TEXT," + SUMMARY_SCORE_USER_2
            + " INTEGER," + SUMMARY_AVG_TIME_USER_2 + " FLOAT" + ")";

    /**
     * Only names the database and its version; the file is created or upgraded on the first
     * getReadableDatabase or getWritableDatabase call, not here.
     */
    public SGDBHistory(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Runs once, when the database file is first created, executing the single CREATE TABLE string
     * built from the column constants. A new column needs an entry in that string and a version
     * bump so that existing installs rebuild the table.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        // creating required tables
        db.execSQL(CREATE_TABLE_HISTORY);
    }

    /**
     * Called when the stored version is below DATABASE_VERSION (19). It drops the history table
     * and recreates it empty, so raising the version erases all saved history rather than
     * migrating it.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // on upgrade drop older tables
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_HISTORY);
        // create new tables
        onCreate(db);
    }

    /**
     * Deletes every row but keeps the table, and leaves the database open.
     */
    public void deleteAll() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_HISTORY, null, null);
    }

    /**
     * Needs at least two players and two summaries; only indexes 0 and 1 are stored, and any extra
     * entries are ignored. Returns the rowid, which equals the history id, or -1 if the insert
     * fails. The database is closed before returning.
     */
    public long insertHistory(History history) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put(HISTORY_ID, history.getId());
        values.put(HISTORY_CATEGORY, history.getCategory());
        values.put(HISTORY_UPDATE_AT, history.getUpdateAt());

        values.put(PLAYER_ID_1, history.getPlayers().get(0).getId());
        values.put(PLAYER_NAME_1, history.getPlayers().get(0).getName());
        values.put(PLAYER_AVATAR_1, history.getPlayers().get(0).getAvatar());
        values.put(PLAYER_TITLE_1, history.getPlayers().get(0).getTitle());
        // The boolean goes in as text, for example true becomes "true", which the string
        // comparison on read depends on.
        values.put(PLAYER_IS_ME_1, String.valueOf(history.getPlayers().get(0).isMe()));

        values.put(PLAYER_ID_2, history.getPlayers().get(1).getId());
        values.put(PLAYER_NAME_2, history.getPlayers().get(1).getName());
        values.put(PLAYER_AVATAR_2, history.getPlayers().get(1).getAvatar());
        values.put(PLAYER_TITLE_2, history.getPlayers().get(1).getTitle());
        values.put(PLAYER_IS_ME_2, String.valueOf(history.getPlayers().get(1).isMe()));

        values.put(SUMMARY_ID_USER_1, history.getSummaries().get(0).getId());
        values.put(SUMMARY_CORRECT_ANSWER_COUNT_USER_1, history.getSummaries().get(0).getCorrectAnswerCount());
        values.put(SUMMARY_RESULT_USER_1, history.getSummaries().get(0).getResult());
        values.put(SUMMARY_SCORE_USER_1, history.getSummaries().get(0).getScore());
        values.put(SUMMARY_AVG_TIME_USER_1, history.getSummaries().get(0).getAvgTime());
        values.put(SUMMARY_ID_USER_2, history.getSummaries().get(1).getId());
        values.put(SUMMARY_CORRECT_ANSWER_COUNT_USER_2, history.getSummaries().get(1).getCorrectAnswerCount());
        values.put(SUMMARY_RESULT_USER_2, history.getSummaries().get(1).getResult());
        values.put(SUMMARY_SCORE_USER_2, history.getSummaries().get(1).getScore());
        values.put(SUMMARY_AVG_TIME_USER_2, history.getSummaries().get(1).getAvgTime());

        // insert row
        long id = db.insertWithOnConflict(TABLE_HISTORY, null, values,SQLiteDatabase.CONFLICT_REPLACE);

        if(db != null)
            db.close();

        return id;
    }

    /**
     * Uses the same column mapping as insertHistory but a plain insert. If history_id already
     * exists, SQLiteDatabase.insert returns -1 and leaves the old row untouched. Unlike
     * insertHistory, it leaves the database open.
     */
    public long createHistory(History history) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put(HISTORY_ID, history.getId());
        values.put(HISTORY_CATEGORY, history.getCategory());
        values.put(HISTORY_UPDATE_AT, history.getUpdateAt());

        values.put(PLAYER_ID_1, history.getPlayers().get(0).getId());
        values.put(PLAYER_NAME_1, history.getPlayers().get(0).getName());
        values.put(PLAYER_AVATAR_1, history.getPlayers().get(0).getAvatar());
        values.put(PLAYER_TITLE_1, history.getPlayers().get(0).getTitle());
        values.put(PLAYER_IS_ME_1, String.valueOf(history.getPlayers().get(0).isMe()));

        values.put(PLAYER_ID_2, history.getPlayers().get(1).getId());
        values.put(PLAYER_NAME_2, history.getPlayers().get(1).getName());
        values.put(PLAYER_AVATAR_2, history.getPlayers().get(1).getAvatar());
        values.put(PLAYER_TITLE_2, history.getPlayers().get(1).getTitle());
        values.put(PLAYER_IS_ME_2, String.valueOf(history.getPlayers().get(1).isMe()));

        values.put(SUMMARY_ID_USER_1, history.getSummaries().get(0).getId());
        values.put(SUMMARY_CORRECT_ANSWER_COUNT_USER_1, history.getSummaries().get(0).getCorrectAnswerCount());
        values.put(SUMMARY_RESULT_USER_1, history.getSummaries().get(0).getResult());
        values.put(SUMMARY_SCORE_USER_1, history.getSummaries().get(0).getScore());
        values.put(SUMMARY_AVG_TIME_USER_1, history.getSummaries().get(0).getAvgTime());
        values.put(SUMMARY_ID_USER_2, history.getSummaries().get(1).getId());
        values.put(SUMMARY_CORRECT_ANSWER_COUNT_USER_2, history.getSummaries().get(1).getCorrectAnswerCount());
        values.put(SUMMARY_RESULT_USER_2, history.getSummaries().get(1).getResult());
        values.put(SUMMARY_SCORE_USER_2, history.getSummaries().get(1).getScore());
        values.put(SUMMARY_AVG_TIME_USER_2, history.getSummaries().get(1).getAvgTime());

        // insert row
        return db.insert(TABLE_HISTORY, null, values);
    }

    /**
     * Loads the row whose history_id matches. The numeric id is concatenated straight into the
     * SQL, giving for example "WHERE history_id = 42". A matching row must exist: with none,
     * moveToFirst returns false and the first column read throws.
     */
    public History getHistory(long history_id) {
        SQLiteDatabase db = this.getReadableDatabase();

        String selectQuery = "SELECT  * FROM " + TABLE_HISTORY + " WHERE "
                + HISTORY_ID + " = " + history_id;

        Log.e(LOG, selectQuery);

        Cursor c = db.rawQuery(selectQuery, null);

        if (c != null)
            c.moveToFirst();
        // Lists are filled in column order, so player1 and summary1 land at index 0, matching
        // where insertHistory took them from.
        List<Player> players = new ArrayList<>();
        Player player1 = new Player();
        Player player2 = new Player();
        List<Summary> summaries = new ArrayList<>();
        Summary summary1 = new Summary();
        Summary summary2 = new Summary();
        History history = new History();
        history.setId(c.getInt(c.getColumnIndex(HISTORY_ID)));
        history.setCategory((c.getString(c.getColumnIndex(HISTORY_CATEGORY))));
        // The TEXT column holds the long written on insert, which is parsed back to a long here.
        history.setUpdateAt(Long.parseLong(c.getString(c.getColumnIndex(HISTORY_UPDATE_AT))));

        player1.setName(c.getString(c.getColumnIndex(PLAYER_NAME_1)));
        player1.setId(c.getInt(c.getColumnIndex(PLAYER_ID_1)));
        player1.setAvatar(c.getString(c.getColumnIndex(PLAYER_AVATAR_1)));
        player1.setTitle(c.getString(c.getColumnIndex(PLAYER_TITLE_1)));
        // Only the exact text "true" marks this player as the local user; "false" or any other
        // text leaves it false.
        if (c.getString(c.getColumnIndex(PLAYER_IS_ME_1)).equals("true"))
            player1.setMe(true);
        else
            player1.setMe(false);
        player2.setName(c.getString(c.getColumnIndex(PLAYER_NAME_2)));
        player2.setId(c.getInt(c.getColumnIndex(PLAYER_ID_2)));
        player2.setAvatar(c.getString(c.getColumnIndex(PLAYER_AVATAR_2)));
        player2.setTitle(c.getString(c.getColumnIndex(PLAYER_TITLE_2)));
        if (c.getString(c.getColumnIndex(PLAYER_IS_ME_2)).equals("true"))
            player2.setMe(true);
        else
            player2.setMe(false);
        players.add(player1);
        players.add(player2);
        history.setPlayers(players);

        summary1.setId(c.getInt(c.getColumnIndex(SUMMARY_ID_USER_1)));
        summary1.setCorrectAnswerCount(c.getInt(c.getColumnIndex(SUMMARY_CORRECT_ANSWER_COUNT_USER_1)));
        summary1.setAvgTime(c.getFloat(c.getColumnIndex(SUMMARY_AVG_TIME_USER_1)));
        summary1.setResult(c.getString(c.getColumnIndex(SUMMARY_RESULT_USER_1)));
        summary1.setScore(c.getInt(c.getColumnIndex(SUMMARY_SCORE_USER_1)));
        summary2.setId(c.getInt(c.getColumnIndex(SUMMARY_ID_USER_2)));
        summary2.setCorrectAnswerCount(c.getInt(c.getColumnIndex(SUMMARY_CORRECT_ANSWER_COUNT_USER_2)));
        summary2.setAvgTime(c.getFloat(c.getColumnIndex(SUMMARY_AVG_TIME_USER_2)));
        summary2.setResult(c.getString(c.getColumnIndex(SUMMARY_RESULT_USER_2)));
        summary2.setScore(c.getInt(c.getColumnIndex(SUMMARY_SCORE_USER_2)));
        summaries.add(summary1);
        summaries.add(summary2);
        history.setSummaries(summaries);
        // Closes the cursor but not the database.
        c.close();
        return history;
    }

    /**
     * Returns all rows sorted by history_update_at in descending order; an empty table gives an
     * empty list. If a row fails to convert, the catch prints the error and returns the rows built
     * so far, skipping that row and all rows after it.
     */
    public List<History> getAllHistory() {
        List<History> histories = new ArrayList<>();
        String selectQuery = "SELECT  * FROM " + TABLE_HISTORY + " ORDER BY "
                + HISTORY_UPDATE_AT + " DESC";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        try {
            Log.e(LOG, selectQuery);
            // moveToFirst is false on an empty result, so the do-while body never runs in that
            // case.
            if (c.moveToFirst()) {
                do {
                    List<Player> players = new ArrayList<>();
                    Player player1 = new Player();
                    Player player2 = new Player();
                    List<Summary> summaries = new ArrayList<>();
                    Summary summary1 = new Summary();
                    Summary summary2 = new Summary();
                    // Fresh objects are created for each row so that every History owns its own
                    // player and summary lists.
                    History history = new History();
                    history.setId(c.getInt(c.getColumnIndex(HISTORY_ID)));
                    history.setCategory((c.getString(c.getColumnIndex(HISTORY_CATEGORY))));
                    history.setUpdateAt(Long.parseLong(c.getString(c.getColumnIndex(HISTORY_UPDATE_AT))));

                    player1.setName(c.getString(c.getColumnIndex(PLAYER_NAME_1)));
                    player1.setId(c.getInt(c.getColumnIndex(PLAYER_ID_1)));
                    player1.setAvatar(c.getString(c.getColumnIndex(PLAYER_AVATAR_1)));
                    player1.setTitle(c.getString(c.getColumnIndex(PLAYER_TITLE_1)));
                    if (c.getString(c.getColumnIndex(PLAYER_IS_ME_1)).equals("true"))
                        player1.setMe(true);
                    else
                        player1.setMe(false);
                    player2.setName(c.getString(c.getColumnIndex(PLAYER_NAME_2)));
                    player2.setId(c.getInt(c.getColumnIndex(PLAYER_ID_2)));
                    player2.setAvatar(c.getString(c.getColumnIndex(PLAYER_AVATAR_2)));
                    player2.setTitle(c.getString(c.getColumnIndex(PLAYER_TITLE_2)));
                    if (c.getString(c.getColumnIndex(PLAYER_IS_ME_2)).equals("true"))
                        player2.setMe(true);
                    else
                        player2.setMe(false);
                    players.add(player1);
                    players.add(player2);
                    history.setPlayers(players);

                    summary1.setId(c.getInt(c.getColumnIndex(SUMMARY_ID_USER_1)));
                    summary1.setCorrectAnswerCount(c.getInt(c.getColumnIndex(SUMMARY_CORRECT_ANSWER_COUNT_USER_1)));
                    summary1.setAvgTime(c.getFloat(c.getColumnIndex(SUMMARY_AVG_TIME_USER_1)));
                    summary1.setResult(c.getString(c.getColumnIndex(SUMMARY_RESULT_USER_1)));
                    summary1.setScore(c.getInt(c.getColumnIndex(SUMMARY_SCORE_USER_1)));
                    summary2.setId(c.getInt(c.getColumnIndex(SUMMARY_ID_USER_2)));
                    summary2.setCorrectAnswerCount(c.getInt(c.getColumnIndex(SUMMARY_CORRECT_ANSWER_COUNT_USER_2)));
                    summary2.setAvgTime(c.getFloat(c.getColumnIndex(SUMMARY_AVG_TIME_USER_2)));
                    summary2.setResult(c.getString(c.getColumnIndex(SUMMARY_RESULT_USER_2)));
                    summary2.setScore(c.getInt(c.getColumnIndex(SUMMARY_SCORE_USER_2)));
                    summaries.add(summary1);
                    summaries.add(summary2);
                    history.setSummaries(summaries);

                    histories.add(history);
                } while (c.moveToNext());

            }

        } catch(Exception e){
            e.printStackTrace();
        }finally {
            // Closing in finally releases the cursor even when converting a row throws.
            c.close();
        }
        // The database is closed only after the cursor; the returned objects hold plain copied
        // values, so they stay usable afterwards.
        if(db != null)
        db.close();
        return histories;
    }

}
