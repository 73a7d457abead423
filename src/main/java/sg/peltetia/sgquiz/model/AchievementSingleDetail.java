/*
 * Counts for one single-player mode, read from integer JSON keys: matches played, questions in
 * total and questions in one match.
 */
package sg.peltetia.sgquiz.model;

import org.json.JSONObject;

public class AchievementSingleDetail {
    private int matchCount,questionCountTotal,questionCountOneMatch;
    /**
     * A missing or non-integer key stops parsing there; the exception is printed and the remaining
     * counts stay 0, which the achievement rules read as no progress.
     */
    public AchievementSingleDetail(JSONObject json){
        try {
            matchCount = json.getInt("match_count");
            questionCountTotal = json.getInt("question_count_total");
            questionCountOneMatch = json.getInt("question_count_one_match");
        }catch (Exception ex){
            ex.printStackTrace();
        }


    }


    public int getMatchCount() {
        return matchCount;
    }

    public void setMatchCount(int matchCount) {
        this.matchCount = matchCount;
    }

    public int getQuestionCountTotal() {
        return questionCountTotal;
    }

    public void setQuestionCountTotal(int questionCountTotal) {
        this.questionCountTotal = questionCountTotal;
    }

    public int getQuestionCountOneMatch() {
        return questionCountOneMatch;
    }

    public void setQuestionCountOneMatch(int questionCountOneMatch) {
        this.questionCountOneMatch = questionCountOneMatch;
    }
}
