/*
 * Tests the splash screen and Main's menu under Robolectric: the splash's timed or touched
 * hand-off, the coin balance and its tamper check, the mute toggle shared by Main, Option and
 * MillionaireGame, the screens and links the buttons open, exit confirmation, and the update
 * prompt. Main loads its remote config through ConfigClient from StandInHttpServer. The static
 * CalridorLoadParam state and the server are reset before each test, so every Main fetches the
 * config again. QuizRun starts Main, follows started activities and waits on the main looper.
 */
package vn.calridor.game.qplay.ailatrieuphu2012;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import android.os.Looper;
import android.os.SystemClock;

import standin.StandInHttpServer;
import vn.calridor.util.remoteconfig.ConfigClient;
import vn.calridor.util.security.CalridorPreferenceManager;
import vn.calridor.util.ui.CalridorLoadParam;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

	/**
	 * Restarted in every setUp; tests publish config through its config field.
	 */
	private StandInHttpServer server;

	@Before
	public void setUp() throws Exception {
		StandInHttpServer.stop();
		server = StandInHttpServer.ensureStarted();
		// Clearing the cached config node and the deny-update flag makes the next Main fetch and
		// judge the config anew.
		CalridorLoadParam.mConfigNode = null;
		CalridorLoadParam.sblnDenyUpdate = false;
	}

	@Test
	public void splashOpensMainOnceAfterItsTimeOrOnATouch() {
		// Time is measured from before setup so the fade-in's clock advance can be subtracted.
		long created = SystemClock.uptimeMillis();
		ActivityController<SplashScreen> timed = Robolectric.buildActivity(SplashScreen.class).setup();
		// The splash's fade-in has already moved the clock on; the stop is due 3.2 s after onCreate.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100 - (SystemClock.uptimeMillis() - created)));
		assertNull(shadowOf(timed.get()).getNextStartedActivity());
		// 3100 ms plus 200 ms passes the 3.2 s stop, so Main is started and the splash finishes.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals(Main.class.getName(), shadowOf(timed.get()).getNextStartedActivity().getComponent().getClassName());
		assertTrue(timed.get().isFinishing());
		timed.get().onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		// A touch after the timed start opens nothing further, and the next check shows the same
		// for the timer after a touch. The splash hands off to Main only once.
		assertNull(shadowOf(timed.get()).getNextStartedActivity());

		SplashScreen touched = Robolectric.buildActivity(SplashScreen.class).setup().get();
		touched.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		assertNotNull(shadowOf(touched).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3300));
		assertNull(shadowOf(touched).getNextStartedActivity());
	}

	@Test
	public void mainGivesAFirstRunThreeThousandCoinsAndShowsTheBalanceOnlyToAPayingPlayer() {
		Main main = QuizRun.startMain();
		TextView balance = (TextView) main.findViewById(R.id.report_times);
		// A first run holds 3000 coins; the balance text is filled in but both it and the add
		// button stay hidden.
		assertEquals(3000, Main.getCoins(Main.getCalridorPreference(main)));
		assertEquals("Bạn có $3,000 xu!", balance.getText().toString());
		assertEquals(View.GONE, balance.getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.add_times).getVisibility());
		for (int id : new int[] { R.id.start, R.id.online, R.id.highscore, R.id.option, R.id.other, R.id.share,
				R.id.about, R.id.sound, R.id.exit }) {
			assertEquals(View.VISIBLE, main.findViewById(id).getVisibility());
		}

		// With 5000 coins saved, a new Main shows the balance and the add button.
		Main.getCalridorPreference(main).saveValue("coins", 5000);
		main = QuizRun.startMain();
		balance = (TextView) main.findViewById(R.id.report_times);
		assertEquals("Bạn có $5,000 xu!", balance.getText().toString());
		assertEquals(View.VISIBLE, balance.getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.add_times).getVisibility());
	}

	@Test
	public void aTamperedBalanceCountsAsNoCoinsAndStartAsksForPayment() {
		Context app = RuntimeEnvironment.getApplication();
		CalridorPreferenceManager preferences = Main.getCalridorPreference(app);
		// The balance is stored through CalridorPreferenceManager, and then the raw "coins" entry
		// in its preferences file is overwritten with plain text.
		preferences.saveValue("coins", 900);
		app.getSharedPreferences("vn.calridor.game.ken.ailatrieuphu.Times", Context.MODE_PRIVATE).edit()
				.putString("coins", "90000").commit();
		Main main = QuizRun.startMain();
		// Main reads the overwritten value as 0 coins, and start then opens no game.
		assertEquals("Bạn có $0 xu!", ((TextView) main.findViewById(R.id.report_times)).getText().toString());
		main.findViewById(R.id.start).performClick();
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void soundButtonAndOptionToggleTheMuteFlagAndStoreIt() {
		Main main = QuizRun.startMain();
		Button sound = (Button) main.findViewById(R.id.sound);
		assertEquals(R.drawable.sound_on_button, shadowOf(sound.getBackground()).getCreatedFromResId());
		sound.performClick();
		// Muting sets Option.mute and stores true under "sound" in the settings preferences, and
		// the button swaps to the sound-off drawable.
		assertTrue(Option.mute);
		assertTrue(main.getSharedPreferences("settings", 0).getBoolean("sound", false));
		assertEquals(R.drawable.sound_off_button, shadowOf(sound.getBackground()).getCreatedFromResId());

		main.findViewById(R.id.option).performClick();
		Option option = QuizRun.next(main, Option.class);
		Button volume = (Button) option.findViewById(R.id.volume);
		assertEquals(option.getString(R.string.am_thanh_tat), volume.getText().toString());
		// Option's volume button undoes the mute: its label changes, false is stored, and
		// MillionaireGame.muteState is cleared too.
		volume.performClick();
		assertEquals(option.getString(R.string.am_thanh_bat), volume.getText().toString());
		assertFalse(option.getSharedPreferences("settings", 0).getBoolean("sound", true));
		assertFalse(MillionaireGame.muteState);
		option.findViewById(R.id.close_but).performClick();
		assertTrue(option.isFinishing());
	}

	@Test
	public void aboutAndOptionOpenAndClose() {
		Main main = QuizRun.startMain();
		main.findViewById(R.id.about).performClick();
		About about = QuizRun.next(main, About.class);
		about.findViewById(R.id.close_but).performClick();
		assertTrue(about.isFinishing());

		// The menu key opens Option, the same screen as the option button.
		main.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		Option option = QuizRun.next(main, Option.class);
		option.findViewById(R.id.close_but).performClick();
		assertTrue(option.isFinishing());
	}

	@Test
	public void shareAndOtherAppsSendTheChannelsLinks() {
		Main main = QuizRun.startMain();
		main.findViewById(R.id.share).performClick();
		Intent share = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals(main.getString(R.string.share_subject), share.getStringExtra(Intent.EXTRA_SUBJECT));
		// The default channel shares and links to the market URI.
		assertEquals(main.getString(R.string.share_text) + " " + CalridorLoadParam.DOWNLOAD_MARKET_URI,
				share.getStringExtra(Intent.EXTRA_TEXT));
		main.findViewById(R.id.other).performClick();
		assertEquals(CalridorLoadParam.DOWNLOAD_MARKET_URI, shadowOf(main).getNextStartedActivity().getDataString());

		// Channel id 2 in the metadata switches share and other apps to the QPLAY URIs.
		QuizRun.metaData().putInt("vn.calridor.util.param.channel_id", 2);
		main = QuizRun.startMain();
		main.findViewById(R.id.share).performClick();
		assertEquals(main.getString(R.string.share_text) + " " + CalridorLoadParam.DOWNLOAD_QPLAY_SHARE_URI,
				shadowOf(main).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));
		main.findViewById(R.id.other).performClick();
		assertEquals(CalridorLoadParam.DOWNLOAD_QPLAY_URI, shadowOf(main).getNextStartedActivity().getDataString());
	}

	@Test
	public void exitAndBackAskBeforeFinishing() {
		Main main = QuizRun.startMain();
		main.findViewById(R.id.exit).performClick();
		AlertDialog ask = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.hoi_thoat_game), shadowOf(ask).getMessage().toString());
		// The negative answer keeps Main open; the back key asks the same question and returns
		// true.
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(main.isFinishing());

		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		ask = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.isFinishing());
	}

	@Test
	public void aNewerVersionPromptsAnUpdateWhichAForcedOneDoesNotLetThePlayerDecline() throws Exception {
		// Config with the forced flag false prompts for an update with a decline button, and yes
		// opens the first URL.
		server.config.publish("1", 21, false, "http://market.example/new", "http://downloads.example/new");
		Main main = QuizRun.startMain();
		AlertDialog prompt = QuizRun.awaitDialog();
		assertTrue(shadowOf(prompt).getMessage().toString().startsWith("Đã có phiên bản mới!"));
		assertEquals(View.VISIBLE, prompt.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("http://market.example/new", shadowOf(main).getNextStartedActivity().getDataString());

		// Resetting the dialogs and the cached config makes the second Main fetch the forced
		// config and show a fresh prompt.
		org.robolectric.shadows.ShadowAlertDialog.reset();
		CalridorLoadParam.mConfigNode = null;
		server.config.publish("1", 22, true, "http://market.example/new", "http://downloads.example/new");
		QuizRun.startMain();
		prompt = QuizRun.awaitDialog();
		// A forced update hides the decline button and cannot be cancelled.
		assertEquals(View.GONE, prompt.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
		assertFalse(shadowOf(prompt).isCancelable());
	}

	@Test
	public void noUpdatePromptWithNoUpdateSetOrWhenTheConfigFails() throws Exception {
		QuizRun.startMain();
		// The failure is posted once the stand-in has answered and the config worker has ended.
		QuizRun.until(() -> server.config.answered == 1 && Thread.getAllStackTraces().values().stream().noneMatch(
				stack -> Arrays.stream(stack).anyMatch(frame -> frame.getClassName().equals(ConfigClient.class.getName()))));
		// Idling runs the posted failure, which must show no dialog.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog());

		server.config.publish("1", 21, true, "http://market.example/new", "http://downloads.example/new");
		// The no_update metadata flag suppresses even a forced update; the test waits until the
		// config has loaded so the missing prompt is not just early.
		QuizRun.metaData().putBoolean("vn.calridor.util.param.no_update", true);
		QuizRun.startMain();
		QuizRun.until(() -> CalridorLoadParam.mConfigNode != null);
		assertNull(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog());
	}
}
