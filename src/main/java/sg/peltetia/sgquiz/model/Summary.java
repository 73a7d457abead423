/*
 * Plain holder for one history row: a count, a score and an average time stored as numbers, and
 * the result stored as text.
 */
package sg.peltetia.sgquiz.model;

/**
 * One player's result in a history. The id is that player's id.
 */
public class Summary {
    private int id;
    private int correctAnswerCount;
    /**
     * Stored as given; no value is checked here.
     */
    private String result;
    private int score;
    /**
     * Seconds per answer.
     */
    private float avgTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCorrectAnswerCount() {
        return correctAnswerCount;
    }

    public void setCorrectAnswerCount(int correctAnswerCount) {
        this.correctAnswerCount = correctAnswerCount;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public float getAvgTime() {
        return avgTime;
    }

    public void setAvgTime(float avgTime) {
        this.avgTime = avgTime;
    }
}
