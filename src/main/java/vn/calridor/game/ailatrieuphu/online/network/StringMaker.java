/*
 * Builds the text commands a game client sends for login, movement, room and table navigation,
 * readiness and quiz answers. Every message starts with "}", then a command token, then
 * "|"-separated fields, and ends with "&". The methods are static, share no state and can be
 * called in any order; field values are concatenated as given.
 */
package vn.calridor.game.ailatrieuphu.online.network;

public class StringMaker {
	public static String makeStringRegist(String userName, String pass,
			String version) {
		return "}" + "REGISTER" + "|" + userName + "|" + pass
				+ "|" + "0" + "&";
	}

	public static String makeStringLogin(String userName, String pass, String version) {
		// The login message carries a fixed "2" field ahead of the version.
		return "}" + "LO" + "|" + userName + "|" + pass
				+ "|" + "2" + "|" + version + "&";
	}

	public static String makeStringLogout() {
		return "}" + "RLO" + "|" + "&";
	}

	public static String makeStringUpdatePos(int x, int y, int direction) {
		// Converts grid cells to pixel positions, so cell (2, 3) gives "}MV|52|257|direction&".
		return "}" + "MV" + "|" + (x * 26) + "|" + (y * 30 + 167) + "|"
				+ direction + "&";
	}

	public static String makeStringUpdatePos(float x, float y, int direction) {
		// The casts truncate toward zero, so 12.9 is sent as 12.
		return "}" + "MV" + "|" + (int) x + "|" + (int) y + "|" + direction
				+ "&";
	}

	public static String makeStringGoToGame(int gameId) {
		return "}" + "GA" + "|" + gameId + "&";
	}

	public static String makeStringGoToRoom(int roomId) {
		return "}" + "SE" + "|" + roomId + "&";
	}

	public static String makeStringBackToChooseRoom() {
		return "}" + "RSE" + "|" + "&";
	}

	public static String makeStringGoToTable(int tableId) {
		return "}" + "RO" + "|" + tableId + "&";
	}

	public static String makeStringBackToChooseTable() {
		return "}" + "RRO" + "|" + "&";
	}

	public static String makeStringReadyGame(int ready) {
		return "}" + "RE" + "|" + ready + "&";
	}

	public static String makeStringStartGame() {
		// Starting a game reuses the ready message with value 1, giving "}RE|1&".
		return makeStringReadyGame(1);
	}

	public static String makeStringMiliAnswer(int clientID, String answer,
			int level) {
		return "}" + "AS" + "|" + clientID + "|" + answer + "|" + level + "&";
	}

	public static String makeStringHelpAnswer(int clientID, int level) {
		return "}" + "HELP" + "|" + clientID + "|" + level + "&";
	}

	public static String makeStringMiliStopAnswer(int clientID, int level) {
		return "}" + "SG" + "|" + clientID + "|" + level + "&";
	}

	public static String makeStringMiliNextQuestion(int clientID) {
		return "}" + "GQ" + "|" + clientID + "&";
	}
}
