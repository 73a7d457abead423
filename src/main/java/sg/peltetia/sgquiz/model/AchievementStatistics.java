/*
 * Single shared holder for the player's achievement statistics, split into single-player and
 * multiplayer parts. syncFromServer asks APIConnection for the data; on success the JSON reply
 * replaces both parts, and on a non-null error the MainActivity passed in is sent back to login on
 * the UI thread. Until a sync succeeds, both getters return null.
 */
package sg.peltetia.sgquiz.model;

import android.content.Context;

import org.json.JSONObject;

import sg.peltetia.sgquiz.activity.MainActivity;
import sg.peltetia.sgquiz.api.APIConnection;
import sg.peltetia.sgquiz.api.OkHttpResponseListener;

public class AchievementStatistics {
    private static final AchievementStatistics INST = new AchievementStatistics();
    private AchievementMultiPlayer achievementMultiPlayer;
    private AchievementSingle achievementSingle;

    /**
     * ctx must be a MainActivity, since the error path casts it. A null error string is ignored.
     * The fields change only when onSuccess runs.
     */
    public void syncFromServer(final Context ctx) {
        APIConnection.getStatistics(ctx, new OkHttpResponseListener() {
            @Override
            public void onError(final String errString) {
                if (errString != null) {
                    ((MainActivity)ctx).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ((MainActivity)ctx).backToLogin(errString);
                        }
                    });
                }
            }

            @Override
            public void onSuccess(String response) {
                parseDataStatistics(response);
            }
        });
    }

    private AchievementStatistics() {}

    public static AchievementStatistics getInstance() {
        return INST;
    }

    public AchievementMultiPlayer getAchievementMultiPlayer() {
        return achievementMultiPlayer;
    }

    public AchievementSingle getAchievementSingle() {
        return achievementSingle;
    }
    /**
     * Sets the single part before the multiplayer part, so if "multiplayer" is missing the new
     * single part is kept while the old multiplayer part stays. Parse errors are printed, not
     * thrown.
     */
    private void parseDataStatistics(String response){
        try {
            JSONObject json = new JSONObject(response);
            achievementSingle=new AchievementSingle(json.getJSONObject("single"));
            achievementMultiPlayer =new AchievementMultiPlayer(json.getJSONObject("multiplayer"));
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }
}
