/*
 * Single-player statistics, holding an endless-mode detail and a speed-mode detail, each parsed
 * from its nested JSON object.
 */
package sg.peltetia.sgquiz.model;

import org.json.JSONObject;

public class AchievementSingle {
    private  AchievementSingleDetail endless,speed;
    /**
     * A missing "endless" also leaves speed null, since parsing stops at the first failure.
     */
    public  AchievementSingle(JSONObject json){
        try {
            endless =new AchievementSingleDetail(json.getJSONObject("endless"));
            speed =new AchievementSingleDetail(json.getJSONObject("speed"));
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    public AchievementSingleDetail getEndless() {
        return endless;
    }

    public void setEndless(AchievementSingleDetail endless) {
        this.endless = endless;
    }

    public AchievementSingleDetail getSpeed() {
        return speed;
    }

    public void setSpeed(AchievementSingleDetail speed) {
        this.speed = speed;
    }
}
