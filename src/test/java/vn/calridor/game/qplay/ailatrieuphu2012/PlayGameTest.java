package vn.calridor.game.qplay.ailatrieuphu2012;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandInHttpServer;

/** The jobs of a game (issue 3), each started from Main's start button. Sounds stay off: create gives null. */
@RunWith(RobolectricTestRunner.class)
public class PlayGameTest {

	private static final int[] ANSWERS = { R.id.but_a, R.id.but_b, R.id.but_c, R.id.but_d };

	private Main main;

	@Before
	public void setUp() throws Exception {
		StandInHttpServer.ensureStarted();
		main = QuizRun.startMain();
	}

	@Test
	public void startCostsThreeHundredCoinsAndWithFewerOpensThePayment() {
		startGame();
		assertEquals(2700, Main.getCoins(Main.getCalridorPreference(main)));

		Main.getCalridorPreference(main).saveValue("coins", 299);
		main = QuizRun.startMain();
		ShadowAlertDialog.reset();
		main.findViewById(R.id.start).performClick();
		assertNull(shadowOf(main).getNextStartedActivity());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void introduceReadyOpensTheGameWithTheServersQuestionsAndNotReadyTheRules() {
		main.findViewById(R.id.start).performClick();
		Introduce intro = QuizRun.next(main, Introduce.class);
		intro.findViewById(R.id.not_ready).performClick();
		QuizRun.next(intro, Law.class);
		intro.findViewById(R.id.ready).performClick();
		MillionaireGame game = QuizRun.next(awaitStart(intro), MillionaireGame.class);
		assertTrue(intro.isFinishing());
		assertEquals(15, QuestionNetwork.getQuestionArray().size());
		assertEquals(QuestionNetwork.getQuestionArray().get(0).question, text(game, R.id.question));
	}

	@Test
	public void aQuestionShowsItsTextFourAnswersMoneyAndLevel() {
		MillionaireGame game = startGame();
		assertFalse(text(game, R.id.question).isEmpty());
		for (int slot = 0; slot < 4; slot++) {
			assertTrue(text(game, ANSWERS[slot]).matches("ABCD".charAt(slot) + " : .+"));
		}
		assertEquals("$0", text(game, R.id.money));
		assertEquals("Câu hỏi số 1 :", text(game, R.id.level));
		assertNotNull(rightSlot(game));
	}

	@Test
	public void fifteenRightAnswersWinTenThousandCoinsAndWinShowsTheScore() {
		MillionaireGame game = startGame();
		for (int level = 1; level <= 15; level++) {
			assertEquals("Câu hỏi số " + level + " :", text(game, R.id.level));
			assertEquals(level == 1 ? "$0" : String.format("$%,d", Main.scoreLevel[level - 1] * 1000), text(game, R.id.money));
			answer(game, rightSlot(game));
		}
		Win win = QuizRun.next(game, Win.class);
		assertEquals(2700 + 10000, Main.getCoins(Main.getCalridorPreference(main)));
		assertEquals("Bạn được tặng\n10,000 xu!\nĐiểm của bạn: $1,200,000", text(win, R.id.show_score));
	}

	@Test
	public void aWrongAnswerOpensLooseWithTheRightAnswersCountAndLooseShowsTheScore() {
		MillionaireGame game = startGame();
		answer(game, rightSlot(game));
		answer(game, (rightSlot(game) + 1) % 4);
		Intent lost = shadowOf(game).peekNextStartedActivity();
		assertEquals(1, lost.getIntExtra("level", -1));
		Loose loose = QuizRun.next(game, Loose.class);
		assertEquals("Điểm của bạn: $1,000", text(loose, R.id.show_score));
	}

	@Test
	public void theTimeRunningOutOpensLoose() {
		MillionaireGame game = startGame();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(601));
		assertEquals(0, QuizRun.next(game, Loose.class).getIntent().getIntExtra("level", -1));
	}

