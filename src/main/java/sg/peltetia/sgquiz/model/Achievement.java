/*
 * Holds one achievement's id, name, status, requirement and icon, and keeps a static table that
 * maps each achievement id to a rule turning the shared AchievementStatistics into a progress
 * number. The table is filled once, when the class loads, and getProgress looks a rule up by id.
 * Most rules divide a counter by a target, so 1 means the target is reached. Some rules read the
 * app level through a static Context that onCreate stores, and id 13 reads the status of every
 * entry in AchievementList.
 */
package sg.peltetia.sgquiz.model;

import android.app.Application;
import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import sg.peltetia.sgquiz.app.AppController;

public class Achievement extends Application {

    /**
     * One rule per achievement id; it returns the progress computed from the given statistics, and
     * the rules share no common range.
     */
    private interface AchievementProgress {
        float calcProgress(AchievementStatistics statistics);
    }

    /**
     * Static so the anonymous rules, which have no instance, can reach it; it stays null until
     * onCreate runs, and rules 17 to 21 need it.
     */
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();

        // Stores the application Context as the lookup base that the level rules pass to
        // AppController.
        context = getApplicationContext();
    }

    private int id;
    private String name;
    /**
     * Rule 13 counts an achievement as done only when this equals 1.
     */
    private int status;
    private String requirement;
    private String icon;

    /**
     * Keyed by achievement id 1 to 29, shared by all instances and written only by
     * initDefaultProgresses.
     */
    private static final Map<Integer, AchievementProgress> progresses = new HashMap<>();

    static {
        // This static block comes after the progresses initializer, so the map already exists when
        // it is filled; placed before it, put would run on a null map.
        initDefaultProgresses();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getRequirement() {
        return requirement;
    }

    public void setRequirement(String requirement) {
        this.requirement = requirement;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    /**
     * Looks the rule up by id and runs it on the given statistics. The id must be a key of the
     * table, or get returns null and the call throws NullPointerException. Most rules dereference
     * the statistics' parts directly, so it must already hold parsed data.
     */
    public static float getProgress(AchievementStatistics statistics, int id) {
        return progresses.get(id).calcProgress(statistics);
    }


    /**
     * Registers one rule per id 1 to 29. The .0f divisors force float division, so 7 wins against
     * a target of 10 give 0.7 instead of the 0 of integer division; results are not capped, so 25
     * wins against 10 give 2.5.
     */
    private static void initDefaultProgresses() {
        // Multiplayer wins against a target of 10.
        progresses.put(1, new AchievementProgress() {
            @Override
            public float calcProgress(AchievementStatistics statistics) {
                return statistics.getAchievementMultiPlayer().getWin().getCount() / 10.0f;
            }
        });
        // Same win count against a target of 100, so 30 wins give 0.3.
        progresses.put(2, new AchievementProgress() {
            @Override
            public float calcProgress(AchievementStatistics statistics) {
                return statistics.getAchievementMultiPlayer().getWin().getCount() / 100.0f;
            }
        });
        // Endless single-player matches played, target 10.
        progresses.put(3, new AchievementProgress() {
            @Override
            public float calcProgress(AchievementStatistics statistics) {
                return statistics.getAchievementSingle().getEndless().getMatchCount() / 10.0f;
            }
        });
        // Endless matches, target 100.
        progresses.put(4, new AchievementProgress() {
            @Override
            public float calcProgress(AchievementStatistics statistics) {
                return statistics.getAchievementSingle().getEndless().getMatchCount() / 100.0f;
            }
        });
        // Speed single-player matches played, target 10.
        progresses.put(5, new AchievementProgress() {
            @Override
            public float calcProgress(AchievementStatistics statistics) {
                return statistics.getAchievementSingle().getSpeed().getMatchCount() / 10.0f;
            }
        });
        // Speed matches, target 100.
        progresses.put(6, new AchievementProgress() {
            @Override
            public float calcProgress(AchievementStatistics statistics) {
                return statistics.getAchievementSingle().getSpeed().getMatchCount() / 100.0f;
            }
        });
        // Always 0, whatever the statistics hold.
        progresses.put(7, new AchievementProgress() {
            @Override
            public float calcProgress(AchievementStatistics statistics) {
                return 0;
            }
        });
        progresses.put(8, new AchievementProgress() {
            @Override
            public float calcProgress(AchievementStatistics statistics) {
                // The raw draw count, not divided, so one draw already yields 1 and three draws
                // yield 3.
                return statistics.getAchievementMultiPlayer().getDraw().getCount();
            }
        });
        progresses.put(9, new AchievementProgress() {
            @Override
            public float calcProgress(AchievementStatistics statistics) {
                // Win streak against a target of 3; a streak of 2 gives about 0.67.
                return statistics.getAchievementMultiPlayer().getWin().getStreak() / 3.0f;
            }
        });
        progresses.put(10, new AchievementProgress() {
            @Override
            public float calcProgress(AchievementStatistics statistics) {
                // Win streak against a target of 10.
                return statistics.getAchievementMultiPlayer().getWin().getStreak() / 10.0f;
            }
        });
        progresses.put(11, new AchievementProgress() {
            @Override
            public float calcProgress(AchievementStatistics statistics) {
                // All or nothing: 1 once a single endless match reached 100 questions, else 0, so
                // 99 still gives 0.
                if (statistics.getAchievementSingle().getEndless().getQuestionCountOneMatch() >= 100) {
                    return 1;
                } else {
                    return 0;
                }
            }
        });
        progresses.put(12, new AchievementProgress() {
            @Override
            public float calcProgress(AchievementStatistics statistics) {
                // Same form for speed mode with a threshold of 50 questions in one match.
                if (statistics.getAchievementSingle().getSpeed().getQuestionCountOneMatch() >= 50) {
                    return 1;
                } else {
                    return 0;
                }
            }
        });
        // Counts the other achievements whose status is 1 and divides by their number. Id 13 is
        // skipped so that it does not count itself.
        progresses.put(13, new AchievementProgress() {
            @Override
            public float calcProgress(AchievementStatistics statistics) {
                // Reads the shared list in AchievementList, so this result depends on the statuses
                // loaded there and ignores the statistics argument.
                ArrayList<Achievement> achievements = AchievementList.getInstance();
                int total = achievements.size();
                float current = 0;
                for (Achievement achievement : achievements) {
                    // Matched by id, so each entry with id 13 is taken out of the total.
                    if (achievement.getId() == 13) {
                        total--;
                        continue;
                    }
                    if (achievement.getStatus() == 1) {
                        current++;
                    }
                }
                // For example, 29 entries with 7 done give total 28 and 0.25. Because current is a
                // float, a list with nothing but id 13, or an empty one, gives 0/0, which is NaN
                // rather than an exception.
                return current / total;
            }
        });
        progresses.put(14, new AchievementProgress() {
            @Override
            public float calcProgress(AchievementStatistics statistics) {
                // Fraction of win categories whose amount reached 10: 4 categories with 3 at 10 or
                // more give 0.75; an empty category list gives NaN.
                int total = statistics.getAchievementMultiPlayer().getWin().getCategories().size();
                float current = 0;
                for (AchievementMultiPlayerCategory category : statistics.getAchievementMultiPlayer().getWin().getCategories()) {
                    if (category.getAmount() >= 10) {
                        current++;
                    }
                }
                return current / total;
            }
        });
        progresses.put(15, new AchievementProgress() {
            @Override
            public float calcProgress(AchievementStatistics statistics) {
                // Same fraction with a threshold of 20 per category.
                int total = statistics.getAchievementMultiPlayer().getWin().getCategories().size();
                float current = 0;
                for (AchievementMultiPlayerCategory category : statistics.getAchievementMultiPlayer().getWin().getCategories()) {
                    if (category.getAmount() >= 20) {
                        current++;
                    }
                }
                return current / total;
            }
        });
        progresses.put(16, new AchievementProgress() {
            @Override
            public float calcProgress(AchievementStatistics statistics) {
                // Multiplayer player count against a target of 25.
                return statistics.getAchievementMultiPlayer().getPlayerCount() / 25.0f;
            }
        });
        progresses.put(17, new AchievementProgress() {
            @Override
            public float calcProgress(AchievementStatistics statistics) {
                // AppController returns the level as a string, which is parsed to a float and
                // divided by 5, so level 3 gives 0.6. Needs context from onCreate; a level string
                // that is not a number makes parseFloat throw NumberFormatException.
                return Float.parseFloat(AppController.getInstance(context).getLevel()) / 5.0f;
            }
        });
        progresses.put(18, new AchievementProgress() {
            @Override
            public float calcProgress(AchievementStatistics statistics) {
                // Level against a target of 10.
                return Float.parseFloat(AppController.getInstance(context).getLevel()) / 10.0f;
            }
        });
        progresses.put(19, new AchievementProgress() {
            @Override
            public float calcProgress(AchievementStatistics statistics) {
                // Level against a target of 20.
                return Float.parseFloat(AppController.getInstance(context).getLevel()) / 20.0f;
            }
        });
        progresses.put(20, new AchievementProgress() {
            @Override
            public float calcProgress(AchievementStatistics statistics) {
                // Level against a target of 50.
                return Float.parseFloat(AppController.getInstance(context).getLevel()) / 50.0f;
            }
        });
        progresses.put(21, new AchievementProgress() {
            @Override
            public float calcProgress(AchievementStatistics statistics) {
                // Level against a target of 100.
                return Float.parseFloat(AppController.getInstance(context).getLevel()) / 100.0f;
            }
        });
        progresses.put(22, new AchievementProgress() {
            @Override
            public float calcProgress(AchievementStatistics statistics) {
                AchievementMultiPlayerCategory category = null;
                // Scans all win categories for id 2 without stopping early, so if the id repeats,
                // the last match is used.
                for (AchievementMultiPlayerCategory temp : statistics.getAchievementMultiPlayer().getWin().getCategories()) {
                    if (temp.getCategoryId() == 2) {
                        category = temp;
                    }
                }
                if (category == null) {
                    // A missing category counts as no progress.
                    return 0;
                }

                // Wins in that category against a target of 50; 20 wins give 0.4.
                return category.getAmount() / 50.0f;
            }
        });
        // Same pattern for category id 7, target 50.
        progresses.put(23, new AchievementProgress() {
            @Override
            public float calcProgress(AchievementStatistics statistics) {
                AchievementMultiPlayerCategory category = null;
                for (AchievementMultiPlayerCategory temp : statistics.getAchievementMultiPlayer().getWin().getCategories()) {
                    if (temp.getCategoryId() == 7) {
                        category = temp;
                    }
                }
                if (category == null) {
                    return 0;
                }

                return category.getAmount() / 50.0f;
            }
        });
        // Same pattern for category id 8, target 50.
        progresses.put(24, new AchievementProgress() {
            @Override
            public float calcProgress(AchievementStatistics statistics) {
                AchievementMultiPlayerCategory category = null;
                for (AchievementMultiPlayerCategory temp : statistics.getAchievementMultiPlayer().getWin().getCategories()) {
                    if (temp.getCategoryId() == 8) {
                        category = temp;
                    }
                }
                if (category == null) {
                    return 0;
                }

                return category.getAmount() / 50.0f;
            }
        });
        // Same pattern for category id 3, target 50.
        progresses.put(25, new AchievementProgress() {
            @Override
            public float calcProgress(AchievementStatistics statistics) {
                AchievementMultiPlayerCategory category = null;
                for (AchievementMultiPlayerCategory temp : statistics.getAchievementMultiPlayer().getWin().getCategories()) {
                    if (temp.getCategoryId() == 3) {
                        category = temp;
                    }
                }
                if (category == null) {
                    return 0;
                }

                return category.getAmount() / 50.0f;
            }
        });
        // Same pattern for category id 4, target 50.
        progresses.put(26, new AchievementProgress() {
            @Override
            public float calcProgress(AchievementStatistics statistics) {
                AchievementMultiPlayerCategory category = null;
                for (AchievementMultiPlayerCategory temp : statistics.getAchievementMultiPlayer().getWin().getCategories()) {
                    if (temp.getCategoryId() == 4) {
                        category = temp;
                    }
                }
                if (category == null) {
                    return 0;
                }

                return category.getAmount() / 50.0f;
            }
        });
        // Same pattern for category id 1, target 50.
        progresses.put(27, new AchievementProgress() {
            @Override
            public float calcProgress(AchievementStatistics statistics) {
                AchievementMultiPlayerCategory category = null;
                for (AchievementMultiPlayerCategory temp : statistics.getAchievementMultiPlayer().getWin().getCategories()) {
                    if (temp.getCategoryId() == 1) {
                        category = temp;
                    }
                }
                if (category == null) {
                    return 0;
                }

                return category.getAmount() / 50.0f;
            }
        });
        // Same pattern for category id 5, target 50.
        progresses.put(28, new AchievementProgress() {
            @Override
            public float calcProgress(AchievementStatistics statistics) {
                AchievementMultiPlayerCategory category = null;
                for (AchievementMultiPlayerCategory temp : statistics.getAchievementMultiPlayer().getWin().getCategories()) {
                    if (temp.getCategoryId() == 5) {
                        category = temp;
                    }
                }
                if (category == null) {
                    return 0;
                }

                return category.getAmount() / 50.0f;
            }
        });
        // Same pattern for category id 6, target 50.
        progresses.put(29, new AchievementProgress() {
            @Override
            public float calcProgress(AchievementStatistics statistics) {
                AchievementMultiPlayerCategory category = null;
                for (AchievementMultiPlayerCategory temp : statistics.getAchievementMultiPlayer().getWin().getCategories()) {
                    if (temp.getCategoryId() == 6) {
                        category = temp;
                    }
                }
                if (category == null) {
                    return 0;
                }

                return category.getAmount() / 50.0f;
            }
        });
    }
}
