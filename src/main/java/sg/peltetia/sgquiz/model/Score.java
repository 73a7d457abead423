/*
 * Holds three integer scoring values (a base, a question bonus and a finish bonus) with plain
 * accessors and no logic; StartUp keeps one per game mode.
 */
package sg.peltetia.sgquiz.model;

public class Score {
	private int base;
	private int questionBonus;
	private int finishBonus;
	
	public int getBase() {
		return base;
	}
	public void setBase(int base) {
		this.base = base;
	}
	public int getQuestionBonus() {
		return questionBonus;
	}
	public void setQuestionBonus(int questionBonus) {
		this.questionBonus = questionBonus;
	}
	public int getFinishBonus() {
		return finishBonus;
	}
	public void setFinishBonus(int finishBonus) {
		this.finishBonus = finishBonus;
	}
}
