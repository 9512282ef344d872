package com.meldator;

import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;

import com.ellevel.lazysnakes.scene.LazySnakesRun;
import com.meldator.internal.WebViewDialog;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import standin.StandInHttpServer;
import vn.calridor.game.qplay.ailatrieuphu2012.QuizRun;

/**
 * The Boom Codes dialog as the app opens it, with the page's commands sent as the page sends them: Lazy Snakes
 * started (MainScene initializes MeldaTorClient), its store opened from the title menu and the store's Boom Codes
 * item (the gem) tapped. MainScene, the dialog's listener, logs what it is told.
 */
final class BoomCodesRun {

	final StandInHttpServer server;
	final BoomCodesDialog dialog;

	BoomCodesRun() throws Exception {
		StandInHttpServer.stop();
		server = StandInHttpServer.ensureStarted();
		LazySnakesRun game = new LazySnakesRun();
		game.tap(100, 280);
		game.tap(541, 34);
		dialog = (BoomCodesDialog) ShadowDialog.getLatestDialog();
		// the page has loaded
		shadowOf(dialog.webView).getWebViewClient().onPageFinished(dialog.webView, page());
	}

	/** What the dialog last asked of the page. */
	String page() {
		return shadowOf(dialog.webView).getLastLoadedUrl();
	}

	/** Sends a command as the page's button does (boom://command?k=v), and runs what it posts. */
	void send(String command) {
		((WebViewDialog.WebCommandBinder) shadowOf(dialog.webView).getJavascriptInterface("AB")).send("boom://" + command);
		QuizRun.until(() -> true);
	}

	/** Sends a command and waits for the message the dialog then shows. */
	String message(String command) {
		String before = page();
		send(command);
		QuizRun.until(() -> !page().equals(before) && page().startsWith("javascript:showMessage("));
		return page();
	}

	/** Redeems a code, skipping the sign-in page that comes first for a user who is not signed in. */
	String redeem(String code) {
		send("redeem?code=" + code);
		return message("cancelSignIn");
	}

	void back() {
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	static boolean unlocked(String featureId) {
		return MeldaTorClient.getInstance().isFeatureUnlocked(featureId);
	}

	/** What MainScene was told by the dialog: features unlocked and synced. */
	static List<String> told() {
		List<String> told = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MainScene")) {
			if (item.msg.startsWith("Boom Codes: ")) {
				told.add(item.msg);
			}
		}
		return told;
	}
}
