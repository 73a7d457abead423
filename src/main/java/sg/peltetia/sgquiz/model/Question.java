/*
 * Plain holder. Every field has a getter and a setter except category, which can only be set. Both
 * kinds of question share this one class, so a field the current kind does not use stays at its
 * default: 0 for the int fields and null for the strings.
 */
package sg.peltetia.sgquiz.model;

import java.util.ArrayList;

/**
 * A game question, or a question the user submits. Game questions carry a category name, submitted
 * ones a category id and the four answer texts.
 */
public class Question {
    private int id;
    private String category;
    /**
     * Stays 0 unless set, because int fields default to zero.
     */
    private int categoryID;
    private String question;
    /**
     * A URL for game questions, a Base64 PNG for submitted ones, "" for none.
     */
    private String image;
    /**
     * Starts empty, not null; setLstAnswers stores the caller's list itself.
     */
    private ArrayList<Answer> lstAnswers = new ArrayList<>();
    /**
     * Set only through its own setter; nothing here keeps these four strings in step with
     * lstAnswers.
     */
    private String correct_answer;
    private String wrong_answer1;
    private String wrong_answer2;
    private String wrong_answer3;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public int getCategoryID() {
        return categoryID;
    }

    public void setCategoryID(int categoryID) {
        this.categoryID = categoryID;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public ArrayList<Answer> getLstAnswers() {
        return lstAnswers;
    }

    public void setLstAnswers(ArrayList<Answer> lstAnswers) {
        this.lstAnswers = lstAnswers;
    }

    public String getCorrect_answer() {
        return correct_answer;
    }

    public void setCorrect_answer(String correct_answer) {
        this.correct_answer = correct_answer;
    }

    public String getWrong_answer1() {
        return wrong_answer1;
    }

    public void setWrong_answer1(String wrong_answer1) {
        this.wrong_answer1 = wrong_answer1;
    }

    public String getWrong_answer2() {
        return wrong_answer2;
    }

    public void setWrong_answer2(String wrong_answer2) {
        this.wrong_answer2 = wrong_answer2;
    }

    public String getWrong_answer3() {
        return wrong_answer3;
    }

    public void setWrong_answer3(String wrong_answer3) {
        this.wrong_answer3 = wrong_answer3;
    }
}
