package vn.calridor.util.sms;

/** The radio's result for a payment SMS sent by SmsCreating. */
public interface ISmsEvent {

	void onSmsSent(SmsCreating sms, int resultCode);

	void onSmsFailed(SmsCreating sms, int resultCode);
}
