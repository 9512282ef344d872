/*
 * Parses text messages whose fields are separated by '|' and whose first field is a short prefix.
 * It stores the parsed values in the shared NetworkApi singleton, then tells the one registered
 * listener what kind of event arrived. incomingMessage picks a handler by testing prefixes in a
 * fixed order. Each handler calls split, writes NetworkApi fields, and calls a listener method
 * with the prefix, the raw message and a result code. Some handlers rely on state from earlier
 * ones: lost-money compares against clientID from the seat list, and the answer handlers need the
 * questions array that the question handler creates.
 */
package vn.calridor.game.ailatrieuphu.online.network;

import android.util.Log;

import java.util.ArrayList;
import java.util.Vector;

public class MessageChecker {

	/**
	 * Prefixes are matched with startsWith, so a message is also caught by any shorter prefix it
	 * begins with; PREFIX_ENTERROOM and PREFIX_TABLE_NUM_USER share "SE", and PREFIX_ENTERTABLE
	 * and PREFIX_TABLEINFO_USER_POS share "RO".
	 */
	public static final String PREFIX_LOGIN = "LO";
	public static final String PREFIX_REGISTER = "REGISTER";
	public static final String PREFIX_ENTERGAME = "GA";
	public static final String PREFIX_TABLE_MAX_USER = "US";
	public static final String PREFIX_TABLE_MONEY_BET = "SM";
	public static final String PREFIX_TABLE_STATUS = "ISPLAY";
	public static final String PREFIX_TABLE_NUM_USER = "SE";
	public static final String PREFIX_ENTERROOM = "SE";
	public static final String PREFIX_ENTERTABLE = "RO";
	public static final String PREFIX_MILI = "MILI";
	public static final String PREFIX_MILI_ANSWER = "AS";
	public static final String PREFIX_MILI_USER_WRONG = "SG";
	public static final String PREFIX_TABLEINFO_USER_POS = "RO";
	public static final String PREFIX_TABLEINFO_USER_STATUS = "RE";
	public static final String PREFIX_TABLEINFO_USER_MONEY = "MO";
	public static final String PREFIX_TABLEINFO_USER_INFO = "INFO";
	public static final String PREFIX_LOGOUT = "RLO";
	public static final String PREFIX_LOSTMONEY = "CM";
	public static final String PREFIX_KILL = "KILL";
	public static final String PREFIX_MILI_HELP = "HELP";
	
	/**
	 * Screen names passed to setIncommingMessageListener; only the login handler compares against
	 * them.
	 */
	public static final String POSITION_LOGIN_SCREEN = "LOGIN";
	public static final String POSITION_CHOOSE_ROOM_SCREEN = "CHOOSE_ROOM";
	public static final String POSITION_CHOOSE_TABLE_SCREEN = "CHOOSE_TABLE";
	public static final String POSITION_CHOOSE_ONGAME_SCREEN = "ONGAME";
	public static final String POSITION_CHOOSE_WAIT_ROOM_SCREEN = "WAIT_ROOM";

	/**
	 * Only one listener is held; registering another replaces it along with its screen name in
	 * mstrPrefixListener.
	 */
	private IncommingMessageListener mListener;
	private String mstrPrefixListener;
	/**
	 * False while incomingMessage runs a handler and true otherwise; if a handler throws, the
	 * reset at the end is skipped and it stays false.
	 */
	public boolean isFree = true;
	private NetworkApi myApp;
	public MessageChecker(NetworkApi app) {
		myApp = app;
	}
	
	public void setIncommingMessageListener(String strPrefix,IncommingMessageListener listener) {
		mstrPrefixListener = strPrefix;
		mListener = listener;
	}

