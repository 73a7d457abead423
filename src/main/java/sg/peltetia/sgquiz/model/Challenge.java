/*
 * A matchup with its id, its category and its player list, filled either by the setters or by
 * parseData from JSON.
 */
package sg.peltetia.sgquiz.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Challenge {
    private int matchup_id;
    private String category;
    /**
     * Starts empty so parseData can append without a null check; setPlayer replaces the list
     * object itself.
     */
    private List<Player> players = new ArrayList<>();

    public void setCategory(String category) {
        this.category = category;
    }

    public void setMatchup_id(int matchup_id){
        this.matchup_id = matchup_id;
    }
    public void setPlayer(List<Player> players){
        this.players = players;
    }

    public int getMatchup_id(){
        return matchup_id;
    }
    public String getCategory(){
        return category;
    }

    public List<Player> getPlayer() {
        return players;
    }

    /**
     * Appends to players without clearing, so a second call adds the players again. A player whose
     * own parse fails is still added, partly filled; a failure at the outer level stops the loop
     * but keeps the players already added.
     */
    public void parseData(JSONObject json) {
        try {
            matchup_id = json.getInt("matchup_id");
            category = json.getString("category");
            JSONArray jsonArray = json.getJSONArray("players");

            for (int i = 0; i < jsonArray.length(); i++) {
                Player player = new Player();
                JSONObject obj = jsonArray.getJSONObject(i);
                try {
                    player.parseData(obj);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                players.add(player);

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
