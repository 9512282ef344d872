package vn.calridor.util.highscore;

/**
 * One row of the high-score table: position (from 1), name and score (as the server sends it).
 */
public class HighScoreNode {
	public int intPosition;
	public String strUserName;
	public String strUserScore;
}
