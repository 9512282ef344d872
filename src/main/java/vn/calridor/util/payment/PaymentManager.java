package vn.calridor.util.payment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import vn.calridor.game.qplay.ailatrieuphu2012.R;
import vn.calridor.util.coupon.CouponUI;
import vn.calridor.util.coupon.ICouponEvent;
import vn.calridor.util.scratch.IScratchEvent;
import vn.calridor.util.scratch.RestClient;
import vn.calridor.util.scratch.ScratchUI;
import vn.calridor.util.sms.ISmsEvent;
import vn.calridor.util.sms.SmsCreating;

/**
 * Offers the prepared ways to buy coins (SMS, scratch card, coupon), each in its dialog with a way to the others,
 * and hands the results to the IPaymentEvent: a success only when the radio reports the SMS sent or the server
 * accepts the card or coupon, a deny when the player cancels. Types: 1 SMS, 2 scratch card, 3 coupon.
 */
public class PaymentManager implements ISmsEvent, IScratchEvent, ICouponEvent, DialogInterface.OnClickListener,
		DialogInterface.OnCancelListener {

	public static final int TYPE_SMS = 1;
	public static final int TYPE_SCRATCH = 2;
	public static final int TYPE_COUPON = 3;
	private static final String VALUE_TYPE = "VND";
	/** Price in VND of an SMS to a 4-digit short code, by its second digit (6011 ... 6711). */
	private static final int[] SMS_TARIFF = { 500, 1000, 2000, 3000, 4000, 5000, 10000, 15000 };
	private static final int[] TITLES = { R.string.payment_title, R.string.payment_title_scratch,
			R.string.payment_title_coupon };
	private static final int[] SUCCESS = { R.string.payment_success_sms, R.string.payment_success_scratch,
			R.string.payment_success_coupon };
	private static final int[] FAILURE = { R.string.payment_failure_sms, R.string.payment_failure_scratch,
			R.string.payment_failure_coupon };

	protected Context mContext;
	protected String mRecognizeCode;
	protected CouponUI mCouponUI;
	protected ScratchUI mScratchUI;
	protected SmsCreating mSmsCreating;
	protected String mSMSContent;
	protected String mSMSNumber;
	protected String mstrSMSDescription;
	protected String mstrScratchDescription;
	protected String mstrCouponDescription;

	private final IPaymentEvent mEvent;
	private final List<Integer> mMethods = new ArrayList<Integer>();
	private String mPreDescription;
	/** The note of the offer now showing: what setPreDescription gave before it, kept for its other methods. */
	private String mShownPre;
	private int mShownType;

	public PaymentManager(Context inContext, String inCode, IPaymentEvent inEvent) {
		mContext = inContext;
		mRecognizeCode = inCode;
		mEvent = inEvent;
	}

	/** Lists the prepared methods (SMS, scratch card, coupon) and takes their results. */
	public void buildPaymentMethodList() {
		mMethods.clear();
		if (mSmsCreating != null) {
			mSmsCreating.setSmsEvent(this);
			mMethods.add(TYPE_SMS);
		}
		if (mScratchUI != null) {
			mScratchUI.setScratchEvent(this);
			mMethods.add(TYPE_SCRATCH);
		}
		if (mCouponUI != null) {
			mCouponUI.setCouponEvent(this);
			mMethods.add(TYPE_COUPON);
		}
	}

	/** A line shown above each method's own description in the next offer only, e.g. why coins are needed. */
	public void setPreDescription(String strPreDescription) {
		mPreDescription = strPreDescription;
	}

	/** Shows the first listed method; with none, says so and denies. */
	public void showDefaultPayment() {
		mShownPre = mPreDescription == null ? "" : mPreDescription.trim() + "\n";
		mPreDescription = null;
		if (mMethods.isEmpty()) {
			Toast.makeText(mContext, "Không có cách thanh toán nào!", Toast.LENGTH_LONG).show();
			onCancel(null);
		} else {
			show(mMethods.get(0));
		}
	}

	private void show(int type) {
		mShownType = type;
		AlertDialog dialog = type == TYPE_SMS ? mSmsCreating.createSmsDialog(mSMSNumber, mSMSContent,
				mShownPre + mstrSMSDescription) : type == TYPE_SCRATCH ? mScratchUI.getScratchDialog(mShownPre
				+ mstrScratchDescription) : mCouponUI.getCouponDialog(mShownPre + mstrCouponDescription);
		// the same listeners each time, so a dialog shown again keeps its buttons
		dialog.setButton(DialogInterface.BUTTON_NEUTRAL, mContext.getString(R.string.payment_other), this);
		dialog.setButton(DialogInterface.BUTTON_NEGATIVE, mContext.getString(R.string.cancel), this);
		dialog.setOnCancelListener(this);
		dialog.show();
	}

	/** "Other" in a method's dialog lists every method; a pick shows it; cancel denies. */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which >= 0) {
			show(mMethods.get(which));
		} else if (which == DialogInterface.BUTTON_NEUTRAL) {
			CharSequence[] names = new CharSequence[mMethods.size()];
			for (int i = 0; i < names.length; i++) {
				names[i] = mContext.getString(TITLES[mMethods.get(i) - 1]);
			}
			new AlertDialog.Builder(mContext).setTitle(R.string.payment_other).setItems(names, this)
					.setNegativeButton(R.string.cancel, this).setOnCancelListener(this).show();
		} else {
			onCancel(dialog);
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		mEvent.onPaymentDeny(mShownType, mRecognizeCode, 0, null, 0, VALUE_TYPE, null, mSMSContent);
	}

	@Override
	public void onSmsSent(SmsCreating sms, int resultCode) {
		report(true, TYPE_SMS, resultCode, null, smsValue(mSMSNumber));
	}

	@Override
	public void onSmsFailed(SmsCreating sms, int resultCode) {
		report(false, TYPE_SMS, resultCode, null, 0);
	}

	@Override
	public void onScratchSuccess(RestClient client, int money, int code, String resultCode) {
		report(true, TYPE_SCRATCH, code, resultCode, money);
	}

	@Override
	public void onScratchFailure(RestClient client, int code, int errorCode, String message) {
		report(false, TYPE_SCRATCH, errorCode, message, 0);
	}

	@Override
	public void onCouponSuccess(CouponUI coupon, int value, String message) {
		report(true, TYPE_COUPON, RestClient.CODE_SUCCESS, message, value);
	}

	@Override
	public void onCouponFailure(CouponUI coupon, String message) {
		report(false, TYPE_COUPON, RestClient.CODE_ERROR_UNKNOW, message, 0);
	}

	private void report(boolean success, int type, int resultCode, String message, int value) {
		String text = mContext.getString(success ? SUCCESS[type - 1] : FAILURE[type - 1]);
		Toast.makeText(mContext, success || message == null ? text : text + "\n" + message, Toast.LENGTH_LONG).show();
		String server = type == TYPE_SMS ? mSMSNumber : null;
		if (success) {
			mEvent.onPaymentSuccess(type, mRecognizeCode, resultCode, message, value, VALUE_TYPE, server, mSMSContent);
		} else {
			mEvent.onPaymentFailure(type, mRecognizeCode, resultCode, message, value, VALUE_TYPE, server, mSMSContent);
		}
	}

	private static int smsValue(String number) {
		int tier = number != null && number.length() == 4 ? number.charAt(1) - '0' : -1;
		return tier >= 0 && tier < SMS_TARIFF.length ? SMS_TARIFF[tier] : 0;
	}
}
