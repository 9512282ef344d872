package vn.calridor.game.ailatrieuphu.online.network;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.GameServerStandIn;

/** The client's network classes against the game-server stand-in, message by message. */
@RunWith(RobolectricTestRunner.class)
public class NetworkApiTest {

	private final BlockingQueue<String> received = new LinkedBlockingQueue<String>();
	private final NetworkApi network = NetworkApi.getInstance();
	private GameServerStandIn server;

	private final IncommingMessageListener listener = new IncommingMessageListener() {
		public void onLoginEvent(String prefix, String message, int resultCode) {
			received.add(message);
		}
		public void onChooseRoomEvent(String prefix, String message, int resultCode) {
			received.add(message);
		}
		public void onChooseTableEvent(String prefix, String message, int resultCode) {
			received.add(message);
		}
		public void onTableEvent(String prefix, String message, int resultCode) {
			received.add(message);
		}
		public void onPlayingGameEvent(String prefix, String message, int resultCode) {
			received.add(message);
		}
		public void onChatMessageEvent(String prefix, String message, int resultCode) {
		}
		public void onCityEvent(String prefix, String message, int resultCode) {
		}
	};

	@Before
	public void setUp() throws Exception {
		server = GameServerStandIn.ensureStarted();
		server.bots = 1;
		server.botAccuracy = 1;
		server.botDelayMs = 50;
		assertTrue(network.connect());
		network.registIncommingMessageListener("LOGIN", listener);
	}

	@After
	public void tearDown() {
		network.disconnect();
	}

	private String next() throws InterruptedException {
		String message = received.poll(5, TimeUnit.SECONDS);
		if (message == null) {
			throw new AssertionError("no message");
		}
		return message;
	}

	@Test
	public void aGameFromRegistrationToTheLastRound() throws Exception {
		String name = "Net" + System.nanoTime();
		network.doRegist(name, "pw");
		assertEquals("REGISTER|1", next());
		network.doRegist(name, "other");
		assertEquals("REGISTER|0", next());
		network.doLogin(name.toLowerCase(), "bad");
		assertEquals("LO|0", next());
		network.doLogin(name.toLowerCase(), "pw");
		assertTrue(next().startsWith("LO|1|"));
		assertEquals(5000, network.currentPlayer.money);

		network.doGotoGame(3);
		next();
		assertEquals(10, network.rooms.length);
		network.doGotoRoom(0);
		for (int i = 0; i < 4; i++) {
			next();
		}
		assertEquals(32, network.maxTable);
		network.doGotoTable(5);
		assertTrue(next().startsWith("RO|"));
		for (int i = 0; i < 4; i++) { // INFO, INFO, RE, MO
			next();
		}
		assertArrayEquals(new String[] { name.toLowerCase(), "bot-1", "~", "~" }, network.tablePLayersName);
		assertEquals(0, network.clientID);
		assertEquals(1, network.tablePlayerStatus[1]);

		network.prepareStartGame();
		network.doStartGame();
		assertTrue(next().endsWith("|0"));
		network.doHelp(0);
		next();
		String right = "ABCD".substring(network.currentHelpAnswer, network.currentHelpAnswer + 1);
		network.doAnswer(right, 0);
		assertEquals("AS|0|" + right + "|0|" + right, next());
		next();
		assertTrue(next().startsWith("MILI|"));
		network.doHelp(1);
		next();
		int wrongIndex = (network.currentHelpAnswer + 1) % 4;
		String wrong = "ABCD".substring(wrongIndex, wrongIndex + 1);
		network.doAnswer(wrong, 1);
		next();
		next();
		assertTrue(next().startsWith("MILI|"));
		assertFalse(network.playerIsPlaying[0]);
		assertEquals(1, network.playerRanking[0]);

		// the bot alone plays round 2 only once the eliminated player has moved on
		assertEquals(null, received.poll(300, TimeUnit.MILLISECONDS));
		network.doNextQuestion();
		assertTrue(next().startsWith("AS|1|"));
		assertTrue(next().startsWith("MILI|"));

		network.doStopAnswer(3);
		network.doBackToChooseTable();
		assertTrue(next().startsWith("SE|"));
	}
}