	/**
	 * Dispatches to the first matching prefix, so order settles overlaps: "REGISTER" is tested
	 * before "RE", or a register reply would reach the user-status handler. A message matching no
	 * prefix is only logged.
	 */
	public void incomingMessage(String message) {
		isFree = false;
		Log.d("ALTP", message);
		if (message.startsWith(MessageType.INCOMING_MESSAGE_LOGIN)) {
			analysisLoginMessage(message);
		} else if (message.startsWith(PREFIX_REGISTER)) {
			analysisRegisterMessage(message);
		} else if (message.startsWith(PREFIX_ENTERGAME)) {
			//Login success ==> ChooseRoomScreen
			analysisGoToGameMessage(message);
		} else if (message.startsWith(PREFIX_LOSTMONEY)) {
			analysisLostMoneyMessage(message);
		} else if (message.startsWith(PREFIX_KILL)) {
			analysisKillMessage(message);
		} else if (message.startsWith("MSG")) {
			analysisMessengerMessage(message);
		} else if (message.startsWith(PREFIX_LOGOUT)) {
			analysisLogoutMessage(message);
		} else if (message.startsWith(PREFIX_TABLE_MAX_USER)) {
			//TABLE INFO - MAX USER ON TABLE
			analysisTableMaxUserInfoMessage(message);
		} else if (message.startsWith(PREFIX_TABLE_MONEY_BET)) {
			//TABLE INFO - MONEY BET ON TABLE
			analysisTableMoneyBetInfoMessage(message);
		} else if (message.startsWith(PREFIX_TABLE_STATUS)) {
			//TABLE INFO - STATUS ON TABLE
			analysisTableStatusInfoMessage(message);
		} else if (message.startsWith(PREFIX_ENTERROOM)) {
			//TABLE INFO - USER NUMBER ON TABLE
			analysisTableNumUserInfoMessage(message);
		} else if (message.startsWith(PREFIX_TABLEINFO_USER_POS)) {
			//TABLE INFO - USER TABLE POS
			analysisTableInfoUserPosMessage(message);
		} else if (message.startsWith(PREFIX_TABLEINFO_USER_INFO)) {
			//TABLE INFO - USER INFO - AVATAR
			analysisTableInfoUserInfoMessage(message);
		} else if (message.startsWith(PREFIX_TABLEINFO_USER_STATUS)) {
			//TABLE INFO - USER STATUS
			analysisTableInfoUserStatusMessage(message);
		} else if (message.startsWith(PREFIX_TABLEINFO_USER_MONEY)) {
			//TABLE INFO - USER MONEY
			analysisTableInfoUserMoneyMessage(message);
		} else if (message.startsWith(PREFIX_MILI)) {
			//QUESTION SEND
			analysisMiliMessage(message);
		} else if (message.startsWith(PREFIX_MILI_ANSWER)) {
			//PLAYER ANSWER
			analysisMiliAnswerMessage(message);
		} else if (message.startsWith(PREFIX_MILI_HELP)) {
			//HELP MESSAGE
			analysisMiliHelpMessage(message);
		} else if (message.startsWith(PREFIX_MILI_USER_WRONG)) {
			//PLAYER ANSWER WRONG
			analysisMiliAnswerWrongMessage(message);
		}
		isFree = true;
	}

	/**
	 * Register reply prefix|code: the code is stored and passed on only when it is "1"; any other
	 * value reports 0 and leaves networkApi.result unchanged. Unlike login, the listener is told
	 * whatever screen it was registered under.
	 */
	public void analysisRegisterMessage(String message) {
		String[] temp = split(message, '|');
		int resultCode = 0;
		NetworkApi networkApi = NetworkApi.getInstance();
		if (temp[1].equals("1")) {
			resultCode = Integer.parseInt(temp[1]);
			networkApi.result = Integer.parseInt(temp[1]);
		}
		if (mListener != null) {
			mListener.onLoginEvent(temp[0], message, resultCode);
		}
	}
	
	/**
	 * Successful login layout:
	 * prefix|1|maxServer|maxRoom|maxUser|money|sex|hair|clothes|hat|experience|serverVersion|dataVersion.
	 * For any other code nothing is stored and resultCode stays 0.
	 */
	public void analysisLoginMessage(String message) {
		String[] temp = split(message, '|');
		int resultCode = 0;
		NetworkApi networkApi = NetworkApi.getInstance();
		if (temp[1].equals("1")) {
			resultCode = Integer.parseInt(temp[1]);
			networkApi.result = Integer.parseInt(temp[1]);
			networkApi.maxServer = Integer.parseInt(temp[2]);
			networkApi.maxRoom = Integer.parseInt(temp[3]);
			networkApi.maxUser = Integer.parseInt(temp[4]);
			networkApi.currentPlayer.money = Integer.parseInt(temp[5]);
			networkApi.currentPlayer.sex = Integer.parseInt(temp[6]);
			networkApi.currentPlayer.hair = Integer.parseInt(temp[7]);
			networkApi.currentPlayer.clothes = Integer.parseInt(temp[8]);
			networkApi.currentPlayer.hat = Integer.parseInt(temp[9]);
			networkApi.currentPlayer.experience = Integer.parseInt(temp[10]);
			networkApi.serverVersion = temp[11];
			networkApi.dataVersion = temp[12];
		}
		
		// Only a listener registered under POSITION_LOGIN_SCREEN hears login replies.
		if (mListener != null && POSITION_LOGIN_SCREEN.equals(mstrPrefixListener)) {
			mListener.onLoginEvent(temp[0], message, resultCode);
		}
	}
	
