package vn.calridor.util.sms;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.SmsManager;

import vn.calridor.game.qplay.ailatrieuphu2012.R;

/**
 * Sends the payment SMS through the device's SmsManager once the player confirms, and hands the radio's sent
 * result to the ISmsEvent: RESULT_OK is a sent SMS, any other result a failure. prepareSMS registers the
 * receiver of that result (from onResume), release unregisters it (from onStop).
 */
public class SmsCreating {

	private final Context mContext;
	private final String mSentAction;
	private ISmsEvent mEvent;
	private boolean mDismissDialogOnSend = true;
	private boolean mRegistered;
	private ProgressDialog mWaiting;

	private final BroadcastReceiver mSentReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (mWaiting != null) {
				mWaiting.dismiss();
				mWaiting = null;
			}
			report(getResultCode());
		}
	};

	/** The sent result comes back as the broadcast "strCode.SMS_SENT"; strValue is not used. */
	public SmsCreating(Context ctx, ISmsEvent event, String strCode, String strValue) {
		mContext = ctx;
		mEvent = event;
		mSentAction = strCode + ".SMS_SENT";
	}

	/** false keeps a waiting dialog on screen from the send until the sent result. */
	public void setDimissDialogOnSend(boolean blnDismiss) {
		mDismissDialogOnSend = blnDismiss;
	}

	public void setSmsEvent(ISmsEvent event) {
		mEvent = event;
	}

	public void prepareSMS() {
		if (!mRegistered) {
			mContext.registerReceiver(mSentReceiver, new IntentFilter(mSentAction));
			mRegistered = true;
		}
	}

	public void release() {
		if (mRegistered) {
			mContext.unregisterReceiver(mSentReceiver);
			mRegistered = false;
		}
	}

	/** A dialog, not yet shown, that asks the player (description) whether to send content to number. */
	public AlertDialog createSmsDialog(final String number, final String content, String description) {
		return new AlertDialog.Builder(mContext).setTitle(R.string.payment_title).setMessage(description)
				.setPositiveButton(R.string.dung_vay, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						send(number, content);
					}
				}).create();
	}

	private void send(String number, String content) {
		try {
			Intent sent = new Intent(mSentAction).setPackage(mContext.getPackageName());
			SmsManager.getDefault().sendTextMessage(number, null, content,
					PendingIntent.getBroadcast(mContext, 0, sent, 0), null);
		} catch (RuntimeException e) {
			// no SEND_SMS permission, or no number
			report(SmsManager.RESULT_ERROR_GENERIC_FAILURE);
			return;
		}
		if (!mDismissDialogOnSend) {
			mWaiting = ProgressDialog.show(mContext, null, mContext.getString(R.string.waiting), true);
		}
	}

	private void report(int resultCode) {
		if (resultCode == Activity.RESULT_OK) {
			mEvent.onSmsSent(this, resultCode);
		} else {
			mEvent.onSmsFailed(this, resultCode);
		}
	}
}
