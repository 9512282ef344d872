/*
 * Keeps one shared client session with the game server. connect opens a socket and starts a
 * WriterThread, which sends queued command strings, and a ReaderThread2, which splits incoming
 * bytes into messages for a MessageChecker built with this instance. The do* methods turn user
 * actions into StringMaker strings and queue them; before connect the writer is null, so they
 * queue nothing, and they return true either way. The public fields hold lobby, table and game
 * state, reset in clearData, doGotoGame, doGotoRoom and prepareStartGame. The needed order is
 * connect, register listeners, log in, then lobby and game commands; disconnect stops both threads
 * and wipes the data.
 */
package vn.calridor.game.ailatrieuphu.online.network;

import java.io.IOException;
import java.io.PrintStream;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;

public class NetworkApi {

	/**
	 * Created lazily by getInstance; connect hands this same instance to the reader thread.
	 */
	protected static NetworkApi singleInstance;

	public static final int TABLE_STATUS_WAIT = 0;
	public static final int TABLE_STATUS_PLAYING = 1;

	public static final int USER_STATUS_WAIT = 0;
	public static final int USER_STATUS_READY = 1;

	/**
	 * clearData sets it to -1; nothing else in this class writes it.
	 */
	public int result;

	public Player currentPlayer;

	public int clientID;

	public int maxServer;

	public int maxRoom;

	public int maxTable;
	
	public int maxUser;

	protected String strUserName;
	@SuppressWarnings("unused") // Unused now.
	protected String strUserPass;
	public int[] rooms;
	public int[] tableMoneyBet;
	public int[] tableMaxUser;
	public int[] tableNumUser;
	public int[] tableStatus;

	public ArrayList<Player> tablePlayers;

	public int tablePlayerFirst;
	public int tablePlayerOwner;
	public int[] tablePlayerStatus;
	public String[] tablePLayersName;
	public int[] tablePlayerMoney;
	public int tableThisMoneyBet;

	public int currentQuestion = 0;

	public int currentHelpAnswer = -1;

	/**
	 * Fixed at 15 slots; prepareStartGame nulls each slot but keeps the array.
	 */
	public QuestionElement[] questions = new QuestionElement[15];

	/**
	 * Four per-player slots, indexed like playerRanking; prepareStartGame sets all four to true
	 * and -1 respectively.
	 */
	public boolean[] playerIsPlaying = new boolean[4];
	public int[] playerRanking = new int[4];

	public String serverVersion;
	public String dataVersion;

	/**
	 * True only between a successful connect and the next disconnect; while it is true, connect
	 * does nothing and keeps the existing socket.
	 */
	protected boolean mblnNetworkOk = false;
	/**
	 * Only connect stores a value here, the UnknownHostException or IOException it caught; most
	 * other calls clear it first.
	 */
	protected Exception mException = null; // Only store the last exception.

	/**
	 * SINGLETON handling. Only the first initial call will create the instance. The following call will return the saved instance.
	 * Use instead of constructor.
	 */
	public static NetworkApi getInstance() {
		if (singleInstance != null) {
			return singleInstance;
		} else {
			singleInstance = new NetworkApi();
			return singleInstance;
		}
	}

	public boolean isNetworkOK() {
		return mblnNetworkOk;
	}

	public Exception getException() {
		return mException;
	}

	public void processException() {
		mException = null; // Ignore the last exception, not handle it.
	}

	public boolean reconnect() {
		mException = null;
		// CRITICAL: only disconnect when the network is currently OK
		if (isNetworkOK())
			disconnect();

		// connect opens a new socket and new threads only because the flag is now false.
		return connect();
	}

	/**
	 * Set up connection as well as the network status.
	 */
	public boolean connect() {
		mException = null;
		if (!isNetworkOK()) {
			try {
				// Host and port are fixed; if this or getOutputStream throws, the flag stays false
				// and the exception is kept for getException.
				socket = new Socket("node-a.server.example", 8888);

				_out = new PrintStream(socket.getOutputStream());

				// Both threads share this socket: the writer through the PrintStream on its output
				// stream, the reader through its input stream.
				_writerThread = new WriterThread(_out);
				_writerThread.start();

				_readerThread = new ReaderThread2(socket, this);
				_readerThread.start();
				mblnNetworkOk = true;
			} catch (UnknownHostException e) {
				mblnNetworkOk = false;
				mException = e;
				return false;
			} catch (IOException e) {
				mException = e;
				mblnNetworkOk = false;
				return false;
			}
		}
		return true;
	}

	/**
	 * halt only clears each thread's running flag, so they stop after their current wait; the
	 * references are dropped at once, so later do* calls queue nothing.
	 */
	public void disconnect() {
		mException = null;

		if (_readerThread != null)
			_readerThread.halt();
		_readerThread = null;

		if (_writerThread != null)
			_writerThread.halt();
		_writerThread = null;

		try {
			socket.close();
			socket = null;
		} catch (IOException e) {
		} finally {
			// The finally marks the network down even when close throws.
			mblnNetworkOk = false;
		}
		clearData();
	}

	public boolean doLogin(String userName, String userPass) {
		// clearData runs before the name is stored, so getUserName returns this name until the
		// next clearData.
		clearData();
		strUserName = userName;
		mException = null;
		if (_writerThread != null)
			_writerThread.queueMessage(StringMaker.makeStringLogin(userName, userPass, "1.0.9"));
		return true;
	}

