/*
 * Plays games end to end under Robolectric, each test starting from a fresh Main and reaching
 * MillionaireGame through QuizRun, which follows each started intent and runs the main looper
 * until worker-thread results arrive. setUp restarts StandInHttpServer, so questions normally come
 * from its list; the last test removes the network so they come from the millionaire.db database.
 * Right answers are looked up in whichever source the question came from, through
 * QuizRun.rightSlot, and lifelines are reached through QuizRun.confirm because each asks for
 * confirmation first.
 */
package vn.calridor.game.qplay.ailatrieuphu2012;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInHttpServer;

/** The jobs of a game (issue 3), each started from Main's start button. Sounds stay off: create gives null. */
@RunWith(RobolectricTestRunner.class)
public class PlayGameTest {

	private Main main;

	@Before
	public void setUp() throws Exception {
		// Stopping before ensureStarted makes the server start anew for each test.
		StandInHttpServer.stop();
		StandInHttpServer.ensureStarted();
		main = QuizRun.startMain();
	}

	@Test
	public void startCostsThreeHundredCoins() {
		QuizRun.startGame(main);
		// One start takes 300 coins, leaving 2700 from a fresh Main.
		assertEquals(2700, Main.getCoins(Main.getCalridorPreference(main)));
	}

	@Test
	public void introduceReadyOpensTheGameWithTheServersQuestionsAndNotReadyTheRules() {
		main.findViewById(R.id.start).performClick();
		Introduce intro = QuizRun.next(main, Introduce.class);
		intro.findViewById(R.id.not_ready).performClick();
		Law law = QuizRun.next(intro, Law.class);
		law.findViewById(R.id.close_but).performClick();
		assertTrue(law.isFinishing());
		intro.findViewById(R.id.ready).performClick();
		// awaitStart waits until Introduce starts the game, which follows its worker loading the
		// 15 questions, one per level.
		MillionaireGame game = QuizRun.next(QuizRun.awaitStart(intro), MillionaireGame.class);
		assertTrue(intro.isFinishing());
		assertEquals(15, QuestionNetwork.getQuestionArray().size());
		assertEquals(QuestionNetwork.getQuestionArray().get(0).question, QuizRun.text(game, R.id.question));
	}

	@Test
	public void aQuestionShowsItsTextFourAnswersMoneyAndLevel() {
		MillionaireGame game = QuizRun.startGame(main);
		assertFalse(QuizRun.text(game, R.id.question).isEmpty());
		for (int slot = 0; slot < 4; slot++) {
			assertTrue(QuizRun.text(game, QuizRun.ANSWERS[slot]).matches("ABCD".charAt(slot) + " : .+"));
		}
		assertEquals("$0", QuizRun.text(game, R.id.money));
		assertEquals("Câu hỏi số 1 :", QuizRun.text(game, R.id.level));
		assertNotNull(QuizRun.rightSlot(game));
	}

	@Test
	public void fifteenRightAnswersWinTenThousandCoinsAndWinShowsTheScore() {
		MillionaireGame game = QuizRun.startGame(main);
		for (int level = 1; level <= 15; level++) {
			assertEquals("Câu hỏi số " + level + " :", QuizRun.text(game, R.id.level));
			// Before question n the money is scoreLevel[n-1] thousand with comma grouping, and $0
			// at question 1 with nothing won yet.
			assertEquals(level == 1 ? "$0" : String.format("$%,d", Main.scoreLevel[level - 1] * 1000), QuizRun.text(game, R.id.money));
			QuizRun.answer(game, QuizRun.rightSlot(game));
		}
		Win win = QuizRun.next(game, Win.class);
		// Fifteen right answers add 10,000 coins to the 2700 left after start, and Win shows
		// $1,200,000 as the score.
		assertEquals(2700 + 10000, Main.getCoins(Main.getCalridorPreference(main)));
		assertEquals("Bạn được tặng\n10,000 xu!\nĐiểm của bạn: $1,200,000", QuizRun.text(win, R.id.show_score));
	}

	@Test
	public void aWrongAnswerOpensLooseWithTheRightAnswersCountAndLooseShowsTheScore() {
		MillionaireGame game = QuizRun.startGame(main);
		QuizRun.answer(game, QuizRun.rightSlot(game));
		// (right + 1) % 4 picks a wrong slot, wrapping D to A; after one right answer Loose gets
		// level 1 and shows $1,000.
		QuizRun.answer(game, (QuizRun.rightSlot(game) + 1) % 4);
		Intent lost = shadowOf(game).peekNextStartedActivity();
		assertEquals(1, lost.getIntExtra("level", -1));
		Loose loose = QuizRun.next(game, Loose.class);
		assertEquals("Điểm của bạn: $1,000", QuizRun.text(loose, R.id.show_score));
	}

	@Test
	public void theTimeRunningOutOpensLoose() {
		MillionaireGame game = QuizRun.startGame(main);
		// Idling the looper 601 seconds lets the game's timer run out with no answer given, so
		// Loose gets level 0.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(601));
		assertEquals(0, QuizRun.next(game, Loose.class).getIntent().getIntExtra("level", -1));
	}

