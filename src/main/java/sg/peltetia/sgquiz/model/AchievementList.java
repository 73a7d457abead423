/*
 * One shared list of achievements, plus the mean progress over its entries, each rated by
 * Achievement.getProgress.
 */
package sg.peltetia.sgquiz.model;

import java.util.ArrayList;

public class AchievementList {

    private static final ArrayList<Achievement> achievementList = new ArrayList<>();

    private AchievementList() {}

    public static ArrayList<Achievement> getInstance() {
        return achievementList;
    }

    public static final float getTotalProgress(AchievementStatistics statistics) {
        float total = 0;
        for (Achievement achievement : achievementList) {
            total += Achievement.getProgress(statistics, achievement.getId());
        }
        // An empty list gives 0/0 in float, which is NaN.
        return total / achievementList.size();
    }
}
