/*
 * Tests the high scores: saving a name and score from Win or Loose, paying coins for it, the
 * HighScore screen's place and neighbours, and Main's gate to that screen. StandInHttpServer is
 * restarted for each test and answers the /highscore/ queries. rival() posts scores to it over
 * plain HTTP as another player would. setUp wraps the default ProxySelector to record requests to
 * highscore.example made on the main looper's thread, each test asserts that list stays empty, and
 * tearDown restores the original selector.
 */
package vn.calridor.game.qplay.ailatrieuphu2012;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.EditText;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandInHttpServer;
import vn.calridor.util.highscore.HighScoreUserInfo;

/** High scores (issue 4): posting from Win and Loose, the HighScore screen, and Main's gate to it. */
@RunWith(RobolectricTestRunner.class)
public class HighScoreTest {

	/**
	 * The previous default selector; the wrapper delegates every choice to it, and tearDown puts
	 * it back.
	 */
	private final ProxySelector proxies = ProxySelector.getDefault();
	/** High-score requests made on the main thread, which would freeze the screen (and newer targets refuse). */
	private final List<URI> onMainThread = new CopyOnWriteArrayList<URI>();

	@Before
	public void setUp() throws Exception {
		// Stopping before starting gives each test a freshly started server.
		StandInHttpServer.stop();
		StandInHttpServer.ensureStarted();
		ProxySelector.setDefault(new ProxySelector() {
			public List<Proxy> select(URI uri) {
				// URL connections ask the default selector for a proxy before connecting, so each
				// request can be checked for its host and thread here.
				if ("highscore.example".equals(uri.getHost()) && Looper.getMainLooper().isCurrentThread()) {
					onMainThread.add(uri);
				}
				return proxies.select(uri);
			}

			public void connectFailed(URI uri, SocketAddress address, IOException e) {
			}
		});
	}

	@After
	public void tearDown() {
		ProxySelector.setDefault(proxies);
	}

	/** Types the name, presses save and answers yes to the price question when it comes; returns the last dialog. */
	private static AlertDialog save(android.app.Activity screen, String name) {
		((EditText) screen.findViewById(R.id.input_name)).setText(name);
		screen.findViewById(R.id.save_score).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Only the price question is answered yes; a refusal or any other alert is returned
		// unanswered.
		if (shadowOf(dialog).getMessage().toString().endsWith("với giá 1500 xu!")) {
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Registers a rival with the high-score stand-in, as another player's app would. */
	private static void rival(String name, long score) throws Exception {
		// The reply to the name command is split on "|", and its third field is the client code
		// that the score command needs.
		String code = get("cmd=name&pid=1&name=" + name).split("\\|")[2];
		get("cmd=score&pid=1&cc=" + code + "&score=" + score);
	}

	private static String get(String query) throws Exception {
		try (BufferedReader in = new BufferedReader(new InputStreamReader(
				new URL("http://127.0.0.1:" + StandInHttpServer.PORT + "/highscore/?" + query).openStream(), "UTF-8"))) {
			return in.readLine();
		}
	}

	private static Win win() {
		// A win at level 15 with 100 seconds left.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Win.class).putExtra("level", 15)
				.putExtra("remainSecond", 100L);
		return Robolectric.buildActivity(Win.class, intent).setup().get();
	}

	@Test
	public void aNameWithOtherCharactersThanLettersAndDigitsIsRefused() {
		Win win = win();
		// The space and the accented letter get the name refused before anything is stored, so no
		// client code exists.
		AlertDialog refused = save(win, "Tuấn Anh");
		assertEquals("Tên chỉ được chứa ký tự hoặc chữ số!", shadowOf(refused).getMessage().toString());
		assertNull(new HighScoreUserInfo(win).getClientCode());
	}

	@Test
	public void aLostGamesScoreIsPostedForFifteenHundredCoinsAndHighScoreShowsItsPlaceAndNeighbours() throws Exception {
		// Rivals at 5000 and 0 surround any score in between.
		rival("An", 5000);
		rival("Binh", 0);
		Main main = QuizRun.startMain();
		MillionaireGame game = QuizRun.startGame(main);
		// A wrong answer at the first question loses the game.
		QuizRun.answer(game, (QuizRun.rightSlot(game) + 1) % 4);
		Loose loose = QuizRun.next(game, Loose.class);
		Main.getCalridorPreference(main).saveValue("coins", 2000);
		save(loose, "Lan");
		HighScore highScore = QuizRun.next(QuizRun.awaitStart(loose), HighScore.class);
		// Saving costs 1500 coins, so 2000 leaves 500.
		assertEquals(500, Main.getCoins(Main.getCalridorPreference(main)));
		QuizRun.until(() -> !QuizRun.text(highScore, R.id.player_info).isEmpty());
		// Scoring $1 places the player second, between the 5000 and 0 rivals, and those two are
		// shown as the neighbours.
		assertEquals("Với $1 điểm,\nbạn đứng thứ 2", QuizRun.text(highScore, R.id.player_info));
		assertEquals("Đối thủ trên bạn:\n$5,000 điểm", QuizRun.text(highScore, R.id.player_prev));
		assertEquals("Đối thủ dưới bạn:\n$0 điểm", QuizRun.text(highScore, R.id.player_next));
		assertEquals("Lan", new HighScoreUserInfo(main).getUserName());
		assertEquals("[]", onMainThread.toString());

		// Once a score is posted, Main's button opens HighScore directly.
		main.findViewById(R.id.highscore).performClick();
		QuizRun.next(main, HighScore.class);
	}

	@Test
	public void aFailingServerShowsTheErrorAndChargesNothing() throws Exception {
		Main.getCalridorPreference(RuntimeEnvironment.getApplication()).saveValue("coins", 2000);
		Win win = win();
		// The server is stopped after Win is built, so only the save request fails.
		StandInHttpServer.stop();
		save(win, "Lan");
		QuizRun.until(() -> shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("Có lỗi: "));
		AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
		// The failed save keeps all 2000 coins, and confirming the error finishes Win without
		// opening anything.
		assertEquals(2000, Main.getCoins(Main.getCalridorPreference(win)));
		error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(win.isFinishing());
		assertNull(shadowOf(win).getNextStartedActivity());
		assertEquals("[]", onMainThread.toString());
	}

	@Test
	public void mainsHighScoreButtonSaysWhyWithoutInternetOrAPostedScore() {
		Main main = QuizRun.startMain();
		main.findViewById(R.id.highscore).performClick();
		assertEquals("Bạn phải chơi và ghi điểm mới sử dụng được tính năng này!",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		// Cutting the active network changes the message. Neither press opens an activity.
		shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		main.findViewById(R.id.highscore).performClick();
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
				.startsWith("Bạn phải có kết nối Internet"));
		assertNull(shadowOf(main).getNextStartedActivity());
	}
}
