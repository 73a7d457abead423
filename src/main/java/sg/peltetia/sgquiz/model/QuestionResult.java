/*
 * A plain mutable holder for the outcome of one quiz question: a boolean answer flag, time, score,
 * the ids of the player's, the correct and the rival's answer, the option texts with their ids, an
 * image link and the question text. It has no logic and nothing keeps the fields consistent;
 * callers fill it through the setters and read it back through the getters.
 */
package sg.peltetia.sgquiz.model;

import java.util.ArrayList;

public class QuestionResult {
	private int question_id;
	private boolean answer;
	private int time;
	private int score;
	private String my_answer_id;
	private String anwser_correct_id;
	private String rival_answer_id;
	private ArrayList<String> lstAnswers;
	/**
	 * Option ids are Integers here, while the three answer id fields are Strings, so matching an
	 * answer to an option needs a conversion.
	 */
	private ArrayList<Integer> lstAnswersID;
	private String imgLink;
	private String questionContent;
	
	public int getQuestion_id() {
		return question_id;
	}
	public void setQuestion_id(int question_id) {
		this.question_id = question_id;
	}
	public boolean isAnswer() {
		return answer;
	}
	public void setAnswer(boolean answer) {
		this.answer = answer;
	}
	public int getTime() {
		return time;
	}
	public void setTime(int time) {
		this.time = time;
	}
	public String getMyAnswer_id() {
		return my_answer_id;
	}
	public void setMyAnswer_id(String my_answer_id) {
		this.my_answer_id = my_answer_id;
	}
	public int getScore() {
		return score;
	}
	public void setScore(int score) {
		this.score = score;
	}
	public String getAnwserCorrect_id() {
		return anwser_correct_id;
	}
	public void setAnwserCorrect_id(String anwser_correct_id) {
		this.anwser_correct_id = anwser_correct_id;
	}
	public String getRivalAnswer_id() {
		return rival_answer_id;
	}
	public void setRivalAnswer_id(String rival_answer_id) {
		this.rival_answer_id = rival_answer_id;
	}
	public ArrayList<String> getLstAnswers() {
		return lstAnswers;
	}
	/**
	 * The list is stored by reference, so later changes the caller makes to it show through
	 * getLstAnswers, and the reverse.
	 */
	public void setLstAnswers(ArrayList<String> lstAnswers) {
		this.lstAnswers = lstAnswers;
	}
	public ArrayList<Integer> getLstAnswersID() {
		return lstAnswersID;
	}
	public void setLstAnswersID(ArrayList<Integer> lstAnswersID) {
		this.lstAnswersID = lstAnswersID;
	}
	public String getImgLink() {
		return imgLink;
	}
	public void setImgLink(String imgLink) {
		this.imgLink = imgLink;
	}
	public String getQuestionContent() {
		return questionContent;
	}
	public void setQuestionContent(String questionContent) {
		this.questionContent = questionContent;
	}
}
