/*
 * Drives the Boom Codes dialog through BoomCodesRun. Commands go in through the WebView's
 * JavaScript interface. The results come back as the URL the dialog last loaded (showMessage,
 * showPage or setProfile calls), as MainScene's log lines from told(), and as MeldaTorClient's
 * unlock state. Codes are first issued on the server's meldaTor so that redeem, email and sync
 * have something to find. Redeeming and syncing first show the sign-in page, and cancelSignIn lets
 * them go on without a sign-in. Shared preferences "ai_feature_key" and "ai_session_key" are set
 * or cleared directly to arrange local unlocks and sessions.
 */
package com.meldator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.meldator.core.MeldaTor;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandInHttpServer;
import vn.calridor.game.qplay.ailatrieuphu2012.QuizRun;

/** The jobs of the Boom Codes dialog against the MeldaTor API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BoomCodesTest {

	/**
	 * The feature that most tests tie their issued code to.
	 */
	private static final String MOUSE = "lazy_snakes_supermouse";

	/**
	 * Builds the exact URL the dialog loads. For example, message("Invalid code", "error") gives
	 * javascript:showMessage('Invalid code', false, 'error', false);
	 */
	private static String message(String text, String type) {
		return "javascript:showMessage('" + text + "', false, '" + type + "', false);";
	}

	@Test
	public void opensOnTheRedeemPage() throws Exception {
		BoomCodesRun run = new BoomCodesRun();
		assertTrue(run.dialog.isShowing());
		assertEquals("file:///android_asset/meldator/content/boomcodes.html", run.page());
		assertEquals(View.VISIBLE, run.dialog.webView.getVisibility());
	}

	@Test
	public void aCodeOfTheWrongLengthIsRefused() throws Exception {
		BoomCodesRun run = new BoomCodesRun();
		// Eleven characters, one short of the twelve-character codes issued below; nothing is
		// issued here, and the error message shows right after send.
		run.send("redeem?code=ABCDEFGHIJK");
		assertEquals(message("Invalid code", "error"), run.page());
	}

	@Test
	public void aValidCodeUnlocksItsFeatureAndTellsTheListener() throws Exception {
		BoomCodesRun run = new BoomCodesRun();
		run.server.meldaTor.issue("ABCDEFGHIJKL", MOUSE, "Super Mouse", null);
		assertFalse(BoomCodesRun.unlocked(MOUSE));
		// Sent in lower case though issued in upper case, and it still unlocks, so the letter case
		// of a code does not decide the match.
		run.send("redeem?code=abcdefghijkl");
		assertEquals("javascript:showPage('signin');", run.page());
		assertEquals(message("<h3>Super Mouse</h3> unlocked </br><h5>Boom Code redeemed</h5>", "success"),
				run.message("cancelSignIn"));
		// The listener is told exactly once, with the feature id.
		assertEquals(Arrays.asList("Boom Codes: " + MOUSE + " unlocked"), BoomCodesRun.told());
		assertTrue(BoomCodesRun.unlocked(MOUSE));
	}

	@Test
	public void aUsedCodeShowsTheServersMessage() throws Exception {
		BoomCodesRun run = new BoomCodesRun();
		run.server.meldaTor.issue("ABCDEFGHIJKL", MOUSE, "Super Mouse", null);
		run.redeem("ABCDEFGHIJKL");
		// The second redeem shows the server's message, and told() still has one entry, so a
		// refused redeem does not reach the listener.
		assertEquals(message("This code has already been used", "error"), run.redeem("ABCDEFGHIJKL"));
		assertEquals(1, BoomCodesRun.told().size());
	}

	@Test
	public void anUnreachableServerUnlocksNothing() throws Exception {
		BoomCodesRun run = new BoomCodesRun();
		run.server.meldaTor.issue("ABCDEFGHIJKL", MOUSE, "Super Mouse", null);
		// The server is stopped after issuing, so the redeem fails on connect; the message starts
		// with the exception's class name and the feature stays locked.
		StandInHttpServer.stop();
		assertTrue(run.redeem("ABCDEFGHIJKL").startsWith("javascript:showMessage('Error unlocking feature: java.net.ConnectException"));
		assertFalse(BoomCodesRun.unlocked(MOUSE));
	}

	@Test
	public void emailMeACode() throws Exception {
		BoomCodesRun run = new BoomCodesRun();
		run.server.meldaTor.issue("ABCDEFGHIJKL", MOUSE, "Super Mouse", "mia@mail.example");
		run.send("showOptions");
		// Rejected as an invalid email without a server round trip. The next call sends the
		// address URL-encoded, with %40 for '@'. Sending a code does not unlock its feature.
		run.send("emailCode?email=mia");
		assertEquals(message("Invalid email", "error"), run.page());
		assertEquals(message("Check your email, Boom Code for <h3>Super Mouse</h3> successfully sent", "success"),
				run.message("emailCode?email=mia%40mail.example"));
		assertFalse(BoomCodesRun.unlocked(MOUSE));
	}

	@Test
	public void syncFeaturesKeepsOnlyWhatTheServerConfirms() throws Exception {
		BoomCodesRun run = new BoomCodesRun();
		run.server.meldaTor.issue("ABCDEFGHIJKL", MOUSE, "Super Mouse", null);
		run.server.meldaTor.issue("SNAKEYSNAKEY", "lazy_snakes_snakey", "Snakey", null);
		run.redeem("ABCDEFGHIJKL");
		// Clearing these preferences drops the local unlock, so only the server's record can bring
		// it back. The second code is issued but never redeemed, so sync must leave it locked.
		RuntimeEnvironment.getApplication().getSharedPreferences("ai_feature_key", Context.MODE_PRIVATE).edit().clear().commit();
		assertFalse(BoomCodesRun.unlocked(MOUSE));
		run.send("showOptions");
		run.send("syncFeatures");
		assertEquals("javascript:showPage('signin');", run.page());
		assertEquals(message("1 feature(s) synced for device", "success"), run.message("cancelSignIn"));
		// Index 1 is the log line after the earlier unlock line.
		assertEquals("Boom Codes: 2 feature(s) synced", BoomCodesRun.told().get(1));
		assertTrue(BoomCodesRun.unlocked(MOUSE));
		assertFalse(BoomCodesRun.unlocked("lazy_snakes_snakey"));
	}

	@Test
	public void signInIsCancelledByTheStandIn() throws Exception {
		BoomCodesRun run = new BoomCodesRun();
		run.send("showOptions");
		run.send("syncFeatures");
		// The sign-in command sent here returns without signing in, and the sync then ends with
		// the notice that nothing is unlocked.
		assertEquals(message("No unlocked features for device", "notice"), run.message("facebook"));
		assertFalse(MeldaTor.getInstance().isSignedIn());
	}

	@Test
	public void signOutAsksAndForgetsTheSignIn() throws Exception {
		// Seeds a session so the dialog starts signed in. The first sign-out is declined and keeps
		// the username; the second is confirmed and empties these preferences.
		RuntimeEnvironment.getApplication().getSharedPreferences("ai_session_key", Context.MODE_PRIVATE).edit()
				.putString("auth_provider", "facebook").putString("auth_provider_token", "t").putString("email", "mia@mail.example").commit();
		BoomCodesRun run = new BoomCodesRun();
		run.send("showOptions");
		run.send("signout");
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertEquals("mia@mail.example", MeldaTor.getInstance().getUsername());
		run.send("signout");
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the tasks posted by the confirmed sign-out before its results are checked.
		QuizRun.until(() -> true);
		assertFalse(confirm.isShowing());
		assertEquals("javascript:setProfile({'signed': 'false', 'username': ''});", run.page());
		assertEquals(null, MeldaTor.getInstance().getUsername());
		assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("ai_session_key", Context.MODE_PRIVATE).getAll().isEmpty());
	}

	@Test
	public void theBackKeyWalksThePagesAndCloses() throws Exception {
		BoomCodesRun run = new BoomCodesRun();
		run.send("showOptions");
		// Back steps from the options page to the redeem page, and from the sign-in page the
		// redeem opened back to redeem. Only on the redeem page itself does back close the dialog.
		run.back();
		assertEquals("javascript:showPage('redeem');", run.page());
		run.send("redeem?code=ABCDEFGHIJKL");
		run.back();
		assertEquals("javascript:showPage('redeem');", run.page());
		assertTrue(run.dialog.isShowing());
		run.back();
		assertFalse(run.dialog.isShowing());
	}
}
