/*
 * Logs every value carried in a result bundle, choosing the log detail by the value's response
 * type. Values of an unrecognized type are logged at error level with their class name.
 */
package com.beltetor.sdk.test.comm;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.util.Log;

import com.beltetor.sdk.response.BlacklistedResponse;
import com.beltetor.sdk.response.CloseResponse;
import com.beltetor.sdk.response.DeviceUnsupportedResponse;
import com.beltetor.sdk.response.PurchaseResponse;

import java.util.Map;

public class LoggingResultReceiver extends ResultReceiver {
	
	/**
	 * A null Handler means ResultReceiver runs onReceiveResult on the thread that calls send.
	 */
	public LoggingResultReceiver() {
		this(null);
	}
	
	public LoggingResultReceiver(Handler handler) {
		super(handler);				
	}

	/**
	 * resultCode is ignored; every key in data is examined, so data must not be null.
	 */
	@Override
	protected void onReceiveResult(int resultCode, Bundle data) {
		for (String key : data.keySet()) {
			Object o = data.get(key);
			// Checks run in order and the first matching type decides the log format.
			if (o instanceof BlacklistedResponse) {
				// It's a BlacklistedResponse instance
				Log.d("GetJar SDK", String.format(
						"Callback from the GetJar SDK [%1$s] [%2$s]", o
								.getClass().getName(),
						((BlacklistedResponse) o).getBlacklistType().name()));
			} else if (o instanceof CloseResponse) {
				// It's a CloseResponse instance
				Log.d("GetJar SDK", String.format(
						"Callback from the GetJar SDK [%1$s]", o.getClass()
								.getName()));
			} else if (PurchaseResponse.class.isAssignableFrom(o.getClass())) {
				// It's a PurchaseResponse instance
				Log.d("GetJar SDK", String
						.format("Callback from the GetJar SDK [%1$s] [itemCost:%2$d" + " itemId:%3$s" + " itemName:%4$s" + " transactionId:%5$s]", o
										.getClass().getName(), ((PurchaseResponse) o).getAmount(), ((PurchaseResponse) o).getProductId(),
								((PurchaseResponse) o).getProductName(), ((PurchaseResponse) o).getTransactionId()));
			} else if (o instanceof DeviceUnsupportedResponse) {
				// It's a DeviceUnsupportedResponse instance
				StringBuilder sBuilder = new StringBuilder();

				// Builds one key=value line per entry under a header; a map {model=X} gives
				// "\r\ndeviceMetadata:\r\nmodel=X". A null map leaves the detail empty.
				Map<String, String> deviceMetadata = ((DeviceUnsupportedResponse) o).getDeviceMetadata();

				if (deviceMetadata != null) {
					sBuilder.append("\r\ndeviceMetadata:");

					for (String k : deviceMetadata.keySet()) {
						sBuilder.append("\r\n");
						sBuilder.append(k);
						sBuilder.append("=");
						sBuilder.append(deviceMetadata.get(k));
					}
				}

				Log.d("GetJar SDK", String.format("Callback from the GetJar SDK [%1$s] [%2$s]", o.getClass().getName(), sBuilder.toString()));
			} else {
				// Any value that matches none of the four types gets an error-level entry naming
				// its class.
				Log.e("GetJar SDK", String.format(
						"Callback from the GetJar SDK received unrecognized" + " type [%1$s]", o.getClass().getName()));
			}
		}
	}
}