	/**
	 * Logout, like kill, reaches onLoginEvent with result 1 and stores nothing.
	 */
	public void analysisLogoutMessage(String message) {
		String[] temp = split(message, '|');
		if (mListener != null) {
			mListener.onLoginEvent(temp[0], message, 1);
		}
	}
	
	/**
	 * The chat text is the third field; it is only logged and no listener is called.
	 */
	public void analysisMessengerMessage(String message) {
		String[] temp = split(message, '|');
		Log.d("MSG", temp[2]);
	}
	
	/**
	 * Room list prefix|r0|r1|...: each field after the prefix becomes one rooms entry, with a
	 * blank last field from a trailing '|' dropped. Example: "GA|10|20|" splits to GA, 10, 20, ""
	 * so maxroom is 3 - 1 = 2 and rooms is {10, 20}.
	 */
	public void analysisGoToGameMessage(String message) {
		String[] temp = split(message, '|');
		
		NetworkApi networkApi = NetworkApi.getInstance();
		int maxroom = temp.length - 1;
		if ("".equals(temp[temp.length-1].trim())) {
			maxroom = maxroom -1;
		}
		networkApi.rooms = new int[maxroom];
		
		for (int i=0;i<maxroom;i++) {
			networkApi.rooms[i] = Integer.parseInt(temp[i+1]);
		}
		if (mListener != null) {
			mListener.onChooseRoomEvent(temp[0], message, 1);
		}
	}
	
	/**
	 * prefix|clientID|amount: the amount comes off the local player's money only when the id
	 * equals networkApi.clientID, which the seat-list handler sets; the listener is told in every
	 * case.
	 */
	public void analysisLostMoneyMessage(String message) {
		String[] temp = split(message, '|');
		int clientID = Integer.parseInt(temp[1]);
		int money = Integer.parseInt(temp[2]);
		NetworkApi networkApi = NetworkApi.getInstance();
		if (clientID == networkApi.clientID) {
			networkApi.currentPlayer.money -= money;
		}
		if (mListener != null) {
			mListener.onPlayingGameEvent(temp[0], message, 1);
		}
	}
	
	public void analysisKillMessage(String message) {
		String[] temp = split(message, '|');
		NetworkApi.getInstance();
		if (mListener != null) {
			mListener.onLoginEvent(temp[0], message, 1);
		}
	}
	
	/**
	 * The table count comes from the first table-info message that arrives while maxTable is zero
	 * or less: the fields after the prefix, minus a blank trailing one. Later messages keep that
	 * count. The array is rebuilt on each message and filled only as far as both the count and the
	 * fields allow, so missing entries stay 0. Example: with maxTable 3, "US|4" gives tableMaxUser
	 * {4, 0, 0}.
	 */
	public void analysisTableMaxUserInfoMessage(String message) {
		String[] temp = split(message, '|');
		NetworkApi networkApi = NetworkApi.getInstance();
		if (networkApi.maxTable <= 0) {
			int maxtable = temp.length - 1;
			if ("".equals(temp[temp.length-1].trim())) {
				maxtable = maxtable -1;
			}
			networkApi.maxTable = maxtable;
		}
		networkApi.tableMaxUser = new int[networkApi.maxTable];
		
		for (int i=0;i<networkApi.maxTable && i + 1 < temp.length;i++) {
			networkApi.tableMaxUser[i] = Integer.parseInt(temp[i + 1]);
		}
		if (mListener != null) {
			mListener.onChooseTableEvent(temp[0], message, 1);
		}
	}
	