	@Test
	public void backConfirmedOpensLooseAndMenuOpensOption() {
		MillionaireGame game = QuizRun.startGame(main);
		// The menu key is retried until the game handles it and starts an activity, since input is
		// refused before the question has been read.
		QuizRun.until(() -> game.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU))
				&& shadowOf(game).peekNextStartedActivity() != null);
		QuizRun.next(game, Option.class);
		// Back asks for confirmation; after yes the game opens Loose and finishes.
		QuizRun.confirm(() -> game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		QuizRun.next(game, Loose.class);
		assertTrue(game.isFinishing());
	}

	@Test
	public void fiftyFiftyRemovesTwoWrongAnswersWhichTheAudienceThenGivesNothing() {
		MillionaireGame game = QuizRun.startGame(main);
		int right = QuizRun.rightSlot(game);
		QuizRun.confirm(() -> game.findViewById(R.id.$50_50).performClick());
		// The two removed answers show as empty text and can no longer be clicked.
		QuizRun.until(() -> blank(game).size() == 2);
		assertFalse(blank(game).contains(right));
		for (int slot : blank(game)) {
			assertFalse(game.findViewById(QuizRun.ANSWERS[slot]).isClickable());
		}
		QuizRun.confirm(() -> game.findViewById(R.id.khan_gia).performClick());
		KhanGia audience = QuizRun.next(QuizRun.awaitStart(game), KhanGia.class);
		// The audience gives 0% to each removed answer, yet the four shares still add up to 100.
		for (int slot : blank(game)) {
			assertEquals(0, percent(audience, slot));
		}
		assertEquals(100, percent(audience, 0) + percent(audience, 1) + percent(audience, 2) + percent(audience, 3));
	}

	@Test
	public void theAudienceGivesSharesSummingToAHundredWithAtLeastHalfOnTheRightAnswerAtFirst() {
		MillionaireGame game = QuizRun.startGame(main);
		int right = QuizRun.rightSlot(game);
		QuizRun.confirm(() -> game.findViewById(R.id.khan_gia).performClick());
		KhanGia audience = QuizRun.next(QuizRun.awaitStart(game), KhanGia.class);
		assertEquals(100, percent(audience, 0) + percent(audience, 1) + percent(audience, 2) + percent(audience, 3));
		assertTrue(percent(audience, right) >= 50);
		// The audience button is disabled after its single use.
		assertFalse(game.findViewById(R.id.khan_gia).isEnabled());
	}

	@Test
	public void callGivesOnePersonsAnswerAndHidesThePersons() {
		MillionaireGame game = QuizRun.startGame(main);
		QuizRun.confirm(() -> game.findViewById(R.id.call).performClick());
		Call call = QuizRun.next(QuizRun.awaitStart(game), Call.class);
		call.findViewById(R.id.per1).performClick();
		// The answer line is person1's name, the advice phrase and one letter, after which all six
		// person buttons are hidden.
		assertTrue(QuizRun.text(call, R.id.answer_call).matches(call.getString(R.string.person1) + " "
				+ call.getString(R.string.khuyen_chon_pa) + " [ABCD]"));
		for (int id : new int[] { R.id.per1, R.id.per2, R.id.per3, R.id.per4, R.id.per5, R.id.per6 }) {
			assertEquals(View.INVISIBLE, call.findViewById(id).getVisibility());
		}
	}

	@Test
	public void changeQuestionShowsAnotherQuestionOfTheSameLevel() {
		MillionaireGame game = QuizRun.startGame(main);
		String first = QuizRun.text(game, R.id.question);
		QuizRun.confirm(() -> game.findViewById(R.id.change).performClick());
		assertNotEquals(first, QuizRun.text(game, R.id.question));
		assertEquals("Câu hỏi số 1 :", QuizRun.text(game, R.id.level));
		// A non-null answer means the new question is a row of the level-1 table; the change
		// button is then disabled.
		assertNotNull(QuizRun.databaseAnswer(game, 1, QuizRun.text(game, R.id.question)));
		assertFalse(game.findViewById(R.id.change).isEnabled());
	}

	@Test
	public void reportingAQuestionSendsItByMail() {
		MillionaireGame game = QuizRun.startGame(main);
		QuizRun.confirm(() -> game.findViewById(R.id.question).performClick());
		// The started intent wraps the mail in EXTRA_INTENT, as a chooser does.
		Intent mail = shadowOf(game).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("report@quizapp.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals("Báo lỗi câu hỏi", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		// The body holds the question on its own line followed by the answers, beginning with A.
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("\n" + QuizRun.text(game, R.id.question) + "\nA : "));
	}

	@Test
	public void withoutTheQuestionServerEachGameAsksTheDatabasesNextRowAndWrapsToTheFirst() {
		// With no active network the question list stays null and the game reads its questions
		// from the database.
		shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		List<String> rows = new ArrayList<String>();
		for (int game = 0; game < 6; game++) {
			MillionaireGame played = QuizRun.startGame(main);
			assertNull(QuestionNetwork.getQuestionArray());
			// Each of six games records the _id of its first question; ids 1 to 5 then 1 again
			// mean a new row per game that wraps after five rows.
			rows.add(QuizRun.databaseRow(played, 1, QuizRun.text(played, R.id.question))[0]);
		}
		assertEquals(List.of("1", "2", "3", "4", "5", "1"), rows);
	}

	/**
	 * Slots whose answer text is empty, which are the ones 50:50 removed.
	 */
	private static List<Integer> blank(MillionaireGame game) {
		List<Integer> slots = new ArrayList<Integer>();
		for (int slot = 0; slot < 4; slot++) {
			if (QuizRun.text(game, QuizRun.ANSWERS[slot]).isEmpty()) {
				slots.add(slot);
			}
		}
		return slots;
	}

	private static int percent(KhanGia audience, int slot) {
		int[] ids = { R.id.percent_a, R.id.percent_b, R.id.percent_c, R.id.percent_d };
		// A label such as "37%" becomes 37 once the percent sign is stripped.
		return Integer.parseInt(QuizRun.text(audience, ids[slot]).replace("%", ""));
	}

}
