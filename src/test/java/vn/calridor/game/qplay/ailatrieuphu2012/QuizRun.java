package vn.calridor.game.qplay.ailatrieuphu2012;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Runs the quiz game as the program joins it: SplashScreen first, then each screen from the intent the one before
 * started.
 */
public final class QuizRun {

	public static final int[] ANSWERS = { R.id.but_a, R.id.but_b, R.id.but_c, R.id.but_d };

	private QuizRun() {
	}

	/** Starts SplashScreen, lets it pass with a touch and starts the Main it asked for. */
	public static Main startMain() {
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		splash.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		return next(splash, Main.class);
	}

	/** Starts the activity that "from" started last, which must be of the given class. */
	public static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
			throw new AssertionError("expected " + type.getSimpleName() + " to start, got " + intent);
		}
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The manifest's meta-data as the app reads it, to set another channel or switch. */
	public static Bundle metaData() {
		return shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).applicationInfo.metaData;
	}

	/** Runs the main looper until an alert dialog shows and returns it. */
	public static AlertDialog awaitDialog() {
		until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Main's start, Introduce's ready, and the game that Introduce opens once its worker has loaded. */
	public static MillionaireGame startGame(Main main) {
		main.findViewById(R.id.start).performClick();
		Introduce intro = QuizRun.next(main, Introduce.class);
		intro.findViewById(R.id.ready).performClick();
		return QuizRun.next(awaitStart(intro), MillionaireGame.class);
	}

	/** Confirms the answer in a slot and runs the game until it shows the next question or leaves. */
	public static void answer(MillionaireGame game, int slot) {
		String level = text(game, R.id.level);
		confirm(() -> game.findViewById(ANSWERS[slot]).performClick());
		until(() -> !level.equals(text(game, R.id.level)) || shadowOf(game).peekNextStartedActivity() != null);
	}

	/** Repeats the action until it opens a dialog (the game takes input once the question is read), then says yes. */
	public static void confirm(Runnable action) {
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		until(() -> {
			action.run();
			AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
			return latest != before && latest != null && latest.isShowing();
		});
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static Activity awaitStart(Activity from) {
		until(() -> shadowOf(from).peekNextStartedActivity() != null);
		return from;
	}

	/** Runs the main looper until the condition holds (worker threads post to it), for at most ten seconds. */
	public static void until(BooleanSupplier condition) {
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
	public static Integer rightSlot(MillionaireGame game) {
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

	public static String databaseAnswer(Context ctx, int level, String question) {
		return databaseRow(ctx, level, question)[1];
	}

	/** The database's row id and right answer of a question of the level, or nulls. */
	public static String[] databaseRow(Context ctx, int level, String question) {
		try (SQLiteDatabase db = SQLiteDatabase.openDatabase(ctx.getDatabasePath("millionaire.db").getPath(), null,
				SQLiteDatabase.OPEN_READONLY);
				Cursor c = db.rawQuery("SELECT _id, a, b, c, d, answer FROM Question" + level + " WHERE question = ?",
						new String[] { question })) {
			return c.moveToFirst() ? new String[] { c.getString(0), c.getString(c.getInt(5)) } : new String[2];
		}
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
