/*
 * Result callbacks for redeeming a code; only onUnauthorized carries neither feature nor message.
 */
package com.meldator.internal;

import com.meldator.core.Feature;

public interface RedeemCodeListener
{
	void onSuccess(Feature feature, String message);
	void onError(String message);
	void onUnauthorized();
	void onFailure(String message);
}