	@Test
	public void backConfirmedOpensLooseAndMenuOpensOption() {
		MillionaireGame game = startGame();
		until(() -> game.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU))
				&& shadowOf(game).peekNextStartedActivity() != null);
		QuizRun.next(game, Option.class);
		confirm(() -> game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		QuizRun.next(game, Loose.class);
		assertTrue(game.isFinishing());
	}

	@Test
	public void fiftyFiftyRemovesTwoWrongAnswersWhichTheAudienceThenGivesNothing() {
		MillionaireGame game = startGame();
		int right = rightSlot(game);
		confirm(() -> game.findViewById(R.id.$50_50).performClick());
		until(() -> blank(game).size() == 2);
		assertFalse(blank(game).contains(right));
		for (int slot : blank(game)) {
			assertFalse(game.findViewById(ANSWERS[slot]).isClickable());
		}
		confirm(() -> game.findViewById(R.id.khan_gia).performClick());
		KhanGia audience = QuizRun.next(awaitStart(game), KhanGia.class);
		for (int slot : blank(game)) {
			assertEquals(0, percent(audience, slot));
		}
		assertEquals(100, percent(audience, 0) + percent(audience, 1) + percent(audience, 2) + percent(audience, 3));
	}

	@Test
	public void theAudienceGivesSharesSummingToAHundredWithAtLeastHalfOnTheRightAnswerAtFirst() {
		MillionaireGame game = startGame();
		int right = rightSlot(game);
		confirm(() -> game.findViewById(R.id.khan_gia).performClick());
		KhanGia audience = QuizRun.next(awaitStart(game), KhanGia.class);
		assertEquals(100, percent(audience, 0) + percent(audience, 1) + percent(audience, 2) + percent(audience, 3));
		assertTrue(percent(audience, right) >= 50);
		assertFalse(game.findViewById(R.id.khan_gia).isEnabled());
	}

	@Test
	public void callGivesOnePersonsAnswerAndHidesThePersons() {
		MillionaireGame game = startGame();
		confirm(() -> game.findViewById(R.id.call).performClick());
		Call call = QuizRun.next(awaitStart(game), Call.class);
		call.findViewById(R.id.per1).performClick();
		assertTrue(text(call, R.id.answer_call).matches(call.getString(R.string.person1) + " "
				+ call.getString(R.string.khuyen_chon_pa) + " [ABCD]"));
		for (int id : new int[] { R.id.per1, R.id.per2, R.id.per3, R.id.per4, R.id.per5, R.id.per6 }) {
			assertEquals(View.INVISIBLE, call.findViewById(id).getVisibility());
		}
	}

	@Test
	public void changeQuestionShowsAnotherQuestionOfTheSameLevel() {
		MillionaireGame game = startGame();
		String first = text(game, R.id.question);
		confirm(() -> game.findViewById(R.id.change).performClick());
		assertNotEquals(first, text(game, R.id.question));
		assertEquals("Câu hỏi số 1 :", text(game, R.id.level));
		assertNotNull(databaseAnswer(game, 1, text(game, R.id.question)));
		assertFalse(game.findViewById(R.id.change).isEnabled());
	}

	@Test
	public void reportingAQuestionSendsItByMail() {
		MillionaireGame game = startGame();
		confirm(() -> game.findViewById(R.id.question).performClick());
		Intent mail = shadowOf(game).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("report@quizapp.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals("Báo lỗi câu hỏi", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("\n" + text(game, R.id.question) + "\nA : "));
	}

	@Test
	public void withoutTheQuestionServerEachGameAsksTheDatabasesNextRowAndWrapsToTheFirst() {
		shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		List<String> rows = new ArrayList<String>();
		for (int game = 0; game < 6; game++) {
			MillionaireGame played = startGame();
			assertNull(QuestionNetwork.getQuestionArray());
			rows.add(databaseRow(played, 1, text(played, R.id.question))[0]);
		}
		assertEquals(List.of("1", "2", "3", "4", "5", "1"), rows);
	}

	/** Main's start, Introduce's ready, and the game that Introduce opens once its worker has loaded. */
	private MillionaireGame startGame() {
		main.findViewById(R.id.start).performClick();
		Introduce intro = QuizRun.next(main, Introduce.class);
		intro.findViewById(R.id.ready).performClick();
		return QuizRun.next(awaitStart(intro), MillionaireGame.class);
	}

	/** Confirms the answer in a slot and runs the game until it shows the next question or leaves. */
	private void answer(MillionaireGame game, int slot) {
		String level = text(game, R.id.level);
		confirm(() -> game.findViewById(ANSWERS[slot]).performClick());
		until(() -> !level.equals(text(game, R.id.level)) || shadowOf(game).peekNextStartedActivity() != null);
	}

	/** Repeats the action until it opens a dialog (the game takes input once the question is read), then says yes. */
	private static void confirm(Runnable action) {
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		until(() -> {
			action.run();
			AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
			return latest != before && latest != null && latest.isShowing();
		});
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Activity awaitStart(Activity from) {
		until(() -> shadowOf(from).peekNextStartedActivity() != null);
		return from;
	}

	/** Runs the main looper until the condition holds (worker threads post to it), for at most ten seconds. */
	private static void until(java.util.function.BooleanSupplier condition) {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		throw new AssertionError("timed out");
	}

	/** The slot showing the right answer, found from the question's source: the server's list or the database. */
	private static Integer rightSlot(MillionaireGame game) {
		String question = text(game, R.id.question);
		String right = null;
		if (QuestionNetwork.getQuestionArray() != null) {
			for (QuestionElement e : QuestionNetwork.getQuestionArray()) {
				if (e != null && question.equals(e.question)) {
					right = new String[] { e.answerA, e.answerB, e.answerC, e.answerD }["ABCD".indexOf(e.correctAnswer)];
				}
			}
		}
		String level = text(game, R.id.level).replaceAll("\\D", "");
		if (right == null) {
			right = databaseAnswer(game, Integer.parseInt(level), question);
		}
		for (int slot = 0; slot < 4; slot++) {
			if (text(game, ANSWERS[slot]).equals("ABCD".charAt(slot) + " : " + right)) {
				return slot;
			}
		}
		return null;
	}

	private static String databaseAnswer(Context ctx, int level, String question) {
		return databaseRow(ctx, level, question)[1];
	}

	/** The database's row id and right answer of a question of the level, or nulls. */
	private static String[] databaseRow(Context ctx, int level, String question) {
		try (SQLiteDatabase db = SQLiteDatabase.openDatabase(ctx.getDatabasePath("millionaire.db").getPath(), null,
				SQLiteDatabase.OPEN_READONLY);
				Cursor c = db.rawQuery("SELECT _id, a, b, c, d, answer FROM Question" + level + " WHERE question = ?",
						new String[] { question })) {
			return c.moveToFirst() ? new String[] { c.getString(0), c.getString(c.getInt(5)) } : new String[2];
		}
	}

	private static List<Integer> blank(MillionaireGame game) {
		List<Integer> slots = new ArrayList<Integer>();
		for (int slot = 0; slot < 4; slot++) {
			if (text(game, ANSWERS[slot]).isEmpty()) {
				slots.add(slot);
			}
		}
		return slots;
	}

	private static int percent(KhanGia audience, int slot) {
		int[] ids = { R.id.percent_a, R.id.percent_b, R.id.percent_c, R.id.percent_d };
		return Integer.parseInt(text(audience, ids[slot]).replace("%", ""));
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
