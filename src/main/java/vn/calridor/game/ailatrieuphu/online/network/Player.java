/*
 * Holds one player's identity, appearance, money and per-game flags; reset restores only rank and
 * the three flags, leaving the rest untouched.
 */
package vn.calridor.game.ailatrieuphu.online.network;

public class Player {
	public int id;
	public String name;
	public int money;
	public int sex;
	public int hair;
	public int clothes;
	public int hat;
	public int experience;
	public int rank = -1;

	public boolean isPlaying = true;
	public boolean isOwner = false;
	public boolean isTurn = false;

	public Player() {
	}
	
	public void reset(){
		rank = -1;
		isPlaying = true;
		isOwner = false;
		isTurn = false;
	}
	
}
