/*
 * Drives the coin-buying flows through real activities under Robolectric: each test starts Main
 * through QuizRun or builds Win or Loose directly, lets a shortage of coins open the payment
 * dialog, then fills or clicks it and checks the toast and the stored coin count. setUp restarts
 * StandInHttpServer and stores 100 coins before each test, so every shortage path is reached and a
 * failed payment shows as the count staying at 100. The helpers chain: click and other return the
 * dialog shown last, which pay then fills and submits, running the main looper until the toast
 * arrives.
 */
package vn.calridor.game.qplay.ailatrieuphu2012;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import standin.StandInHttpServer;
import vn.calridor.util.security.CalridorPreferenceManager;

/** Buying coins (SMS, scratch card, coupon) from Main, Win and Loose, against the stand-in gateway and coupon server. */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

	/**
	 * The whole toast text expected for a refused card or coupon; the unreachable-server case is
	 * checked only by its prefix instead.
	 */
	private static final String FAILED = "Thanh toán không thành công";

	private StandInHttpServer server;
	private Context app;
	private CalridorPreferenceManager preferences;

	@Before
	public void setUp() throws Exception {
		// Stopping before ensureStarted makes the server start anew for each test rather than
		// reuse one already running.
		StandInHttpServer.stop();
		server = StandInHttpServer.ensureStarted();
		app = RuntimeEnvironment.getApplication();
		preferences = Main.getCalridorPreference(app);
		// 100 is below both limits the dialogs name (300 to start, 1500 to post a score), so every
		// start or post below opens a payment dialog; it is also the count the failure tests
		// expect unchanged.
		preferences.saveValue("coins", 100);
	}

	/** Main with under 300 coins: start opens the default payment dialog. */
	private static AlertDialog startWithTooFewCoins(Main main) {
		main.findViewById(R.id.start).performClick();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Win or Loose with under 1500 coins: posting the score, once confirmed, opens the default payment dialog. */
	private static <T extends Activity> T postWithTooFewCoins(Class<T> screen) {
		// Level 5 and 30 remaining seconds give the screen a score to post; the post asks for
		// confirmation first, and only its positive button leads on to the coin check.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("level", 5)
				.putExtra("remainSecond", 30L);
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		activity.findViewById(R.id.save_score).performClick();
		click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		return activity;
	}

	/** Clicks a button of the dialog and returns the dialog shown last after that. */
	private static AlertDialog click(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		// Idling the main looper runs what the click posted, so the next dialog exists before it
		// is read back.
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Picks the method at the given position of the list that "Cách khác" opens. */
	private static AlertDialog other(AlertDialog dialog, int position) {
		// The neutral button opens a list of methods whose positions shift with SMS: with SMS
		// enabled, 1 gives the scratch card and 2 the coupon; without it, 1 already gives the
		// coupon.
		shadowOf(click(dialog, DialogInterface.BUTTON_NEUTRAL)).clickOnItem(position);
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Types the code, sends it and waits for the toast that ends the payment; returns its text. */
	private static String pay(AlertDialog dialog, int codeId, String code) {
		// Reset first so the wait below ends on the toast this payment raises, not one left from
		// an earlier step.
		ShadowToast.reset();
		((EditText) dialog.findViewById(codeId)).setText(code);
		click(dialog, DialogInterface.BUTTON_POSITIVE);
		// The answer comes back through a worker thread, so the looper is run repeatedly until a
		// toast shows, failing once QuizRun.until runs out of time.
		QuizRun.until(() -> ShadowToast.shownToastCount() > 0);
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * Without the permission and the telephony feature the shortage dialog opens on the scratch
	 * card, which the tests that skip this call rely on.
	 */
	private static void enableSms() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.SEND_SMS");
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
	}

	private int coins() {
		return Main.getCoins(preferences);
	}

	/**
	 * The message is built as the shortage sentence with its limit (300 for Main, 1500 for Win and
	 * Loose), a newline, then the method's own text.
	 */
	@Test
	public void eachMethodsDialogOpensWhenCoinsRunShort() {
		enableSms();
		AlertDialog sms = startWithTooFewCoins(QuizRun.startMain());
		assertEquals("Bạn không có đủ $300 xu để chơi tiếp.\n" + app.getString(R.string.hoi_gui_sms),
				shadowOf(sms).getMessage().toString());
		AlertDialog scratch = other(sms, 1);
		assertTrue(scratch.isShowing());
		assertEquals(app.getString(R.string.payment_title_scratch), shadowOf(scratch).getTitle().toString());
		AlertDialog coupon = other(scratch, 2);
		assertEquals("Bạn không có đủ $300 xu để chơi tiếp.\n" + app.getString(R.string.payment_description_coupon),
				((TextView) coupon.findViewById(R.id.tv_coupon_description)).getText().toString());

		for (Class<? extends Activity> screen : Arrays.asList(Win.class, Loose.class)) {
			// Reset so the dialogs read next belong to this screen, not to Main or the previous
			// screen.
			ShadowAlertDialog.reset();
			postWithTooFewCoins(screen);
			assertEquals("Bạn không có đủ 1500 xu để khoe điểm với cộng đồng\n" + app.getString(R.string.hoi_gui_sms),
					shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		}
	}

	@Test
	public void aValidCardAddsTheComputedCoinsAndMarksThePlayerPaid() throws Exception {
		// A 50000 card whose serial is typed below and whose code goes in through pay.
		server.payGate.issue(50000, "VINA", "1234567890123", "5900001");
		Main main = QuizRun.startMain();
		AlertDialog scratch = startWithTooFewCoins(main);
		((EditText) scratch.findViewById(R.id.txt_scratch_seri)).setText("5900001");
		// calcCoinsByValue(50000, 2) comes to 115,000 here: the toast shows it, and with the 100
		// from setUp it gives the 115,100 on Main's report.
		assertEquals("Bạn được thêm $115,000 xu!", pay(scratch, R.id.txt_scratch_code, "1234567890123"));
		assertEquals(100 + Main.calcCoinsByValue(50000, 2), coins());
		assertTrue(preferences.getBooleanValue("already_paid", false));
		assertEquals("Bạn có $115,100 xu", ((TextView) main.findViewById(R.id.report_times)).getText().toString());
		// add_times reopens the payment dialog although the coins now exceed 300; without SMS that
		// is the same scratch dialog object used above.
		main.findViewById(R.id.add_times).performClick();
		assertTrue(scratch.isShowing());

		server.coupon.issue(20000, "1", "QUA2012");
		// Starting the coupon case from zero coins makes the expected count exactly
		// calcCoinsByValue(20000, 3); the second argument differs by method (1 for SMS, 2 for a
		// card, 3 for a coupon).
		preferences.saveValue("coins", 0);
		postWithTooFewCoins(Loose.class);
		pay(other(ShadowAlertDialog.getLatestAlertDialog(), 1), R.id.txt_coupon_code, "QUA2012");
		assertEquals(Main.calcCoinsByValue(20000, 3), coins());
	}

	@Test
	public void aRefusedCardOrCouponOrAnUnreachableServerAddsNothing() throws Exception {
		Main main = QuizRun.startMain();
		AlertDialog scratch = startWithTooFewCoins(main);
		// Code 999 was never issued, so the gateway refuses it.
		assertEquals(FAILED, pay(scratch, R.id.txt_scratch_code, "999"));
		// Start again to reopen the payment dialog, whose neutral button then leads to the coupon.
		main.findViewById(R.id.start).performClick();
		assertEquals(FAILED, pay(other(scratch, 1), R.id.txt_coupon_code, "KHONGCO"));

		server.coupon.issue(20000, "1", "QUA");
		// The coupon exists but the server is down, so the request fails on the connection; that
		// toast only begins with payment_failure_coupon, and Win stays open.
		StandInHttpServer.stop();
		try {
			Win win = postWithTooFewCoins(Win.class);
			AlertDialog coupon = other(ShadowAlertDialog.getLatestAlertDialog(), 1);
			assertTrue(pay(coupon, R.id.txt_coupon_code, "QUA").startsWith(app.getString(R.string.payment_failure_coupon)));
			assertFalse(win.isFinishing());
		} finally {
			// The finally block restarts the server so a failed assertion does not leave later
			// tests without it.
			StandInHttpServer.ensureStarted();
		}
		// None of the three failures changed the 100 coins from setUp.
		assertEquals(100, coins());
	}

	/**
	 * Negative leaves Main open but finishes Win, and cancelling the dialog finishes Loose as
	 * well; no coins change either way.
	 */
	@Test
	public void cancelIsADenyAndWinAndLooseClose() {
		Main main = QuizRun.startMain();
		click(startWithTooFewCoins(main), DialogInterface.BUTTON_NEGATIVE);
		assertFalse(main.isFinishing());
		Win win = postWithTooFewCoins(Win.class);
		click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
		assertTrue(win.isFinishing());
		Loose loose = postWithTooFewCoins(Loose.class);
		ShadowAlertDialog.getLatestAlertDialog().cancel();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(loose.isFinishing());
		assertEquals(100, coins());
	}

	@Test
	public void anSmsPaysOnlyWhenTheRadioReportsItSent() throws Exception {
		enableSms();
		Main main = QuizRun.startMain();
		click(startWithTooFewCoins(main), DialogInterface.BUTTON_POSITIVE);
		ShadowSmsManager.TextSmsParams sent = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		// 6711 is the number used when the meta-data gives no valid one, as the next test shows.
		assertEquals("6711", sent.getDestinationAddress());
		assertEquals("ADR1 buy_coins 1.0", sent.getText());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(100, coins());
		// Sending the sent PendingIntent by hand plays the radio's report, which the shadow
		// SmsManager does not deliver itself.
		sent.getSentIntent().send(main, SmsManager.RESULT_ERROR_NO_SERVICE, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(100, coins());

		click(startWithTooFewCoins(main), DialogInterface.BUTTON_POSITIVE);
		shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getSentIntent().send(main, Activity.RESULT_OK,
				null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(100 + Main.calcCoinsByValue(15000, 1), coins());
		main.findViewById(R.id.add_times).performClick();
		// Unlike the shortage dialog, this one's message is hoi_gui_sms alone.
		assertEquals(app.getString(R.string.hoi_gui_sms),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void theSmsGoesToTheManifestsNumberOnlyWhenItDecryptsWithAValidChecksum() throws Exception {
		enableSms();
		Bundle meta = QuizRun.metaData();
		byte[] phrase = "cụm từ của dự án".getBytes(StandardCharsets.UTF_8);
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Arrays.copyOf(sha256(phrase), 16), "AES"),
				new IvParameterSpec(new byte[16]));
		byte[] encrypted = cipher.doFinal("6511".getBytes(StandardCharsets.UTF_8));
		byte[] data = Arrays.copyOf(new byte[16], 16 + encrypted.length);
		System.arraycopy(encrypted, 0, data, 16, encrypted.length);
		meta.putString("vn.calridor.util.param.number_code", Base64.getEncoder().encodeToString(data));
		meta.putString("vn.calridor.util.param.number_code_phrase", Base64.getEncoder().encodeToString(phrase));
		meta.putString("vn.calridor.util.param.number_code_checksum",
				Base64.getEncoder().encodeToString(sha256("6511".getBytes(StandardCharsets.UTF_8))));
		click(startWithTooFewCoins(QuizRun.startMain()), DialogInterface.BUTTON_POSITIVE);
		assertEquals("6511", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());

		// Only the checksum changes, now hashing 6611, so it no longer matches the decrypted 6511
		// and the SMS goes to 6711.
		meta.putString("vn.calridor.util.param.number_code_checksum",
				Base64.getEncoder().encodeToString(sha256("6611".getBytes(StandardCharsets.UTF_8))));
		click(startWithTooFewCoins(QuizRun.startMain()), DialogInterface.BUTTON_POSITIVE);
		assertEquals("6711", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
	}

	private static byte[] sha256(byte[] data) throws Exception {
		return MessageDigest.getInstance("SHA-256").digest(data);
	}
}
