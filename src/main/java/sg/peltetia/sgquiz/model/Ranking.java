package sg.peltetia.sgquiz.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One ranking row. All values are kept as text, since they go straight into TextViews.
 */
public class Ranking {
    private String rank;
    private String name;
    private String score;
    private String level;
    private String thumbnail;

    public Ranking() {
    }

    /**
     * Reads rank, name, score, level and thumbnail. A missing key gives "", since the user's own
     * ranking needs only score, rank and level.
     */
    public Ranking(JSONObject json) {
        rank = json.optString("rank");
        name = json.optString("name");
        score = json.optString("score");
        level = json.optString("level");
        thumbnail = json.optString("thumbnail");
    }

    public static ArrayList<Ranking> parseJsonArray(JSONArray array) throws JSONException {
        ArrayList<Ranking> rankings = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            rankings.add(new Ranking(array.getJSONObject(i)));
        }
        return rankings;
    }

    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }
}
