/*
 * Carries start-up settings: a stable app version string, a list of fun facts, and for each of the
 * three game modes (multiplayer, speed and endless) a Score and a question count. The constructor
 * gives the list and the three Score objects empty instances, so code can read them or fill them
 * in place before any setter runs. The question counts start at 0 and the version at null until
 * set. The setters replace whole objects by reference, so passing null brings back null from the
 * matching getter.
 */
package sg.peltetia.sgquiz.model;

import java.util.ArrayList;

public class StartUp {

	private String stableAppVersion;
	private ArrayList<String> funFact;
	private Score multiPlayer;
	private Score singlePlayerSpeed;
	private Score singlePlayerEndless;
	private int questionCountMultiPlayer;
	private int questionCountSinglePlayerSpeed;
	private int questionCountSinglePlayerEndless;
	
	/**
	 * Pre-creating these lets a caller write, for example, getMultiPlayer().setBase(10) on a fresh
	 * instance without a null check.
	 */
	public StartUp(){
		funFact = new ArrayList<>();
		multiPlayer = new Score();
		singlePlayerSpeed = new Score();
		singlePlayerEndless = new Score();
	}
	public String getStableAppVersion() {
		return stableAppVersion;
	}
	public void setStableAppVersion(String stableAppVersion) {
		this.stableAppVersion = stableAppVersion;
	}
	public ArrayList<String> getFunFact() {
		return funFact;
	}
	public void setFunFact(ArrayList<String> funFact) {
		this.funFact = funFact;
	}
	public Score getMultiPlayer() {
		return multiPlayer;
	}
	public void setMultiPlayer(Score multiPlayer) {
		this.multiPlayer = multiPlayer;
	}
	public Score getSinglePlayerSpeed() {
		return singlePlayerSpeed;
	}
	public void setSinglePlayerSpeed(Score singlePlayerSpeed) {
		this.singlePlayerSpeed = singlePlayerSpeed;
	}
	public Score getSinglePlayerEndless() {
		return singlePlayerEndless;
	}
	public void setSinglePlayerEndless(Score singlePlayerEndless) {
		this.singlePlayerEndless = singlePlayerEndless;
	}
	public int getQuestionCountMultiPlayer() {
		return questionCountMultiPlayer;
	}
	public void setQuestionCountMultiPlayer(int questionCountMultiPlayer) {
		this.questionCountMultiPlayer = questionCountMultiPlayer;
	}
	public int getQuestionCountSinglePlayerSpeed() {
		return questionCountSinglePlayerSpeed;
	}
	public void setQuestionCountSinglePlayerSpeed(int questionCountSinglePlayerSpeed) {
		this.questionCountSinglePlayerSpeed = questionCountSinglePlayerSpeed;
	}
	public int getQuestionCountSinglePlayerEndless() {
		return questionCountSinglePlayerEndless;
	}
	public void setQuestionCountSinglePlayerEndless(
			int questionCountSinglePlayerEndless) {
		this.questionCountSinglePlayerEndless = questionCountSinglePlayerEndless;
	}
	
}
