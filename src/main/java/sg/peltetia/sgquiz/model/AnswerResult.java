/*
 * Plain holder for a match outcome: the matchup id and the result as strings, a list of
 * per-question results and an int ai_id. It has no parsing or checks, so each field is null or 0
 * until set.
 */
package sg.peltetia.sgquiz.model;

import java.util.ArrayList;

public class AnswerResult {
    private String matchup_id;
    private String match_result;
    private ArrayList<QuestionResult> questions;
    private int ai_id;

    public String getMatchup_id() {
        return matchup_id;
    }

    public void setMatchup_id(String matchup_id) {
        this.matchup_id = matchup_id;
    }

    public String getMatch_result() {
        return match_result;
    }

    public void setMatch_result(String match_result) {
        this.match_result = match_result;
    }

    /**
     * Returns the stored list itself, so changes made by callers show up here.
     */
    public ArrayList<QuestionResult> getQuestions() {
        return questions;
    }

    public void setQuestions(ArrayList<QuestionResult> questions) {
        this.questions = questions;
    }


    public int getAi_id() {
        return ai_id;
    }

    public void setAi_id(int ai_id) {
        this.ai_id = ai_id;
    }
}
