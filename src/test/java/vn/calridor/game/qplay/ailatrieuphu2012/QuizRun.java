package vn.calridor.game.qplay.ailatrieuphu2012;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Runs the quiz game as the program joins it: SplashScreen first, then each screen from the intent the one before
 * started.
 */
public final class QuizRun {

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

	/** Runs the main looper until an alert dialog shows (or the time is up) and returns it, or null. */
	public static AlertDialog awaitDialog(long millis) throws InterruptedException {
		for (long waited = 0; waited <= millis; waited += 20) {
			shadowOf(Looper.getMainLooper()).idle();
			if (ShadowAlertDialog.getLatestAlertDialog() != null) {
				return ShadowAlertDialog.getLatestAlertDialog();
			}
			Thread.sleep(20);
		}
		return null;
	}
}
