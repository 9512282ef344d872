package vn.calridor.util.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.SmsManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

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

import standin.StandInHttpServer;
import vn.calridor.game.qplay.ailatrieuphu2012.R;

@RunWith(RobolectricTestRunner.class)
public class PaymentManagerTest {

	private StandInHttpServer server;
	private Activity activity;
	private PaymentManagerTakeItAll manager;
	private final List<String> results = new ArrayList<String>();

	private final IPaymentEvent event = new IPaymentEvent() {
		@Override
		public void onPaymentSuccess(int type, String code, int resultCode, String msg, int value, String valueType,
				String server, String content) {
			results.add("success " + type + " " + value);
		}

		@Override
		public void onPaymentFailure(int type, String code, int resultCode, String msg, int value, String valueType,
				String server, String content) {
			results.add("failure " + type);
		}

		@Override
		public void onPaymentDeny(int type, String code, int resultCode, String msg, int value, String valueType,
				String server, String content) {
			results.add("deny " + type);
		}
	};

	@Before
	public void setUp() throws Exception {
		server = StandInHttpServer.ensureStarted();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** Prepares every method as the game's screens do (once a test) and shows the default one. */
	private AlertDialog showPayment() {
		if (manager != null) {
			manager.showDefaultPayment();
			return ShadowAlertDialog.getLatestAlertDialog();
		}
		manager = new PaymentManagerTakeItAll(activity, "calridor_ailatrieuphu", event);
		manager.prepareScratch(R.layout.scratch_main, null, R.id.txt_scratch_code, R.id.radio_scratch_vina,
				R.id.radio_scratch_mobi, R.id.radio_scratch_viettel, R.id.tbr_scratch_seri, R.id.txt_scratch_seri,
				R.id.tv_scratch_description, "Nạp thẻ cào");
		manager.prepareCoupon(R.layout.coupon_main, null, R.id.txt_coupon_code, R.id.tv_coupon_description, "Coupon");
		manager.prepareSMS("Gửi tin nhắn?", "6711");
		manager.buildPaymentMethodList();
		manager.onResume();
		manager.setPreDescription("Bạn không có đủ xu.");
		manager.setPaymentContent("ADR", "buy_coins");
		manager.showDefaultPayment();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private String awaitResult() throws InterruptedException {
		for (int waited = 0; results.isEmpty() && waited < 10000; waited += 20) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return results.isEmpty() ? null : results.remove(0);
	}

	/** Clicks a button of the dialog and returns the dialog shown last after that. */
	private static AlertDialog click(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private String pay(AlertDialog dialog, int codeId, String code) throws InterruptedException {
		((EditText) dialog.findViewById(codeId)).setText(code);
		click(dialog, DialogInterface.BUTTON_POSITIVE);
		return awaitResult();
	}

	/** Picks the method of the given position in the list that "other" opens. */
	private static AlertDialog other(AlertDialog dialog, int position) {
		shadowOf(click(dialog, DialogInterface.BUTTON_NEUTRAL)).clickOnItem(position);
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void aScratchCardPaysItsValueOnceWhenTheGatewayAcceptsIt() throws Exception {
		server.payGate.issue(50000, "MOBI", "1111222233", "90001");
		AlertDialog scratch = showPayment();
		assertEquals("Bạn không có đủ xu.\nNạp thẻ cào",
				((TextView) scratch.findViewById(R.id.tv_scratch_description)).getText().toString());
		((RadioButton) scratch.findViewById(R.id.radio_scratch_mobi)).setChecked(true);
		((EditText) scratch.findViewById(R.id.txt_scratch_seri)).setText("90001");
		assertEquals("success 2 50000", pay(scratch, R.id.txt_scratch_code, "1111222233"));

		assertEquals("failure 2", pay(showPayment(), R.id.txt_scratch_code, "1111222233"));
	}

	@Test
	public void aCouponChosenThroughOtherMethodsPaysOnlyWhenTheServerAcceptsIt() throws Exception {
		server.coupon.issue(20000, "1", "QUA2012");
		AlertDialog coupon = other(showPayment(), 1);
		assertEquals("Bạn không có đủ xu.\nCoupon",
				((TextView) coupon.findViewById(R.id.tv_coupon_description)).getText().toString());
		assertEquals("failure 3", pay(coupon, R.id.txt_coupon_code, "KHONGCO"));
		assertEquals("success 3 20000", pay(other(showPayment(), 1), R.id.txt_coupon_code, "QUA2012"));
	}

	@Test
	public void anUnreachableServerIsAFailure() throws Exception {
		server.payGate.issue(10000, "VINA", "5555", "1");
		server.coupon.issue(10000, "1", "QUA");
		StandInHttpServer.stop();
		try {
			AlertDialog scratch = showPayment();
			((EditText) scratch.findViewById(R.id.txt_scratch_seri)).setText("1");
			assertEquals("failure 2", pay(scratch, R.id.txt_scratch_code, "5555"));
			assertEquals("failure 3", pay(other(scratch, 1), R.id.txt_coupon_code, "QUA"));
		} finally {
			StandInHttpServer.ensureStarted();
		}
	}

	@Test
	public void cancelOrBackIsADeny() throws Exception {
		click(showPayment(), DialogInterface.BUTTON_NEGATIVE);
		assertEquals("deny 2", awaitResult());
		click(showPayment(), DialogInterface.BUTTON_NEUTRAL).cancel();
		assertEquals("deny 2", awaitResult());
	}

	@Test
	public void anSmsPaysTheShortCodesTariffOnlyWhenTheRadioReportsItSent() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.SEND_SMS");
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
		click(showPayment(), DialogInterface.BUTTON_POSITIVE);
		ShadowSmsManager.TextSmsParams sent = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("6711", sent.getDestinationAddress());
		assertEquals("ADR1 buy_coins 1.0", sent.getText());
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(results.isEmpty());
		sent.getSentIntent().send(activity, SmsManager.RESULT_ERROR_NO_SERVICE, null);
		assertEquals("failure 1", awaitResult());

		click(showPayment(), DialogInterface.BUTTON_POSITIVE);
		shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getSentIntent().send(activity,
				Activity.RESULT_OK, null);
		assertEquals("success 1 15000", awaitResult());
		assertTrue(results.isEmpty());
	}

	@Test
	public void theSmsGoesToTheManifestsNumberOnlyWhenItDecryptsWithAValidChecksum() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.SEND_SMS");
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
		Bundle meta = shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(
				RuntimeEnvironment.getApplication().getPackageName()).applicationInfo.metaData;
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
		click(showPayment(), DialogInterface.BUTTON_POSITIVE);
		assertEquals("6511", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());

		meta.putString("vn.calridor.util.param.number_code_checksum",
				Base64.getEncoder().encodeToString(sha256("6611".getBytes(StandardCharsets.UTF_8))));
		manager = null;
		click(showPayment(), DialogInterface.BUTTON_POSITIVE);
		assertEquals("6711", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
	}

	private static byte[] sha256(byte[] data) throws Exception {
		return MessageDigest.getInstance("SHA-256").digest(data);
	}
}
