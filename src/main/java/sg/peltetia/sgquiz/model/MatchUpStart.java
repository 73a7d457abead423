/*
 * Holds one match-up's id, questions and players; both lists start empty, and each setter stores
 * the caller's list itself, so later changes to that list show here.
 */
package sg.peltetia.sgquiz.model;

import java.util.ArrayList;

/**
 * One match-up as Utils.parseJsonMatchUpStart builds it.
 */
public class MatchUpStart {
    /**
     * Kept as text, not as a number.
     */
    private String matchup_id;
    private ArrayList<Question> lstQuestions = new ArrayList<>();
    private ArrayList<Player> lstPlayers = new ArrayList<>();

    public String getMatchup_id() {
        return matchup_id;
    }

    public void setMatchup_id(String matchup_id) {
        this.matchup_id = matchup_id;
    }

    public ArrayList<Question> getLstQuestions() {
        return lstQuestions;
    }

    public void setLstQuestions(ArrayList<Question> lstQuestions) {
        this.lstQuestions = lstQuestions;
    }

    public ArrayList<Player> getLstPlayers() {
        return lstPlayers;
    }

    public void setLstPlayers(ArrayList<Player> lstPlayers) {
        this.lstPlayers = lstPlayers;
    }
}
