/*
 * Plain holder for one answer choice: its numeric id, its shown text and whether it is the correct
 * one, all set through setters without checks.
 */
package sg.peltetia.sgquiz.model;

public class Answer {
    private int id;
    private String name;
    private boolean correct;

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

    public boolean isCorrect() {
        return correct;
    }

    public void setCorrect(boolean correct) {
        this.correct = correct;
    }
}
