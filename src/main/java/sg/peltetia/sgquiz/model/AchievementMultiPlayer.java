/*
 * Multiplayer part of the achievement statistics: friend and player counts plus win, lose and draw
 * details, each built from a nested JSON object. The achievement rules read the player count and
 * the win and draw details.
 */
package sg.peltetia.sgquiz.model;

import org.json.JSONObject;

public class AchievementMultiPlayer {
    private int friendCount;
    private int playerCount;
    private AchievementMultiPlayerDetail win,lose,draw;

    /**
     * Reads keys in order and stops at the first failure, printing it; later fields stay 0 or
     * null, so a missing "lose" leaves win set but lose and draw null.
     */
    public AchievementMultiPlayer(JSONObject json){
        try {
            friendCount = json.getInt("friend_count");
            playerCount = json.getInt("player_count");
            win =new AchievementMultiPlayerDetail(json.getJSONObject("win"));
            lose =new AchievementMultiPlayerDetail(json.getJSONObject("lose"));
            draw =new AchievementMultiPlayerDetail(json.getJSONObject("draw"));
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    public int getFriendCount() {
        return friendCount;
    }

    public void setFriendCount(int friendCount) {
        this.friendCount = friendCount;
    }

    public int getPlayerCount() {
        return playerCount;
    }

    public void setPlayerCount(int playerCount) {
        this.playerCount = playerCount;
    }

    public AchievementMultiPlayerDetail getWin() {
        return win;
    }

    public void setWin(AchievementMultiPlayerDetail win) {
        this.win = win;
    }

    public AchievementMultiPlayerDetail getLose() {
        return lose;
    }

    public void setLose(AchievementMultiPlayerDetail lose) {
        this.lose = lose;
    }

    public AchievementMultiPlayerDetail getDraw() {
        return draw;
    }

    public void setDraw(AchievementMultiPlayerDetail draw) {
        this.draw = draw;
    }
}
