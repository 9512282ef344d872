/*
 * Sign-in result callbacks; FacebookAuthCallback forwards each to the matching sign-in listener
 * method.
 */
package com.meldator.internal;

public interface AuthListener
{
	void onSuccess();
	void onError(String message);
	void onFailure(String message);
}
