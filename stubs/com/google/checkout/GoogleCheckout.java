// Stand-in for Google Checkout, the store's second way to pay. The billing service is not to be had:
// a purchase request is logged and answered unpaid, so nothing is bought.
package com.google.checkout;

import android.app.Activity;
import android.util.Log;

public final class GoogleCheckout {
	private GoogleCheckout() {
	}

	public static void requestPurchase(Activity activity, String productId) {
		Log.i("GoogleCheckout", "purchase of " + productId + " requested (stand-in: not paid)");
	}
}
