/*
 * Result callbacks for an email code: the feature on success, otherwise a message.
 */
package com.meldator.internal;

import com.meldator.core.Feature;

public interface EmailCodeListener
{
	void onSuccess(Feature feature);
	void onFailure(String message);
	void onError(String message);
}
