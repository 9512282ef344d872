// Stand-in for the bundled SDK's result value of a completed purchase (the kind GetJarReceiver unlocks on).
// Nothing in the project posts it; the purchase stand-ins answer unpaid.
package com.beltetor.sdk.response;

public class PurchaseSucceededResponse extends PurchaseResponse {
	public PurchaseSucceededResponse(String productId, long amount, String productName, String transactionId) {
		super(productId, amount, productName, transactionId);
	}
}
