/*
 * Drives the online mode end to end under Robolectric, always starting from Main's online button
 * and walking the login, room, table and game screens through the chain openLogin, register,
 * login, room, table and game. Each step clicks a view and waits on the main looper with
 * QuizRun.until or awaitStart for the next activity. GameServerStandIn serves the game over a
 * local socket, and setUp tunes its bots, their accuracy and delay, and whether messages are
 * split. Peer opens a second raw connection to play another person. NetworkApi is one instance
 * shared by every screen, so setUp clears its table data and tearDown disconnects it. The last two
 * tests check single rules directly: the high-score order and releasing the game screen's clip.
 */
package vn.calridor.game.ailatrieuphu.online;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vn.calridor.game.qplay.ailatrieuphu2012.QuizRun.ANSWERS;
import static vn.calridor.game.qplay.ailatrieuphu2012.QuizRun.awaitStart;
import static vn.calridor.game.qplay.ailatrieuphu2012.QuizRun.confirm;
import static vn.calridor.game.qplay.ailatrieuphu2012.QuizRun.next;
import static vn.calridor.game.qplay.ailatrieuphu2012.QuizRun.text;
import static vn.calridor.game.qplay.ailatrieuphu2012.QuizRun.until;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.EditText;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import standin.GameServerStandIn;
import vn.calridor.game.ailatrieuphu.online.network.NetworkApi;
import vn.calridor.game.qplay.ailatrieuphu2012.Call;
import vn.calridor.game.qplay.ailatrieuphu2012.KhanGia;
import vn.calridor.game.qplay.ailatrieuphu2012.Main;
import vn.calridor.game.qplay.ailatrieuphu2012.QuizRun;
import vn.calridor.game.qplay.ailatrieuphu2012.R;

