/*
 * Parses one history entry from JSON into an id, a category name, a timestamp, a Player list and a
 * Summary list, then exposes them through getters and setters. parseData hands each player object
 * to Player.parseData and builds each Summary itself from five keys. A missing key or wrong type
 * throws JSONException partway through, and what was read before it stays in place.
 */
package sg.peltetia.sgquiz.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One finished match-up with its two players and their two summaries.
 */
public class History {
    private int id;
    private String category;
    /**
     * Milliseconds since the epoch.
     */
    private long updateAt;
    /**
     * Both lists start empty, so the getters do not return null before parseData runs. parseData
     * appends, so a second call on the same object adds the items again.
     */
    private List<Player> players = new ArrayList<>();
    private List<Summary> summaries = new ArrayList<>();

    /**
     * Reads one item of the "history" array: id, category, update_at, players (match-up player
     * objects) and summaries ({id, correct_answer_count, result, score, avg_time}).
     */
    public void parseData(JSONObject json) throws JSONException {
        id = json.getInt("id");
        category = json.getString("category");
        // Read as a long, since epoch milliseconds overflow an int.
        updateAt = json.getLong("update_at");
        JSONArray jPlayers = json.getJSONArray("players");
        for (int i = 0; i < jPlayers.length(); i++) {
            Player player = new Player();
            player.parseData(jPlayers.getJSONObject(i));
            players.add(player);
        }
        JSONArray jSummaries = json.getJSONArray("summaries");
        for (int i = 0; i < jSummaries.length(); i++) {
            JSONObject jSummary = jSummaries.getJSONObject(i);
            Summary summary = new Summary();
            summary.setId(jSummary.getInt("id"));
            summary.setCorrectAnswerCount(jSummary.getInt("correct_answer_count"));
            summary.setResult(jSummary.getString("result"));
            summary.setScore(jSummary.getInt("score"));
            // Narrowed from double to float to fit Summary.
            summary.setAvgTime((float) jSummary.getDouble("avg_time"));
            summaries.add(summary);
        }
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public long getUpdateAt() {
        return updateAt;
    }

    public void setUpdateAt(long updateAt) {
        this.updateAt = updateAt;
    }

    public List<Player> getPlayers() {
        return players;
    }

    /**
     * Replaces the list itself; a later parseData call appends to the list passed in.
     */
    public void setPlayers(List<Player> players) {
        this.players = players;
    }

    public List<Summary> getSummaries() {
        return summaries;
    }

    public void setSummaries(List<Summary> summaries) {
        this.summaries = summaries;
    }
}
