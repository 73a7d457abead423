/*
 * One leaderboard row holding a rank, two scores, a name, an avatar and a level. All six values
 * are Strings, so sorting by rank or score, or any arithmetic on them, needs the caller to parse
 * them first; a string sort would put "10" before "9".
 */
package sg.peltetia.sgquiz.model;

public class UserLeaderBoard {
	private String c_rank;
	private String c_score;
	private String u_name;
	private String u_avatar;
	private String u_score;
	private String u_level;
	
	public String getC_rank() {
		return c_rank;
	}
	public void setC_rank(String c_rank) {
		this.c_rank = c_rank;
	}
	public String getC_score() {
		return c_score;
	}
	public void setC_score(String c_score) {
		this.c_score = c_score;
	}
	public String getU_name() {
		return u_name;
	}
	public void setU_name(String u_name) {
		this.u_name = u_name;
	}
	public String getU_avatar() {
		return u_avatar;
	}
	public void setU_avatar(String u_avatar) {
		this.u_avatar = u_avatar;
	}
	public String getU_score() {
		return u_score;
	}
	public void setU_score(String u_score) {
		this.u_score = u_score;
	}
	public String getU_level() {
		return u_level;
	}
	public void setU_level(String u_level) {
		this.u_level = u_level;
	}
	
}