/** The online mode's jobs, each from Main's online button, against the game-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OnlineModeTest {

	/**
	 * Reassigned in every setUp; tests change its bot and split settings before they drive any
	 * screen.
	 */
	private GameServerStandIn server;
	/**
	 * A base-36 nanoTime suffix gives each test instance a name that earlier tests on the same
	 * server have not registered. Peers reuse it with an "o" prefix, or unchanged to log the same
	 * account in twice.
	 */
	private final String name = "p" + Long.toString(System.nanoTime(), 36);

	@Before
	public void setUp() throws Exception {
		server = GameServerStandIn.ensureStarted();
		// By default there is one bot that always answers right, replies after 100 ms and gets
		// whole messages. Tests lower bots or botAccuracy to empty a table or to put the bot out.
		server.bots = 1;
		server.botAccuracy = 1;
		server.botDelayMs = 100;
		server.splitMs = 0;
		// NetworkApi lives as long as the process: start each test with no table data, as a new app does.
		NetworkApi network = NetworkApi.getInstance();
		network.tablePLayersName = null;
		network.tablePlayerStatus = null;
		network.tablePlayerMoney = null;
	}

	@After
	public void tearDown() {
		// Logout and kick tests end already disconnected, so disconnect runs only while the
		// connection is up.
		if (NetworkApi.getInstance().isNetworkOK()) {
			NetworkApi.getInstance().disconnect();
		}
	}

	// ---- the jobs

	@Test
	public void registerAcceptsANewNameAndRefusesATakenOne() throws Exception {
		// The second attempt upper-cases the same name with another password and is still refused
		// as taken, so the server compares names without case.
		LoginScreen login = openLogin();
		type(login, name, "pw");
		login.findViewById(R.id.button_regist).performClick();
		close(awaitAlert("Đăng ký thành công"));
		type(login, name.toUpperCase(), "other");
		login.findViewById(R.id.button_regist).performClick();
		close(awaitAlert("Tên đăng nhập này đã được sử dụng!"));
	}

	@Test
	public void loginOpensTheRoomsAndRefusesAWrongPasswordOrAnEmptyField() throws Exception {
		// The cases run from empty password to wrong password to the upper-cased name with the
		// right password. Only the last one opens the rooms, so login also ignores case. The login
		// screen finishes behind the rooms screen.
		LoginScreen login = register(openLogin());
		type(login, name, "");
		login.findViewById(R.id.button_login).performClick();
		close(awaitAlert("Bạn phải nhập tên đăng nhập và mật khẩu"));
		type(login, name, "wrong");
		login.findViewById(R.id.button_login).performClick();
		close(awaitAlert("Sai tên đăng nhập hoặc mật khẩu!"));
		type(login, name.toUpperCase(), "pw");
		login.findViewById(R.id.button_login).performClick();
		next(awaitStart(login), ChooseRoomScreen.class);
		assertTrue(login.isFinishing());
	}

	@Test
	public void aRememberedLoginIsFilledInNextTime() throws Exception {
		LoginScreen login = register(openLogin());
		((CheckBox) login.findViewById(R.id.check_remember)).setChecked(true);
		// With remember checked, a later LoginScreen opened fresh from Main comes up with the same
		// name and "pw" already filled in.
		login.findViewById(R.id.button_login).performClick();
		next(awaitStart(login), ChooseRoomScreen.class);
		LoginScreen again = openLogin();
		assertEquals(name, ((EditText) again.findViewById(R.id.text_login_name)).getText().toString());
		assertEquals("pw", ((EditText) again.findViewById(R.id.text_password)).getText().toString());
	}

	@Test
	public void choosingARoomOpensItsTables() throws Exception {
		server.splitMs = 50; // every message's end comes in a later read
		ChooseTableScreen tables = room(0);
		// A room holds 32 tables, so table31 is the last view, and it is drawn from table_00.
		assertEquals(32, NetworkApi.getInstance().tableNumUser.length);
		assertEquals(R.drawable.table_00,
				shadowOf(tables.findViewById(R.id.table31).getBackground()).getCreatedFromResId());
	}

	@Test
	public void backOnTheTablesReturnsToTheRooms() throws Exception {
		ChooseTableScreen tables = room(1);
		// The back key is fed straight to onKeyDown, the path the activity's own key handling
		// takes.
		tables.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		next(awaitStart(tables), ChooseRoomScreen.class);
		// Returning reloads the room list with its 10 rooms.
		assertEquals(10, NetworkApi.getInstance().rooms.length);
	}

	@Test
	public void choosingATableSeatsThePlayerAsOwnerWithABot() throws Exception {
		// With one bot, the player takes seat 1 as owner and the always-ready bot takes seat 2, so
		// the button offers start rather than ready.
		TableScreen table = table(2);
		assertEquals(name, text(table, R.id.tv_waitroom_name1));
		assertEquals("Chủ bàn", text(table, R.id.tv_waitroom_status1));
		assertEquals("bot-1", text(table, R.id.tv_waitroom_name2));
		assertEquals("sẵn sàng", text(table, R.id.tv_waitroom_status2));
		assertEquals("BẮT ĐẦU", text(table, R.id.bt_ready));
	}

	@Test
	public void readyAtAnotherOwnersTableIsShownToThePlayer() throws Exception {
		// The peer sends its three messages and waits for the reply starting "RO|" before the
		// player joins table 9. This way the peer already owns the table and the player is not the
		// owner. Clicking ready flips the label, and the peer must receive a message starting
		// "RE|0|1|1|" before seat 3 shows ready.
		try (Peer owner = new Peer("o" + name)) {
			owner.send("GA|3", "SE|9", "RO|0");
			owner.await("RO|");
			TableScreen table = table(9);
			assertEquals("SẴN SÀNG", text(table, R.id.bt_ready));
			table.findViewById(R.id.bt_ready).performClick();
			assertEquals("BỎ SẴN SÀNG", text(table, R.id.bt_ready));
			owner.await("RE|0|1|1|");
			awaitText(table, R.id.tv_waitroom_status3, "sẵn sàng");
		}
	}

	@Test
	public void startIsRefusedWithFewerThanTwoPlayersOrOneNotReady() throws Exception {
		// With no bots, only the two people sit at the table. After the peer's "RRO" the player,
		// in seat 2, is shown as owner and alone, which triggers the first refusal. The peer's
		// return, not ready, triggers the second.
		server.bots = 0;
		try (Peer other = new Peer("o" + name)) {
			other.send("GA|3", "SE|3", "RO|0");
			other.await("RO|");
			TableScreen table = table(3);
			other.send("RRO");
			awaitText(table, R.id.tv_waitroom_status2, "Chủ bàn");
			table.findViewById(R.id.bt_ready).performClick();
			close(awaitAlert("Không đủ số người chơi!"));
			other.send("RO|0"); // back in seat 1, not ready, before the owner in seat 2
			awaitText(table, R.id.tv_waitroom_name1, "o" + name);
			table.findViewById(R.id.bt_ready).performClick();
			close(awaitAlert("Mọi người chưa sẵn sàng!"));
			// Neither refusal started any activity.
			assertEquals(null, shadowOf(table).peekNextStartedActivity());
		}
	}

	@Test
	public void startAsOwnerOpensTheGameAtTheFirstQuestion() throws Exception {
		// The game opens at question 1 with a question from the bank and the change help disabled.
		OnGameScreen game = game(4);
		assertEquals("Câu hỏi: 1", text(game, R.id.level));
		assertTrue(right(game) >= 0);
		assertFalse(game.findViewById(R.id.change).isEnabled());
	}

	@Test
	public void aRightAnswerLeadsToTheNextQuestionAndAWrongOneOutOfTheGame() throws Exception {
		// (right + 1) % 4 always picks another slot; for example right slot 3 gives 0. The wrong
		// answer marks seat 1 out and disables the answers, while the bot stays listed in seat 2.
		OnGameScreen game = game(5);
		answer(game, right(game));
		awaitText(game, R.id.level, "Câu hỏi: 2");
		answer(game, (right(game) + 1) % 4);
		awaitText(game, R.id.tv_waitroom_status1, "Loại");
		assertFalse(game.findViewById(R.id.but_a).isEnabled());
		assertEquals("bot-1", text(game, R.id.tv_waitroom_name2));
	}

	@Test
	public void aPlayerOutLeavesTheOtherToPlayOnQuestionByQuestion() throws Exception {
		// A bot with accuracy 0 goes out at the first question. The player answers right twice,
		// and each answer must bring the next numbered question from that level's pair in the
		// bank.
		server.botAccuracy = 0;
		OnGameScreen game = game(9);
		for (int level = 1; level <= 2; level++) {
			answer(game, right(game));
			awaitQuestion(game, level);
		}
		assertEquals("Loại", text(game, R.id.tv_waitroom_status2));
	}

	@Test
	public void fiftyFiftyBlanksTwoWrongAnswersForOneQuestion() throws Exception {
		// After the 50:50, exactly two slots are both empty and unclickable, and the right one
		// stays clickable. Once question 2 appears, all four slots are clickable again, so the
		// blanking lasts one question.
		OnGameScreen game = game(6);
		int right = right(game);
		confirm(() -> game.findViewById(R.id.$50_50).performClick());
		until(() -> blanks(game) == 2);
		assertTrue(game.findViewById(ANSWERS[right]).isClickable());
		assertFalse(game.findViewById(R.id.$50_50).isEnabled());
		answer(game, right);
		awaitText(game, R.id.level, "Câu hỏi: 2");
		for (int id : ANSWERS) {
			assertTrue(game.findViewById(id).isClickable());
		}
	}

	@Test
	public void callOpensCallWithTheServersAnswer() throws Exception {
		// The trueCase extra counts slots from 1: right slot 2 is sent as 3.
		OnGameScreen game = game(7);
		Call call = help(game, R.id.call, Call.class);
		assertEquals(right(game) + 1, call.getIntent().getIntExtra("trueCase", 0));
		assertFalse(game.findViewById(R.id.call).isEnabled());
	}

	@Test
	public void audienceOpensKhanGiaWithTheServersAnswer() throws Exception {
		// The level extra is 0-based, so the first question sends 0.
		OnGameScreen game = game(8);
		Intent audience = help(game, R.id.khan_gia, KhanGia.class).getIntent();
		assertEquals(right(game) + 1, audience.getIntExtra("trueCase", 0));
		assertEquals(0, audience.getIntExtra("level", -1));
	}

	@Test
	public void quittingTheGameReturnsToTheTables() throws Exception {
		// Back during a game asks first; confirm answers yes, which leads to the table list.
		OnGameScreen game = game(0);
		confirm(() -> game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		next(awaitStart(game), ChooseTableScreen.class);
	}

	@Test
	public void theHighScoreEndsTheGameAndLeadsBackToTheTable() throws Exception {
		// With the bot always wrong and the player wrong too, both go out at question 1 and the
		// high score opens. The player is listed first with 0 and the bot second.
		server.botAccuracy = 0;
		OnGameScreen game = game(1);
		answer(game, (right(game) + 1) % 4);
		OnlineHighScore highScore = next(awaitStart(game), OnlineHighScore.class);
		assertEquals(name, text(highScore, R.id.name_player1));
		assertEquals("0", text(highScore, R.id.high_score_player1));
		assertEquals("bot-1", text(highScore, R.id.name_player2));
		highScore.findViewById(R.id.close_but).performClick();
		// The high score's result code is handed to the game screen by hand through receiveResult,
		// and only then does the game open the table again with the player as owner.
		shadowOf(game).receiveResult(highScore.getIntent(), shadowOf(highScore).getResultCode(), null);
		TableScreen table = next(awaitStart(game), TableScreen.class);
		awaitText(table, R.id.tv_waitroom_status1, "Chủ bàn");
	}

	@Test
	public void leavingTheTableReturnsToTheTables() throws Exception {
		// Back at the table leaves for the table list without asking.
		TableScreen table = table(2);
		table.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		next(awaitStart(table), ChooseTableScreen.class);
	}

	@Test
	public void logoutAsksAndLeavesTheOnlineMode() throws Exception {
		// Logging out from the rooms asks first; after yes the rooms finish and NetworkApi is no
		// longer connected.
		ChooseRoomScreen rooms = login();
		confirm(() -> rooms.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		until(rooms::isFinishing);
		assertFalse(NetworkApi.getInstance().isNetworkOK());
	}

	@Test
	public void aSecondLoginElsewhereKicksThePlayerOut() throws Exception {
		// A peer logging in under the same name cuts this session: the kick alert shows with the
		// network already down, and closing it finishes the table screen.
		TableScreen table = table(0);
		try (Peer other = new Peer(name)) {
			AlertDialog kicked = awaitAlert("Bạn bị thoát ra khỏi hệ thống!");
			assertFalse(NetworkApi.getInstance().isNetworkOK());
			close(kicked);
			assertTrue(table.isFinishing());
		}
	}

	// ---- rules the jobs rest on

	@Test
	public void theHighScoreListsTheLatestWrongAnswerFirst() {
		// Names are listed by playerRanking from highest to lowest, so 5, 3, 2 and -1 give chi,
		// binh, dung, an.
		NetworkApi network = NetworkApi.getInstance();
		network.tablePLayersName = new String[] { "an", "binh", "chi", "dung" };
		network.playerRanking = new int[] { -1, 3, 5, 2 };
		OnlineHighScore highScore = Robolectric.buildActivity(OnlineHighScore.class).setup().get();
		String[] shown = new String[4];
		for (int i = 0; i < 4; i++) {
			shown[i] = text(highScore, new int[] { R.id.name_player1, R.id.name_player2, R.id.name_player3,
					R.id.name_player4 }[i]);
		}
		assertArrayEquals(new String[] { "chi", "binh", "dung", "an" }, shown);
	}

	@Test
	public void leavingTheGameScreenReleasesItsClip() {
		// prepareStartGame with no tablePlayers lets OnGameScreen be built without a table.
		NetworkApi.getInstance().prepareStartGame();
		NetworkApi.getInstance().tablePlayers = null;
		// The media info provider gives every source a 1000 ms length, so MediaPlayer.create
		// succeeds.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		ActivityController<OnGameScreen> controller = Robolectric.buildActivity(OnGameScreen.class).setup();
		MediaPlayer clip = MediaPlayer.create(controller.get(), R.raw.moc1);
		controller.get().sound = clip;
		controller.pause().stop().destroy();
		// The shadow reaches END only after release, so destroying the screen released the clip
		// held in its sound field.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(clip).getState());
	}

	// ---- the way there

	private LoginScreen openLogin() {
		// The sound button flips Option.mute, so it is pressed only when sound is on, leaving
		// every online test muted.
		Main main = QuizRun.startMain();
		if (!vn.calridor.game.qplay.ailatrieuphu2012.Option.mute) {
			main.findViewById(R.id.sound).performClick();
		}
		main.findViewById(R.id.online).performClick();
		return QuizRun.next(main, LoginScreen.class);
	}

	private LoginScreen register(LoginScreen login) throws Exception {
		// Password "pw" is what the remember test later expects to find filled in.
		type(login, name, "pw");
		login.findViewById(R.id.button_regist).performClick();
		close(awaitAlert("Đăng ký thành công"));
		return login;
	}

	private ChooseRoomScreen login() throws Exception {
		LoginScreen login = register(openLogin());
		login.findViewById(R.id.button_login).performClick();
		return next(awaitStart(login), ChooseRoomScreen.class);
	}

	private ChooseTableScreen room(int index) throws Exception {
		ChooseRoomScreen rooms = login();
		// roomID holds the view ids of the room buttons in order, so index picks the room.
		rooms.findViewById(rooms.roomID[index]).performClick();
		return next(awaitStart(rooms), ChooseTableScreen.class);
	}

	private TableScreen table(int room) throws Exception {
		ChooseTableScreen tables = room(room);
		// Every table test sits at the first table of its room.
		tables.findViewById(R.id.table00).performClick();
		TableScreen table = next(awaitStart(tables), TableScreen.class);
		awaitText(table, R.id.tv_waitroom_money1, "$5,000"); // MO comes last
		return table;
	}

	private OnGameScreen game(int room) throws Exception {
		TableScreen table = table(room);
		// Start is refused while anyone is not ready, so the test waits for the bot's ready status
		// before pressing it.
		awaitText(table, R.id.tv_waitroom_status2, "sẵn sàng");
		table.findViewById(R.id.bt_ready).performClick();
		OnGameScreen game = next(awaitStart(table), OnGameScreen.class);
		assertNotEquals("", text(game, R.id.question));
		return game;
	}

	/** The index of the right answer on screen, from the stand-in's question bank. */
	private static int right(OnGameScreen game) {
		// Finds the bank entry whose question text is on screen, then the slot whose label ends
		// with ": " and that entry's answer. It returns -1 when nothing matches, which game tests
		// assert against.
		for (String[] q : GameServerStandIn.QUESTIONS) {
			if (q[0].equals(text(game, R.id.question))) {
				for (int i = 0; i < 4; i++) {
					if (text(game, ANSWERS[i]).endsWith(": " + q[1])) {
						return i;
					}
				}
			}
		}
		return -1;
	}

	private static void answer(OnGameScreen game, int index) {
		// Answering asks for confirmation, so the click runs through confirm, which answers yes.
		confirm(() -> game.findViewById(ANSWERS[index]).performClick());
	}

	/** Asks for a help, says yes, and returns the screen that the server's answer opens. */
	private static <T extends Activity> T help(OnGameScreen game, int button, Class<T> opens) {
		confirm(() -> game.findViewById(button).performClick());
		return next(awaitStart(game), opens);
	}

	private static int blanks(OnGameScreen game) {
		int blanks = 0;
		for (int id : ANSWERS) {
			// A slot counts as blanked only when it is both empty and unclickable.
			blanks += text(game, id).isEmpty() && !game.findViewById(id).isClickable() ? 1 : 0;
		}
		return blanks;
	}

	private static void type(LoginScreen login, String user, String password) {
		((EditText) login.findViewById(R.id.text_login_name)).setText(user);
		((EditText) login.findViewById(R.id.text_password)).setText(password);
	}

	/** Waits for a question of the (0-based) level from the stand-in's bank, under its number. */
	private static void awaitQuestion(OnGameScreen game, int level) {
		// The bank holds two questions per level. For example, level 1 waits for "Câu hỏi: 2" and
		// for either QUESTIONS[2] or QUESTIONS[3] on screen.
		until(() -> ("Câu hỏi: " + (level + 1)).equals(text(game, R.id.level)) && Arrays.asList(
				GameServerStandIn.QUESTIONS[2 * level][0], GameServerStandIn.QUESTIONS[2 * level + 1][0])
				.contains(text(game, R.id.question)));
	}

	private static void awaitText(Activity activity, int id, String expected) {
		until(() -> expected.equals(text(activity, id)));
	}

	/** Runs the main looper until an alert with this message shows. */
	private static AlertDialog awaitAlert(String message) {
		until(() -> {
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			// The dialog must be the latest one and still showing, with exactly this message.
			// String.valueOf keeps a missing message from throwing.
			return dialog != null && dialog.isShowing() && message.equals(String.valueOf(shadowOf(dialog).getMessage()));
		});
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void close(AlertDialog dialog) {
		// Alerts here are closed with the negative button, and idling runs whatever the dismissal
		// posts.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Another person on the stand-in, over a plain socket: registers and logs in under the given name. */
	private static class Peer implements AutoCloseable {
		/**
		 * The socket connects when the Peer is built. received holds text read from the server
		 * that has not been consumed yet.
		 */
		private final Socket socket = new Socket("127.0.0.1", GameServerStandIn.PORT);
		private String received = "";

		Peer(String name) throws Exception {
			send("REGISTER|" + name + "|pw|0", "LO|" + name + "|pw|2|1.0.9");
			// Construction returns only after a reply starting "LO|1" arrives.
			await("LO|1");
		}

		void send(String... bodies) throws Exception {
			OutputStream out = socket.getOutputStream();
			for (String body : bodies) {
				// Each body is framed by "}" in front and "&" behind in UTF-8; all bodies are
				// written before a single flush.
				out.write(("}" + body + "&").getBytes(StandardCharsets.UTF_8));
			}
			out.flush();
		}

		void await(String start) throws Exception {
			InputStream in = socket.getInputStream();
			// A reply that never comes fails the test with a timeout after 10 s instead of
			// blocking.
			socket.setSoTimeout(10000);
			byte[] buffer = new byte[4096];
			while (!received.contains("}" + start)) {
				received += new String(buffer, 0, in.read(buffer), StandardCharsets.UTF_8);
			}
			// The text is cut just past the matched "}", so a later await cannot match the same
			// message again but still sees everything after it.
			received = received.substring(received.indexOf("}" + start) + 1);
		}

		@Override
		public void close() throws Exception {
			socket.close();
		}
	}
}
