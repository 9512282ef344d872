package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInHttpServer;
import vn.calridor.game.qplay.ailatrieuphu2012.Main;
import vn.calridor.game.qplay.ailatrieuphu2012.QuizRun;
import vn.calridor.game.qplay.ailatrieuphu2012.SplashScreen;

/**
 * The quiz game's start (README): runs SplashScreen under Robolectric, lets the splash pass and prints what Main
 * shows, each visible view by id with its text. The stand-in HTTP server runs in the same process.
 */
@RunWith(RobolectricTestRunner.class)
public class QuizGameStart {

	@Test
	public void start() throws Exception {
		StandInHttpServer.ensureStarted();
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SplashScreen.SPLASH_TIME));
		Activity main = QuizRun.next(splash, Main.class);
		System.out.println("== " + main.getClass().getSimpleName());
		print(main.getWindow().getDecorView());
	}

	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view.getId() > 0 && (view.getId() >>> 24) == 0x7f) {
			String text = view instanceof TextView ? ": " + ((TextView) view).getText() : "";
			System.out.println(view.getResources().getResourceEntryName(view.getId()) + " ("
					+ view.getClass().getSimpleName() + ")" + text);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
