// Stand-in for the GetJar SDK's purchase page (a product bought with GetJar Gold). The GetJar service
// is not to be had: the page shows nothing and answers unpaid, as a user who closes it: its receiver
// gets a CloseResponse, never a purchase.
package com.beltetor.sdk;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.beltetor.sdk.response.CloseResponse;

public class GetJarPage {
	private final GetJarContext context;
	private String productId;

	public GetJarPage(GetJarContext context) {
		this.context = context;
	}

	public void setProduct(String productId, String productName) {
		this.productId = productId;
	}

	public void showPage() {
		Log.i("GetJar", "page for " + productId + " (stand-in: closed unpaid)");
		final Bundle result = new Bundle();
		result.putSerializable("response", new CloseResponse());
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				context.getResultReceiver().send(0, result);
			}
		});
	}
}