	/**
	 * Same counting and filling as the max-user handler, for users per table; both "SE" prefixes
	 * land here.
	 */
	public void analysisTableNumUserInfoMessage(String message) {
		String[] temp = split(message, '|');
		NetworkApi networkApi = NetworkApi.getInstance();
		if (networkApi.maxTable <= 0) {
			int maxtable = temp.length - 1;
			if ("".equals(temp[temp.length-1].trim())) {
				maxtable = maxtable -1;
			}
			networkApi.maxTable = maxtable;
		}
		networkApi.tableNumUser = new int[networkApi.maxTable];
		
		for (int i=0;i<networkApi.maxTable && i + 1 < temp.length;i++) {
			networkApi.tableNumUser[i] = Integer.parseInt(temp[i + 1]);
		}
		if (mListener != null) {
			mListener.onChooseTableEvent(temp[0], message, 1);
		}
	}
	
	/**
	 * Same scheme, storing each table's status.
	 */
	public void analysisTableStatusInfoMessage(String message) {
		String[] temp = split(message, '|');
		NetworkApi networkApi = NetworkApi.getInstance();
		if (networkApi.maxTable <= 0) {
			int maxtable = temp.length - 1;
			if ("".equals(temp[temp.length-1].trim())) {
				maxtable = maxtable -1;
			}
			networkApi.maxTable = maxtable;
		}
		networkApi.tableStatus = new int[networkApi.maxTable];
		
		for (int i=0;i<networkApi.maxTable && i + 1 < temp.length;i++) {
			networkApi.tableStatus[i] = Integer.parseInt(temp[i + 1]);
		}
		if (mListener != null) {
			mListener.onChooseTableEvent(temp[0], message, 1);
		}
	}
	
	/**
	 * Same scheme, storing each table's bet.
	 */
	public void analysisTableMoneyBetInfoMessage(String message) {
		String[] temp = split(message, '|');
		NetworkApi networkApi = NetworkApi.getInstance();
		if (networkApi.maxTable <= 0) {
			int maxtable = temp.length - 1;
			if ("".equals(temp[temp.length-1].trim())) {
				maxtable = maxtable -1;
			}
			networkApi.maxTable = maxtable;
		}
		networkApi.tableMoneyBet = new int[networkApi.maxTable];
		
		for (int i=0;i<networkApi.maxTable && i + 1 < temp.length;i++) {
			networkApi.tableMoneyBet[i] = Integer.parseInt(temp[i + 1]);
		}
		if (mListener != null) {
			mListener.onChooseTableEvent(temp[0], message, 1);
		}
	}
	
	/**
	 * Seat list prefix|bet|name0|...|nameN|owner|first; the name count is the field count minus
	 * four. Example: "RO|500|an|binh|0|1" gives names {an, binh}, owner 0, first 1. The seat whose
	 * name equals the local user name becomes clientID; if none matches, clientID keeps its old
	 * value.
	 */
	public void analysisTableInfoUserPosMessage(String message) {
		String[] temp = split(message, '|');
		NetworkApi networkApi = NetworkApi.getInstance();
		networkApi.tableThisMoneyBet = Integer.parseInt(temp[1]);
		networkApi.tablePLayersName = new String[Math.max(0, temp.length-4)];
		for (int i=0;i<networkApi.tablePLayersName.length;i++) {
			if (i + 2 < temp.length) {
				networkApi.tablePLayersName[i] = temp[i + 2];
				if (networkApi.tablePLayersName[i].equals(networkApi.getUserName())) {
					networkApi.clientID = i;
				}
			}
		}
		
		networkApi.tablePlayerOwner = Integer.parseInt(temp[temp.length - 2]);
		networkApi.tablePlayerFirst = Integer.parseInt(temp[temp.length - 1]);
		if (mListener != null) {
			mListener.onTableEvent(temp[0], message, 1);
		}
	}
	
