package sg.peltetia.sgquiz.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The number of matches in one category, for one of win, lose or draw.
 */
public class AchievementMultiPlayerCategory {
    private int categoryId;
    private int amount;

    public AchievementMultiPlayerCategory(JSONObject json) throws JSONException {
        categoryId = json.getInt("category_id");
        amount = json.getInt("amount");
    }

    public int getCategoryId() {
        return categoryId;
    }

    public int getAmount() {
        return amount;
    }
}
