package sg.peltetia.sgquiz.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Multiplayer statistics for one of win, lose or draw.
 */
public class AchievementMultiPlayerDetail {
    private int count, streak;
    private ArrayList<AchievementMultiPlayerCategory> categories = new ArrayList<>();

    /**
     * Reads count, streak and categories in order. A missing key stops parsing and leaves the
     * rest at their defaults.
     */
    public AchievementMultiPlayerDetail(JSONObject json) {
        try {
            count = json.getInt("count");
            streak = json.getInt("streak");
            JSONArray array = json.getJSONArray("categories");
            for (int i = 0; i < array.length(); i++) {
                categories.add(new AchievementMultiPlayerCategory(array.getJSONObject(i)));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public int getCount() {
        return count;
    }

    /**
     * The current win streak.
     */
    public int getStreak() {
        return streak;
    }

    public ArrayList<AchievementMultiPlayerCategory> getCategories() {
        return categories;
    }
}