	/**
	 * Always eight seats, filled from the fields between the prefix and the last field:
	 * "MO|100|200|" (four fields) fills seats 0 and 1 and leaves the rest 0; values past eight are
	 * ignored.
	 */
	public void analysisTableInfoUserMoneyMessage(String message) {
		String[] temp = split(message, '|');
		NetworkApi networkApi = NetworkApi.getInstance();
		networkApi.tablePlayerMoney = new int[8];
		for (int i=0;i<temp.length - 2 && i < networkApi.tablePlayerMoney.length;i++) {
			networkApi.tablePlayerMoney[i] = Integer.parseInt(temp[i + 1]);
		}
		if (mListener != null) {
			mListener.onTableEvent(temp[0], message, 1);
		}
	}
	
	/**
	 * Question prefix|question|A|B|C|D|level. prepareStartGame creates the questions array on
	 * first use. A level outside the array drops the message without notifying. An existing entry
	 * for the level gets new text and keeps its other fields.
	 */
	public void analysisMiliMessage(String message) {
		String[] temp = split(message, '|');
		NetworkApi networkApi = NetworkApi.getInstance();
		int level = Integer.parseInt(temp[6]);
		if (networkApi.questions == null) {
			networkApi.prepareStartGame();
		}
		if (level < 0 || level >= networkApi.questions.length) {
			return;
		}
		if (networkApi.questions[level] == null) {
			networkApi.questions[level] = new QuestionElement ();
		}
		networkApi.questions[level].question = temp[1]; 
		networkApi.questions[level].answerA = temp[2]; 
		networkApi.questions[level].answerB = temp[3]; 
		networkApi.questions[level].answerC = temp[4]; 
		networkApi.questions[level].answerD = temp[5]; 
		
		if (mListener != null) {
			mListener.onPlayingGameEvent(temp[0], message, 1);
		}
	}
	
	/**
	 * Answer prefix|player|answer|level|correct. Dropped silently before any question exists or
	 * when level or player is out of range. If the answer differs from the correct one by exact
	 * string comparison, every later level records "Loại" for that player, the player stops
	 * playing, and the ranking records the failing level.
	 */
	public void analysisMiliAnswerMessage(String message) {
		String[] temp = split(message, '|');
		NetworkApi networkApi = NetworkApi.getInstance();
		
		int i = Integer.parseInt(temp[1]);
		int level = Integer.parseInt(temp[3]);

		if (networkApi.questions == null || level < 0 || level >= networkApi.questions.length) {
			return;
		}
		if (networkApi.questions[level] == null) {
			networkApi.questions[level] = new QuestionElement ();
		}
		if (i < 0 || i >= networkApi.questions[level].playerAnswers.length) {
			return;
		}
		networkApi.questions[level].playerAnswers[i] = temp[2]; 
		networkApi.questions[level].correctAnswer = temp[4]; 
		
		if (networkApi.questions[level].correctAnswer != null &&
			!networkApi.questions[level].playerAnswers[i].equals(networkApi.questions[level].correctAnswer)) {
			//ko tra loi dung o muc nay se mac o muc truoc
			
			for (int k=level+1;k<networkApi.questions.length;k++) {
				if (networkApi.questions[k] == null) {
					networkApi.questions[k] = new QuestionElement ();
				}
				networkApi.questions[k].playerAnswers[i] = "Loại"; 
			}
			if (i < networkApi.playerIsPlaying.length) {
				networkApi.playerIsPlaying[i] = false;
			}
			if (i < networkApi.playerRanking.length) {
				networkApi.playerRanking[i] = level;
			}
		}
		
		if (mListener != null) {
			mListener.onPlayingGameEvent(temp[0], message, 1);
		}
	}
	
	/**
	 * The letter A to D in the second field maps to index 0 to 3; any other value keeps the
	 * previous currentHelpAnswer but still notifies the listener.
	 */
	public void analysisMiliHelpMessage(String message) {
		String[] temp = split(message, '|');
		NetworkApi networkApi = NetworkApi.getInstance();
		
		if ("A".equals(temp[1])) {
			networkApi.currentHelpAnswer = 0;
		} else if ("B".equals(temp[1])) {
			networkApi.currentHelpAnswer = 1;
		} else if ("C".equals(temp[1])) {
			networkApi.currentHelpAnswer = 2;
		} else if ("D".equals(temp[1])) {
			networkApi.currentHelpAnswer = 3;
		}
		
		if (mListener != null) {
			mListener.onPlayingGameEvent(temp[0], message, 1);
		}
	}
	
