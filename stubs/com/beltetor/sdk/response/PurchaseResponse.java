// Stand-in for the bundled SDK's base of purchase results: the product, its cost and the transaction id.
package com.beltetor.sdk.response;

import java.io.Serializable;

public abstract class PurchaseResponse implements Serializable {
	private final String productId;
	private final long amount;
	private final String productName;
	private final String transactionId;

	protected PurchaseResponse(String productId, long amount, String productName, String transactionId) {
		this.productId = productId;
		this.amount = amount;
		this.productName = productName;
		this.transactionId = transactionId;
	}

	public long getAmount() {
		return amount;
	}

	public String getProductId() {
		return productId;
	}

	public String getProductName() {
		return productName;
	}

	public String getTransactionId() {
		return transactionId;
	}
}
