package vn.calridor.util.payment;

/**
 * Results of a payment offered by PaymentManager. type: 1 SMS, 2 scratch card, 3 coupon; value: the money paid
 * (valueType "VND"); requestContent: the payment content the app sent.
 */
public interface IPaymentEvent {

	void onPaymentSuccess(int type, String strRecognizeCode, int resultCode, String strResultMsg, int value,
			String valueType, String server, String requestContent);

	void onPaymentFailure(int type, String strRecognizeCode, int resultCode, String strResultMsg, int value,
			String valueType, String server, String requestContent);

	void onPaymentDeny(int type, String strRecognizeCode, int resultCode, String strResultMsg, int value,
			String valueType, String server, String requestContent);
}