	/**
	 * prefix|player|level: records "-1" as the player's answer at that level and stops them
	 * playing, but unlike the answer handler marks no later levels and sets no ranking.
	 * Out-of-range values drop the message silently.
	 */
	public void analysisMiliAnswerWrongMessage(String message) {
		String[] temp = split(message, '|');
		NetworkApi networkApi = NetworkApi.getInstance();
		
		int i = Integer.parseInt(temp[1]);
		int level = Integer.parseInt(temp[2]);

		if (networkApi.questions == null || level < 0 || level >= networkApi.questions.length) {
			return;
		}
		if (networkApi.questions[level] == null) {
			networkApi.questions[level] = new QuestionElement ();
		}
		if (i < 0 || i >= networkApi.questions[level].playerAnswers.length
				|| i >= networkApi.playerIsPlaying.length) {
			return;
		}

		networkApi.questions[level].playerAnswers[i] = "-1"; 
		networkApi.playerIsPlaying[i] = false;
		if (mListener != null) {
			mListener.onPlayingGameEvent(temp[0], message, 1);
		}
	}
	
	/**
	 * Per-seat status, parsed like the money list into a fresh eight-slot array.
	 */
	public void analysisTableInfoUserStatusMessage(String message) {
		String[] temp = split(message, '|');
		NetworkApi networkApi = NetworkApi.getInstance();
		
		networkApi.tablePlayerStatus = new int[8];
		for (int i=0;i<temp.length - 2 && i < networkApi.tablePlayerStatus.length;i++) {
			networkApi.tablePlayerStatus[i] = Integer.parseInt(temp[i + 1]);
		}
		if (mListener != null) {
			mListener.onTableEvent(temp[0], message, 1);
		}
	}
	
	/**
	 * prefix|id|sex|hair|clothes|hat|experience. tablePlayers is keyed by id: a known id is
	 * replaced in place by the new object, keeping its position, and an unknown id is appended.
	 */
	public void analysisTableInfoUserInfoMessage(String message) {
		String[] temp = split(message, '|');
		Player p = new Player();
		p.id = Integer.parseInt(temp[1]);
		p.sex = Integer.parseInt(temp[2]);
		p.hair = Integer.parseInt(temp[3]);
		p.clothes = Integer.parseInt(temp[4]);
		p.hat = Integer.parseInt(temp[5]);
		p.experience = Integer.parseInt(temp[6]);
		
		NetworkApi networkApi = NetworkApi.getInstance();
		if (networkApi.tablePlayers == null) {
			networkApi.tablePlayers = new ArrayList<Player>();
		}
		
		int i = 0;
		while (i < networkApi.tablePlayers.size()) {
			if (networkApi.tablePlayers.get(i).id == p.id) {
				break;
			}
			else
				i++;
		}
		if (i >= networkApi.tablePlayers.size()) {
			networkApi.tablePlayers.add(p);
		} else {
			networkApi.tablePlayers.set(i, p);
		}
		if (mListener != null) {
			mListener.onTableEvent(temp[0], message, 1);
		}
	}
	/**
	 * split string by char
	 * @param source
	 * @param delimiter
	 * @return string array
	 */
	public static String[] split(String source, char delimiter) {
		// Returns null when the delimiter never occurs. All fields but the last are trimmed,
		// adjacent delimiters give empty fields, and a trailing delimiter gives an empty last
		// field: "US|4|4|" gives US, 4, 4, "".
		String[] r = null;
		Vector v = new Vector();
		int startIndex = 0;
		int idx = source.indexOf(delimiter, startIndex);
		if (idx >= 0) {
			while (idx >= 0) {
				String tmp = source.substring(startIndex, idx).trim();
				v.addElement(tmp);
				startIndex = idx + 1;
				idx = source.indexOf(delimiter, startIndex);
			}

			if (v.size() != 0) {

				// The text after the last delimiter is added untrimmed.
				String tmp = source.substring(source.lastIndexOf(delimiter) + 1,
						source.length());

				v.addElement(tmp);

				r = new String[v.size()];
				for (int i = 0; i < v.size(); i++)
					r[i] = v.elementAt(i).toString();
			}
			return r;
		} else
			return r;
	}
}
