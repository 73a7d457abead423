/*
 * Level entry mapped by Gson from the keys level, score and cul_score.
 */
package sg.peltetia.sgquiz.model;

import com.google.gson.annotations.SerializedName;

public class Level {
    @SerializedName("level")
    public int level;
    @SerializedName("score")
    public int score;
    @SerializedName("cul_score")
    public int culScore;

}
