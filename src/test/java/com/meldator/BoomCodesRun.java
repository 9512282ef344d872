package com.meldator;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;

import com.meldator.core.BoomCodesListener;
import com.meldator.core.Feature;
import com.meldator.internal.WebViewDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInHttpServer;
import vn.calridor.game.qplay.ailatrieuphu2012.QuizRun;

/**
 * The Boom Codes dialog as the app opens it, with the page's commands sent as the page sends them. Until the Lazy
 * Snakes start is in the build, a plain Activity initializes MeldaTorClient and opens the dialog, as MainScene and
 * the store's Boom Codes item will.
 */
final class BoomCodesRun implements BoomCodesListener {

	final StandInHttpServer server;
	final BoomCodesDialog dialog;
	final List<Feature> unlocked = new ArrayList<Feature>();
	Map<String, Feature> synced;

	BoomCodesRun() throws Exception {
		server = StandInHttpServer.ensureStarted();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		MeldaTorClient.initialize(activity, "lazy_snakes", "secret");
		MeldaTorClient.getInstance().showBoomCodes(activity, this);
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

	@Override
	public void onFeatureUnlocked(Feature feature) {
		unlocked.add(feature);
	}

	@Override
	public void onFeaturesSynced(Map<String, Feature> features) {
		synced = features;
	}
}