	public boolean doLogout() {
		mException = null;
		if (_writerThread != null)
			_writerThread.queueMessage(StringMaker.makeStringLogout());
		return true;
	}

	public boolean doRegist(String userName, String userPass) {
		clearData();
		mException = null;
		if (_writerThread != null)
			_writerThread.queueMessage(StringMaker.makeStringRegist(userName, userPass, "2"));
		return true;
	}

	public boolean doGotoGame(int gameID) {
		// The old room list is cleared before the request, so none of it is left while the request
		// is pending.
		maxRoom = 0;
		rooms = null;
		mException = null;
		if (_writerThread != null)
			_writerThread.queueMessage(StringMaker.makeStringGoToGame(gameID));
		return true;
	}

	public boolean doGotoRoom(int roomID) {
		// Table data is cleared before the request, so no stale table from the previous room stays
		// visible.
		maxTable = 0;
		tableMaxUser = null;
		tableMoneyBet = null;
		tableNumUser = null;
		tableStatus = null;
		mException = null;
		if (_writerThread != null)
			_writerThread.queueMessage(StringMaker.makeStringGoToRoom(roomID));
		return true;
	}

	public boolean doBackToChooseRoom() {
		maxTable = 0;
		tableMaxUser = null;
		tableMoneyBet = null;
		tableNumUser = null;
		tableStatus = null;
		mException = null;
		if (_writerThread != null)
			_writerThread.queueMessage(StringMaker.makeStringBackToChooseRoom());
		return true;
	}

	public boolean doGotoTable(int tableID) {
		if (_writerThread != null)
			_writerThread.queueMessage(StringMaker.makeStringGoToTable(tableID));
		return true;
	}

	public boolean doBackToChooseTable() {
		if (_writerThread != null)
			_writerThread.queueMessage(StringMaker.makeStringBackToChooseTable());
		return true;
	}

	public boolean doBackToTable() {
		// Sends the same RRO command as doBackToChooseTable.
		if (_writerThread != null)
			_writerThread.queueMessage(StringMaker.makeStringBackToChooseTable());
		return true;
	}

	/**
	 * Resets local per-game state only and sends nothing: every question slot to null, all four
	 * players playing with ranking -1, and currentQuestion to -1.
	 */
	public void prepareStartGame() {
		for (int i = 0; i < questions.length; i++) {
			questions[i] = null;
		}
		playerIsPlaying[0] = playerIsPlaying[1] = playerIsPlaying[2] = playerIsPlaying[3] = true;
		playerRanking[0] = playerRanking[1] = playerRanking[2] = playerRanking[3] = -1;
		currentQuestion = -1;
	}

	public boolean doStartGame() {
		if (_writerThread != null)
			_writerThread.queueMessage(StringMaker.makeStringReadyGame(1));
		return true;
	}
	public boolean doReadyGame(int ready) {
		if (_writerThread != null)
			_writerThread.queueMessage(StringMaker.makeStringReadyGame(ready));
		return true;
	}
	public boolean doAnswer(String answer, int level) {
		if (_writerThread != null)
			_writerThread.queueMessage(StringMaker.makeStringMiliAnswer(clientID, answer, level));
		return true;
	}

	public boolean doHelp(int level) {
		if (_writerThread != null)
			_writerThread.queueMessage(StringMaker.makeStringHelpAnswer(clientID, level));
		return true;
	}

	public boolean doWrongAnswer(int level) {
		// doWrongAnswer and doStopAnswer queue the identical SG command.
		if (_writerThread != null)
			_writerThread.queueMessage(StringMaker.makeStringMiliStopAnswer(clientID, level));
		return true;
	}

	public boolean doNextQuestion() {
		if (_writerThread != null)
			_writerThread.queueMessage(StringMaker.makeStringMiliNextQuestion(clientID));
		return true;
	}

	public boolean doStopAnswer(int level) {
		if (_writerThread != null)
			_writerThread.queueMessage(StringMaker.makeStringMiliStopAnswer(clientID, level));
		return true;
	}

	/**
	 * currentPlayer is replaced by a new Player, not reset, so code still holding the old object
	 * keeps its values.
	 */
	public void clearData() {
		result = -1;
		maxServer = 0;
		maxRoom = 0;
		maxTable = 0;
		maxUser = 0;

		strUserName = null;
		currentPlayer = new Player();
		currentPlayer.money = 0;
		currentPlayer.sex = -1;
		currentPlayer.hair = -1;
		currentPlayer.clothes = -1;
		currentPlayer.hat = -1;
		currentPlayer.experience = -1;

		serverVersion = null;
		dataVersion = null;

		rooms = null;

		tablePlayers = null;
	}

	protected PrintStream _out = null;
	public WriterThread _writerThread;
	public ReaderThread2 _readerThread;
	public Socket socket;

	/**
	 * Does nothing until connect has created a reader thread; disconnect drops that thread and its
	 * MessageChecker, so listeners must be registered again after each connect.
	 */
	public void registIncommingMessageListener(String strPrefixListener,
			IncommingMessageListener listen) {
		if (_readerThread != null)
			_readerThread.setIncommingMessageListener(strPrefixListener, listen);
	}


	public String getUserName() {
		return strUserName;
	}
}
